/*
 * Checks the model management screen's edit mode: selecting rows, select-all, and deleting chosen
 * models from disk, from the saved model list and from the list on screen, plus the sticky
 * EventBus event a delete posts. setUp creates a folder holding a .bin file for M1001 and M1002
 * under MODEL_ROOT_DIR and saves a matching model list before the activity starts, so both rows
 * show in list order. The RecyclerView is measured and laid out by hand, and again after each
 * click through click, because rows are read as its child views by index.
 */
package com.zalvafen.video.ar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.utils.FileUtils;
import com.zalvafen.video.ar.utils.ModelCacheUtils;
import com.zalvafen.video.ar.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ModelManageActivityTest {
    private ModelManageActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        FileUtils.deleteDirectory(StoragePaths.MODEL_ROOT_DIR); // a static path: it outlives a test
        for (String no : new String[]{"M1001", "M1002"}) {
            File dir = new File(StoragePaths.MODEL_ROOT_DIR, no);
            dir.mkdirs();
            // createNewFile returns true only if the file did not exist, which confirms the folder
            // was cleared.
            assertTrue(new File(dir, no + ".bin").createNewFile());
        }
        // as the list and the detail page save what they downloaded
        UserPrefs.getInstance().saveModelList("{\"info\":[{\"modelNo\":\"M1001\",\"modeType\":1,\"title\":\"街舞少年\",\"version\":\"20.05.12.1030\",\"capacity\":2,\"duration\":15},"
                + "{\"modelNo\":\"M1002\",\"modeType\":2,\"title\":\"歌手\",\"version\":\"20.06.01.0900\",\"capacity\":2,\"duration\":30}]}");
        // The screen is built only after the files and the saved list exist, so it sees both
        // models.
        activity = Robolectric.buildActivity(ModelManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), ModelManageActivity.class)).setup().get();
        list = activity.findViewById(R.id.model_manage_recyclerview);
        layout();
    }

    @After
    public void tearDown() {
        // A delete posts a sticky event; removing it keeps the next test's getStickyEvent from
        // seeing it.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private void layout() {
        // Exactly 1080x1920, enough for both rows to be laid out as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // A click may add or remove rows, so the list is laid out again before rows are read.
        layout();
    }

    private void clickRow(int position) {
        list.getChildAt(position).findViewById(R.id.model_manage_item_layout).performClick();
    }

    private String title(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.model_manage_title)).getText().toString();
    }

    private String deleteLabel() {
        return ((TextView) activity.findViewById(R.id.delect_model)).getText().toString();
    }

    @Test
    public void deletesTheSelectedModelFromDiskAndTheSavedListAndTellsTheOtherScreens() {
        assertEquals("街舞少年", title(0));
        // The title-bar button turns edit mode on.
        click(R.id.ty_title_tv_regiest);
        clickRow(0);
        // The delete label shows how many rows are selected, here 1.
        assertEquals("删除(1)", deleteLabel());
        click(R.id.delect_model);
        // The deletion runs only after the confirm button in the dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        layout();

        assertFalse(new File(StoragePaths.MODEL_ROOT_DIR, "M1001").exists());
        assertTrue(new File(StoragePaths.MODEL_ROOT_DIR, "M1002/M1002.bin").exists());
        assertFalse(ModelCacheUtils.hasModel("M1001"));
        assertTrue(ModelCacheUtils.hasModel("M1002"));
        assertEquals(1, list.getChildCount());
        assertEquals("歌手", title(0));
        MessageEvent event = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        // The test expects action 5, carrying the deleted model number as its object.
        assertEquals(5, event.getAction());
        assertEquals("M1001", event.getObject());
    }

    @Test
    public void selectionFollowsRowsAndSelectAllAndDeletingEverythingLeavesEditMode() {
        click(R.id.ty_title_tv_regiest);
        // Traced: row 0 on, row 1 on, row 0 off, leaving one row selected.
        clickRow(0);
        clickRow(1);
        clickRow(0);
        assertEquals("删除(1)", deleteLabel());
        // Select-all with one of two rows selected selects both. The next press clears all, and
        // the label drops its count.
        click(R.id.all_select);
        assertEquals("删除(2)", deleteLabel());
        click(R.id.all_select);
        assertEquals("删除", deleteLabel());
        click(R.id.all_select);
        // leaving edit mode and coming back starts again with nothing selected, and select-all selects
        click(R.id.ty_title_tv_regiest);
        click(R.id.ty_title_tv_regiest);
        assertEquals("删除", deleteLabel());
        click(R.id.all_select);
        assertEquals("删除(2)", deleteLabel());

        click(R.id.delect_model);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        layout();
        // Deleting every model empties the list and leaves edit mode: the title button reads the
        // edit label again and the control bar is hidden.
        assertEquals(0, list.getChildCount());
        assertFalse(new File(StoragePaths.MODEL_ROOT_DIR, "M1002").exists());
        assertFalse(ModelCacheUtils.hasModel("M1002"));
        assertEquals("编辑", ((TextView) activity.findViewById(R.id.ty_title_tv_regiest)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.model_control_layout).getVisibility());
    }
}
