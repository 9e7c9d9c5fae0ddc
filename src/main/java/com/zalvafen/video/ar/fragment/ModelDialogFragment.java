/*
 * Shows a dialog at the bottom of the screen, half the screen high, whose tabs each hold a
 * ModelListFragment, with the tab list fetched from the server. onCreateView inflates the layout,
 * links a ViewPager and its ModelPagerAdapter to the TabLayout, then requests the tabs. The
 * request's callback puts a local "我的" tab first and hands the tabs and their pages to the
 * adapter. onActivityCreated then styles and sizes the dialog window. On dismissal the
 * DismissListener is told, whether it was passed in or taken from the attached activity.
 */
package com.zalvafen.video.ar.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvafen.okhttplibrary.callback.GsonCallback;
import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.adapter.ModelPagerAdapter;
import com.zalvafen.video.ar.bean.TabsBean;
import com.zalvafen.video.ar.common.ScreenConfig;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.module.modellist.ModelListFragment;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型展示的fragment
 */
public class ModelDialogFragment extends DialogFragment {

    private final String tag = "ModelUnityDialogFragment";

    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ModelPagerAdapter pagerAdapter;
    private TabsBean tabsBean;
    /**
     * Pages for the pager, kept in the same order as tabsBean's tab list and rebuilt on each
     * successful tab load.
     */
    private List<Object> fragments = new ArrayList<>();
    /**
     * Told when the dialog is dismissed; it is either passed to the constructor or, when still
     * null, taken from the attached context in onAttach.
     */
    private DismissListener listener;

    private LinearLayout tabContainer;

    public ModelDialogFragment(Context context, DismissListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Used when the system re-creates the dialog (e.g. after a rotation); the activity it is then
     * attached to is its context and listener.
     */
    public ModelDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a dialog built by the no-argument constructor gets here with no listener; the host
        // context must then implement DismissListener, or the cast throws ClassCastException.
        if (listener == null) {
            this.context = context;
            this.listener = (DismissListener) context;
        }
    }


    public interface DismissListener {
        void OnModelWindowDismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView in the fragment lifecycle, when getDialog()
        // already has its window.
        Window window = getDialog().getWindow();

        getDialog().setCanceledOnTouchOutside(true);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Nothing behind the dialog is dimmed; it sits at the bottom at full width and half the
        // screen height, e.g. a screenHeight of 1920 gives 960.
        lp.dimAmount = 0f;
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ScreenConfig.screenHeight / 2; // 半屏;

        window.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.popupwindow_model, null);
        initViews(rootView);
        // initViews must run first, because the request's callback calls setData on pagerAdapter,
        // which initViews creates.
        loadTabs();

        return rootView;
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.popup_model_tab);

        viewPager = view.findViewById(R.id.popup_model_viewpager);

        tabContainer = view.findViewById(R.id.popup_model_tab_linear);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Sizes the tab container to match the window set in onActivityCreated: full screen width
        // and half the screen height.
        params.width = ScreenConfig.screenWidth;
        params.height = ScreenConfig.screenHeight / 2;

        tabContainer.setLayoutParams(params);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pagerAdapter = new ModelPagerAdapter(getChildFragmentManager());
        // The dialog is reused: the pages of an earlier opening are gone with its child fragment
        // manager, so the pager keeps no state to restore them from.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        // Links the tab strip to the pager, so the tabs follow the adapter's pages and selecting
        // one switches the page.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadTabs() {
        // Without an HTTP client no request is made and the pager stays empty.
        if (BaseApplication.getInstance().getHttpClient() != null) {
            BaseApplication.getInstance().getHttpClient().newGetRequest().url(ApiUrlBuilder.getTemplateUrl(StoragePaths.modelTabs)).copy().execute(new GsonCallback(TabsBean.class) {
                @Override
                public void onSuccess(Object bean) {
                    tabsBean = (TabsBean) bean;


                    // Clearing the pages of an earlier load keeps the fragment count equal to the
                    // tab count.
                    if (fragments == null) {
                        fragments = new ArrayList<>();
                    } else if (fragments.size() > 0) {
                        fragments.clear();
                    }

                    // Puts a local tab with an empty path ahead of the server's tabs, changing
                    // getTabs() in place; e.g. three server tabs become four, with this one at
                    // index 0.
                    TabsBean.Tab tab = new TabsBean.Tab();
                    tab.setName("我的");
                    tab.setPath("");
                    tabsBean.getTabs().add(0, tab);
                    // One ModelListFragment per tab, built from that tab's path, so fragment index
                    // i matches tab index i.
                    for (TabsBean.Tab t : tabsBean.getTabs()) {
                        fragments.add(ModelListFragment.newInstance(t.getPath()));
                    }
                    pagerAdapter.setData(tabsBean.getTabs(), fragments);
                }

                @Override
                public void onError(Object exception) {
                    // A failed load is only logged, and the dialog stays open with no tabs.
                    Logger.d(tag, "Exception  cause  = " + exception.toString());
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // Fires on every dismissal, including a touch outside the dialog, which
        // setCanceledOnTouchOutside allows.
        listener.OnModelWindowDismiss();

    }
}
