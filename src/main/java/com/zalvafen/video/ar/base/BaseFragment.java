/*
 * Base fragment that inflates the layout a subclass names, then runs the subclass's initView and
 * initData hooks before returning the view. It also keeps a group of views whose visibility it
 * switches together, a root view and callback it passes to AppContextHolder for lookup by name and
 * release, and one loading dialog reused until dismissed. The context field is set only in
 * onAttach, so the permission check and the dialog need the fragment to be attached first.
 */
package com.zalvafen.video.ar.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.view.LoadingDialog;

/***
 *
 * Description ：基础Fragment
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView<T> {

    protected Context context;
    protected T presenter;
    private View rootView;
    private View[] toggleViews;
    private AppContextHolder.Callback viewCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the presenter field to the subclass's setPresenter from BaseView, with whatever
        // value the field holds when onCreate runs.
        setPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; initView runs before initData so data setup can use the views it found.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * 设置查找视图所用的根视图
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * 设置控制显示或隐藏的视图
     */
    public void setToggleViews(View... toggleViews) {
        this.toggleViews = toggleViews;
    }

    public void showViews() {
        if (null != toggleViews && toggleViews.length > 0) {
            for (int i = 0; i < toggleViews.length; i++) {
                View view = toggleViews[i];
                // Null entries are skipped, so the array may hold views that are absent from the
                // current layout.
                if (null != view) view.setVisibility(View.VISIBLE);
            }
        }
    }

//    用于判断是否有存储权限
    public boolean hasStoragePermission() {
        int check = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return check == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 隐藏指定视图
     */
    public void hideViews() {
        if (null != toggleViews && toggleViews.length > 0) {
            for (int i = 0; i < toggleViews.length; i++) {
                View view = toggleViews[i];
                // GONE rather than INVISIBLE, so hidden views give up their layout space.
                if (null != view) view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 从rootview下取到view的引用
     */
    public View findViewByName(final String name) {
        // Passes the root from setRootView, which is null until that is called, and the callback
        // from setViewCallback.
        return AppContextHolder.getInstance().findView(rootView, name, viewCallback);
    }

    /**
     * 释放rootview下的view
     */
    public void releaseViews() {
        AppContextHolder.getInstance().release(rootView);
    }

    /**
     * 设置查找view时使用的回调
     */
    public void setViewCallback(AppContextHolder.Callback callback) {
        this.viewCallback = callback;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData() throws NullPointerException;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private LoadingDialog loadingDialog;

    /**
     * 显示加载框，msg 为空时只显示动画
     */
    public void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            // The message is used only when the dialog is first built; later calls show that same
            // dialog with its first message until dismissLoadingDialog clears it.
            loadingDialog = LoadingDialog.createLoadingDialog(context, "", msg, true);
        }
        loadingDialog.show();
    }

    /**
     * 关闭加载框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showLoadingDialog builds a new dialog with its new message.
            loadingDialog = null;
        }
    }
}
