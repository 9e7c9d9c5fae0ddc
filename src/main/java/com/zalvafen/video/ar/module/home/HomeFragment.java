/*
 * Shows the home feed in a pull-to-refresh list and sends item taps to player, web or detail
 * screens. initData opens a loading dialog and asks the presenter to load. The presenter answers
 * through showHomeData or showError, and each of these closes the dialog and ends any refresh in
 * progress. While the fragment is started it listens on the default EventBus: action 3 schedules a
 * delayed reload when a token exists, and action 0 carries a tapped home item whose fields
 * openTarget uses to pick a screen. setPresenter creates the presenter that every loadData call
 * goes through.
 */
package com.zalvafen.video.ar.module.home;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.IjkVideoPlayerActivity;
import com.zalvafen.video.ar.activity.LoginAndRegisterActivity;
import com.zalvafen.video.ar.activity.VerticalVideoPalyerActivity;
import com.zalvafen.video.ar.adapter.HomeAdapter;
import com.zalvafen.video.ar.base.BaseFragment;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.module.model_detail.ModelDetailActivity;
import com.zalvafen.video.ar.utils.ToastUtils;
import com.zalvafen.video.ar.web.UnityWebX5Activity;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment<HomeContract.Presenter> implements HomeContract.View {
    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    protected MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard is needed because onStart can run again while the fragment is still
        // registered, and EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAnimation(null);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reload goes through the presenter, and showHomeData or showError call
                // finishRefresh as soon as a response arrives.
                presenter.loadData();
                // Finishes the refresh after 2000 ms even if no response arrives.
                refreshLayout.finishRefresh(2000);
            }
        });
        setRootView(view);
    }

    @Override
    public void onStop() {
        // This pairs with the registration in onStart, so tap events and reload events sent while
        // the fragment is stopped are not delivered here.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void initData() throws NullPointerException {
        // The loading dialog stays up until showHomeData or showError dismisses it.
        showLoadingDialog("");
        presenter.loadData();
    }

    /**
     * Left empty because loading feedback here uses showLoadingDialog and dismissLoadingDialog
     * instead.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showHomeData(HomeBean homeBean) {
        dismissLoadingDialog();
        // refreshLayout is only assigned in initView, so it is checked before use.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Each response builds and sets a new adapter, so every load replaces the whole list
        // instead of updating items in place.
        adapter = new HomeAdapter(context, homeBean.getData());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showError() {
        dismissLoadingDialog();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void setPresenter(HomeContract.Presenter callback) {
        // A non-null callback is ignored. Only a null argument makes the fragment build its own
        // HomePresenter bound to itself.
        if (callback == null) {
            presenter = new HomePresenter(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // For action 3, the feed reloads after a 500 ms delay, and only if UserManager holds a
        // non-empty token at that moment.
        if (event.getAction() == 3) {
            // The subscriber runs on the main thread, so this Handler posts the delayed reload to
            // the main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                        presenter.loadData();
                    }

                }
            }, 500);
        } else if (event.getAction() == 0 && event != null) {
            if (event.getObject() != null) {
                // A home section and an item inside it carry the same click fields, so either one
                // is forwarded to openTarget. Any other object type is ignored.
                if (event.getObject() instanceof HomeBean.HomeDataBeanX) {
                    HomeBean.HomeDataBeanX homeDataBeanX = (HomeBean.HomeDataBeanX) event.getObject();
                    openTarget(homeDataBeanX.getClickType(), homeDataBeanX.getClickParam(), homeDataBeanX.getContentId(), homeDataBeanX.getOpenType(), homeDataBeanX.getCover());
                } else if (event.getObject() instanceof HomeBean.HomeDataBeanX.DataBean) {
                    HomeBean.HomeDataBeanX.DataBean dataBean = (HomeBean.HomeDataBeanX.DataBean) event.getObject();
                    openTarget(dataBean.getClickType(), dataBean.getClickParam(), dataBean.getContentId(), dataBean.getOpenType(), dataBean.getCover());
                }
            }

        }
    }

    /**
     * @param clickType  跳转类型
     * @param openType   1 垂直
     */
    private void openTarget(int clickType, String clickParam, String contentId, int openType, String cover) {
        // When ToastUtils.isBlocked reports true for this context, no screen opens at all.
        if (ToastUtils.isBlocked(context)) {
            return;
        }

        Intent intent = new Intent();
        // Only click types 0, 2 and 31 open anything. Any other value leaves the intent unused.
        switch (clickType) {
            case 0:
                // Video content needs a logged-in user. Without one, the login screen opens
                // instead of the player.
                if (!UserManager.getInstance().isLoggedIn()) {
                    intent.setClass(context, LoginAndRegisterActivity.class);
                    startActivity(intent);
                } else {
                    // openType 1 selects the vertical player, which also receives the cover. Any
                    // other openType, for example 0, uses IjkVideoPlayerActivity with only
                    // MODEL_NO.
                    if (openType == 1) {
                        intent.setClass(context, VerticalVideoPalyerActivity.class);
                        intent.putExtra("cover", cover);
                        intent.putExtra("MODEL_NO", contentId);
                        startActivity(intent);
                    } else {
                        intent.setClass(context, IjkVideoPlayerActivity.class);
                        intent.putExtra("MODEL_NO", contentId);
                        startActivity(intent);
                    }
                }
                break;
            case 2:
                // Type 2 needs no login and passes clickParam as the url extra. contentId is not
                // used here.
                intent.setClass(context, UnityWebX5Activity.class);
                intent.putExtra("url", clickParam);
                startActivity(intent);
                break;
            case 31:
                // Type 31 opens the model detail for contentId, also without a login check.
                intent.setClass(context, ModelDetailActivity.class);
                intent.putExtra("MODEL_NO", contentId);
                startActivity(intent);
                break;
        }
    }
}
