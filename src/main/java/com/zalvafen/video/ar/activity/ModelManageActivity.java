/*
 * Lists the downloaded models stored as JSON in UserPrefs and lets the user select and delete
 * them. The edit button toggles edit mode, in which ManageAdapter reports checkbox changes back
 * through onSelectionChanged. selectList holds the selected model numbers and drives the delete
 * label. A confirmed delete posts a sticky EventBus event with the joined numbers, removes each
 * model's folder under MODEL_ROOT_DIR and its entry, then saves the list back. After every change
 * to savedModels or selectList the code calls setItems or updateDeleteButton, which keeps the
 * adapter and label in step.
 */
package com.zalvafen.video.ar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.adapter.ManageAdapter;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.bean.ModelSaveLocalBean;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.module.download.DefaultDownloadPresenter;
import com.zalvafen.video.ar.module.download.DownloadContract;
import com.zalvafen.video.ar.utils.CollectionUtils;
import com.zalvafen.video.ar.utils.FileUtils;
import com.zalvafen.video.ar.utils.StringUtils;
import com.zalvafen.video.ar.utils.ToastUtils;
import com.zalvafen.video.ar.utils.UserPrefs;
import com.zalvafen.video.ar.view.DialogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已下载模型管理
 */

public class ModelManageActivity extends BaseActivity<DownloadContract.DownloadPresenter> implements View.OnClickListener, ManageAdapter.OnSelectionChangeListener {
    private TextView backBtn;
    private TextView titleTv;
    private RecyclerView recyclerView;
    private ManageAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView editTv;
    /**
     * Null until a stored list is parsed; its info list is what the adapter shows, what deletion
     * changes and what gets saved back.
     */
    private ModelSaveLocalBean savedModels = null;
    /**
     * Passed into every setItems call, so the adapter is told each time whether selection is on.
     */
    private boolean inEditMode = false;
    private LinearLayout controlLayout;
    private TextView allSelectTv;
    private TextView deleteTv;
    private TextView line;
    private DialogManager dialog;
    /**
     * Only the all-select button changes it; onSelectionChanged leaves it alone, so the next
     * all-select tap goes by its last value.
     */
    private boolean allSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modelmanage);
        initViews();
        loadSavedModels();
    }

    protected void initViews() {
        backBtn = (TextView) findViewById(R.id.title_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.ty_title_tv);
        titleTv.setVisibility(View.GONE);
        editTv = (TextView) findViewById(R.id.ty_title_tv_regiest);
        editTv.setVisibility(View.VISIBLE);
        editTv.setText("编辑");
        editTv.setOnClickListener(this);
        //分割线
        line = (TextView) findViewById(R.id.line);
        //管理页面布局
        controlLayout = (LinearLayout) findViewById(R.id.model_control_layout);
        allSelectTv = (TextView) findViewById(R.id.all_select);
        deleteTv = (TextView) findViewById(R.id.delect_model);
        allSelectTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.model_manage_recyclerview);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ManageAdapter(context, this);
        recyclerView.setAdapter(adapter);


    }

    /**
     * A missing or empty stored string leaves savedModels null and gives the adapter a null list.
     */
    private void loadSavedModels() {
        dialog = new DialogManager(context);
        String local = UserPrefs.getInstance().getModelList();

        if (!StringUtils.isEmpty(local)) {
            // The old list is cleared before the fresh parse replaces savedModels. The parsed bean
            // is assumed to have a non-null info list.
            if (savedModels != null && savedModels.getInfo().size() > 0) {
                savedModels.getInfo().clear();
            }

            // The stored JSON string is parsed into a fresh bean, which replaces savedModels
            // entirely.
            savedModels = new Gson().fromJson(local, new TypeToken<ModelSaveLocalBean>() {
            }.getType());
            adapter.setItems(savedModels.getInfo(), inEditMode);
        } else {
            adapter.setItems(null, inEditMode);
        }
    }

    /**
     * Model numbers of the selected entries; onSelectionChanged never adds one twice, and entering
     * edit mode, select-all and delete all clear it.
     */
    private List<String> selectList = new ArrayList<>();

    @Override
    public void onSelectionChanged(boolean isChecked, String itemId) {
        // 处理复选框状态变化逻辑
        if (isChecked) {
            // 选中时添加到列表
            if (!selectList.contains(itemId)) {
                selectList.add(itemId);
            }
        } else {
            // 取消选中时从列表移除
            if (selectList.size() > 0) {
                // Unchecking removes every entry equal to itemId, not just the first.
                Iterator<String> iterator = selectList.iterator();
                while (iterator.hasNext()) {
                    if (itemId.equals(iterator.next())) {
                        iterator.remove();
                    }
                }
            }
        }

        // 更新UI

        updateDeleteButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.ty_title_tv_regiest:
                // Leaving edit mode resets the delete label directly; selectList is cleared the
                // next time edit mode is entered.
                if (inEditMode) {
                    editTv.setText("编辑");
                    inEditMode = false;
                    deleteTv.setText("删除");
                    if (savedModels != null) {
                        adapter.setItems(savedModels.getInfo(), inEditMode);
                        controlLayout.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }

                } else {
                    //显示已下载模型
                    if (savedModels != null && !CollectionUtils.isNullOrEmpty(savedModels.getInfo())) {
                        inEditMode = true;
                        editTv.setText("取消");
                        adapter.setItems(savedModels.getInfo(), inEditMode);
                        controlLayout.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        // Entering edit mode always starts with nothing selected.
                        selectAll(false);
                        allSelected = false;
                        selectList.clear();
                    } else {
                        ToastUtils.show(context, R.string.no_down_local_model);
                    }

                }

                break;
            case R.id.all_select:
                // With three models stored, selecting all puts their three numbers in selectList,
                // and the label reads "删除(3)".
                if (allSelected) {
                    selectAll(false);
                    allSelected = false;

                } else {
                    selectAll(true);
                    allSelected = true;
                }
                break;
            case R.id.delect_model:
                // With nothing selected a toast appears instead of the confirm dialog.
                if (CollectionUtils.isNullOrEmpty(selectList)) {
                    ToastUtils.show(context, R.string.no_select_model);
                } else {
                    confirmDelete();
                }
                break;
        }
    }

    private void selectAll(boolean isSelect) {
        // Assumes savedModels was loaded. With nothing stored savedModels is null, but the edit-mode
        // guard keeps this path unreachable then.
        if (savedModels.getInfo().size() == 0) {
            return;
        }
        selectList.clear();
        for (int i = 0; i < savedModels.getInfo().size(); i++) {
            savedModels.getInfo().get(i).setSelect(isSelect);
            if (isSelect) {
                // Selection is tracked by model number, which also names the model's folder under
                // MODEL_ROOT_DIR.
                selectList.add(savedModels.getInfo().get(i).getModelNo());
            }
        }
        adapter.setItems(savedModels.getInfo(), inEditMode);
        updateDeleteButton();
    }

    private void confirmDelete() {
        dialog.showSureDialog("您确定要删除所选内容吗？", new DialogManager.ConfirmListener() {
            @Override
            public void onPositiveClick(View view) {
                // The sticky event carries the joined numbers, e.g. "a,b" for two models, and is
                // posted before the files go; being sticky, it reaches subscribers that register
                // later too.
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new MessageEvent(String.join(",", selectList), 5));
                deleteSelectedModels();
                dialog.cancelDialog();
            }

            @Override
            public void onNegativeClick(View view) {
                dialog.cancelDialog();
            }
        });
    }


    private void deleteSelectedModels() {
        for (int i = 0; i < selectList.size(); i++) {
            // The backward scan lets remove run without skipping the next entry, so every entry
            // with a selected number loses its folder and its place in the list.
            for (int j = savedModels.getInfo().size() - 1; j >= 0; j--) {
                if (savedModels.getInfo().get(j).getModelNo().equals(selectList.get(i))) {
                    FileUtils.deleteDirectory(StoragePaths.MODEL_ROOT_DIR + File.separator + savedModels.getInfo().get(j).getModelNo());
                    savedModels.getInfo().remove(savedModels.getInfo().get(j));
                }
            }
        }

        selectList.clear();
        updateDeleteButton();
        //更新数据
        UserPrefs.getInstance().saveModelList(new Gson().toJson(savedModels));
        adapter.setItems(savedModels.getInfo(), inEditMode);

        // When the last model is removed, inEditMode is forced to true so that simulating a tap on the
        // edit button takes the leave-edit branch and hides the controls.
        if (adapter.getItemCount() < 1) {
            inEditMode = true;
            onClick(editTv);
        }

    }

    /**
     * The label shows the count, e.g. "删除(2)" with two models selected, and plain "删除" with none.
     */
    private void updateDeleteButton() {
        // 更新删除按钮状态
        if (selectList.size() > 0) {
            deleteTv.setText("删除(" + selectList.size() + ")");

        } else {
            deleteTv.setText("删除");
        }
    }

    @Override
    public void setPresenter(DownloadContract.DownloadPresenter presenter) {
        // A null argument gets a DefaultDownloadPresenter in the inherited presenter field.
        if (presenter == null) {
            this.presenter = new DefaultDownloadPresenter();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }
}
