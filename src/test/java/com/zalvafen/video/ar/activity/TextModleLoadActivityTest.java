/*
 * Follows a locally copied test model from an empty folder to the AR screen. With LOCAL_MODEL_DIR
 * deleted the screen opens with a no-data toast. A .bin file created under external storage is
 * listed after pause and resume. Tapping its row starts UnityShow with scene 2 and a JSON
 * description whose moduleType is 5 and whose file path and folder point at that model.
 */
package com.zalvafen.video.ar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TextModleLoadActivityTest {

    @Test
    public void localTestModelOpensInTheArScreen() throws Exception {
        FileUtils.deleteDirectory(StoragePaths.LOCAL_MODEL_DIR); // a static path: it outlives a test
        // The later row tap must not be dropped by the click guard.
        AppTestSupport.clearClickGuards();
        ActivityController<TextModleLoadActivity> controller = Robolectric.buildActivity(TextModleLoadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TextModleLoadActivity.class)).setup();
        assertEquals("本地未查询到模型数据", ShadowToast.getTextOfLatestToast());

        // the folder that the screen tells the user to put the files in
        File model = new File(Environment.getExternalStorageDirectory(), "TYSXAR/LocalModel/dance.bin");
        model.getParentFile().mkdirs();
        assertTrue(model.createNewFile());
        controller.pause().resume(); // back on the screen after copying the model in
        TextModleLoadActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.textmodel_recyclerView);
        // The list is laid out by hand so its rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        // Each row shows the model file's absolute path.
        assertEquals(model.getAbsolutePath(), ((TextView) list.getChildAt(0).findViewById(R.id.textmodel_item_text)).getText().toString());

        list.getChildAt(0).performClick();
        Intent ar = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityShow.class.getName(), ar.getComponent().getClassName());
        // The AR screen gets the scene name and the model description as string extras.
        assertEquals("2", ar.getStringExtra("sceneName"));
        JsonObject json = JsonParser.parseString(ar.getStringExtra("jsonObject")).getAsJsonObject();
        assertEquals("5", json.get("moduleType").getAsString());
        assertEquals(model.getAbsolutePath(), json.getAsJsonArray("files").get(0).getAsJsonObject().get("path").getAsString());
        // The folder passed on is the local model folder itself, not the file's name.
        assertEquals(StoragePaths.LOCAL_MODEL_DIR, json.get("folderPath").getAsString());
    }
}
