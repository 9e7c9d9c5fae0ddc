/*
 * Builds a configurable dialog fragment in two steps. First, chained setters inflate the title,
 * content, progress and button views into fields. Then onCreateView inflates one of two root
 * layouts (normal or full-screen) and places each piece that was built into its slot. Full-screen
 * mode also widens the window in onStart and restyles the tree in applyDialogStyle, which reads
 * contentView and contentText, so a content setter must run before a full-screen dialog is shown.
 * Download progress arrives through EventBus, and unregistering happens in dismiss and in
 * onDestroyView.
 */
package com.zalvafen.video.ar.update;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公共Dialog样式<br/>
 * 可按需求自行配置各子view<br/>
 * <p>
 * 提供两种样式，普通样式和全屏样式
 */
public class CommonDialog extends UpdateDialogFragment implements
        View.OnClickListener {
    //提供全屏和普通两种样式
    protected boolean fullScreen;

    //基本view
    private View titleView;
    /**
     * Set by setContent, setUpdateContent or setContentWithGravity; the last call wins, and
     * applyDialogStyle looks up child ids inside it.
     */
    private View contentView;

    /**
     * Attached in onCreateView and restyled in full-screen mode by applyDialogStyle.
     */
    private View secondButtonView;
    private View nullButtonView;
    private View firstButtonView;
    private View thirdButtonView;
    /**
     * Created only by showProgressBar, which also registers for progress events.
     */
    private View progressView;
    private RelativeLayout backgroundLayout;

    //标题相关
    private TextView titleText;
    private View titleDivider;

    //按钮布局
    private LinearLayout firstButtonLayout;
    /**
     * Kept as a field because applyDialogStyle reads it after onCreateView has looked it up.
     */
    private LinearLayout buttonLayout;

    //内容相关
    private TextView contentText;

    //下载进度条
    private ProgressBar progressBar;

    private View.OnClickListener dismissListener;

    /**
     * Called after the dialog is dismissed from the title close icon or the root close button.
     */
    private View.OnClickListener cancelListener;

    /**
     * The second button; progress events relabel it while a download runs.
     */
    private Button progressButton;

    //简单关闭回调
    private DismissCallback dismissCallback;

    /**
     * Normal style. A fragment recreated by the system goes through this no-argument constructor,
     * so fullScreen is false in that instance.
     */
    public CommonDialog() {
    }

    /**
     * Full-screen style, which picks the other root layout and triggers applyDialogStyle.
     */
    public CommonDialog(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }


    /**
     * The dialog window exists by this point, so it can be sized here: full width, wrapped height,
     * and a transparent window background so only the layout's own backgrounds show.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (fullScreen) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent's returned view is discarded; the root is inflated below instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView;
        if (!fullScreen) {
            rootView = inflater.inflate(R.layout.fragment_common_dialog_layout,
                    container);
        } else {
            rootView = inflater.inflate(R.layout.fragement_common_dialog, container);
        }

        // This runs before titleView is attached, so findViewById returns the root layout's own
        // close button, not the one inside titleView, which has its own listener.
        rootView.findViewById(R.id.dialog_factory_bt_cancle).setOnClickListener(this);
        // 标题布局
        if (titleView != null) {
            // titleDivider is added only when set; setTitleWithListener does not set it.
            FrameLayout frameLayout = (FrameLayout) rootView
                    .findViewById(R.id.layout_title);
            frameLayout.addView(titleView);
            if (titleDivider != null)
                frameLayout.addView(titleDivider);
        }

        if (contentView != null) {
            LinearLayout linearLayout = (LinearLayout) rootView
                    .findViewById(R.id.layout_content);
            linearLayout.addView(contentView);
        }

        if (progressView != null) {
            ((LinearLayout) rootView
                    .findViewById(R.id.layout_progress_bar)).addView(progressView);
        }

        // Both row layouts are looked up even without buttons, because applyDialogStyle later
        // changes buttonLayout's params.
        firstButtonLayout = (LinearLayout) rootView.findViewById(R.id.layout_button_frist);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.layout_button);
        // A first or second button makes the whole button row visible; the third button below
        // shows only its own slot and leaves buttonLayout as the layout file defines it.
        if (firstButtonView != null) {
            buttonLayout.setVisibility(View.VISIBLE);
            firstButtonLayout.addView(firstButtonView);
            firstButtonLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout secondButtonLayout = (LinearLayout) rootView.findViewById(R.id.layout_button_second);
        if (secondButtonView != null) {
            buttonLayout.setVisibility(View.VISIBLE);
            secondButtonLayout.addView(secondButtonView);
            secondButtonLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout thirdButtonLayout = (LinearLayout) rootView.findViewById(R.id.layout_button_third);
        if (thirdButtonView != null) {
            thirdButtonView.setVisibility(View.VISIBLE);
            thirdButtonLayout.addView(thirdButtonView);
            thirdButtonLayout.setVisibility(View.VISIBLE);
        }


        // 全屏下定义dialog的样式
        if (fullScreen) {
            // Runs last, after every piece is attached, because it reaches into contentView and
            // secondButtonView.
            applyDialogStyle(rootView);
        }
        return rootView;
    }

    /**
     * 定义全屏下的dialog的样式
     *
     * @param rootView
     */
    public void applyDialogStyle(View rootView) {

        // 配置取消按钮
        rootView.findViewById(R.id.img_cancle).setOnClickListener(this);
        // Shows the close area whose image, img_cancle, is handled in onClick.
        rootView.findViewById(R.id.layout_cancle).setVisibility(View.VISIBLE);
        // 去除标题栏
        FrameLayout titleLayout = (FrameLayout) rootView
                .findViewById(R.id.layout_title);
        // The title slot is hidden in full-screen mode even if setTitle was called.
        titleLayout.setVisibility(View.GONE);

        LinearLayout content = (LinearLayout) rootView.findViewById(R.id.layout_p);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Both sides come from the screen width, and integer division happens first: for a width
        // of 1080, the width is 1080/4*3 = 810 and the height is 1080/8*7 = 945.
        params.width = AppContextHolder.getInstance().getScreenWidth() / 4 * 3;
        params.height = AppContextHolder.getInstance().getScreenWidth() / 8 * 7;

        content.setBackgroundResource(R.mipmap.update_bg);

        LinearLayout linearLayout = (LinearLayout) rootView
                .findViewById(R.id.layout_content);
        // Height 0 with weight 100 lets the parent LinearLayout size the content area by weight.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 100);
        linearLayout.setLayoutParams(contentParams);
        linearLayout.setBackgroundResource(R.color.transparent);

        // contentView is dereferenced without a null check, so a content setter must have been
        // called first.
        LinearLayout contentLayout = (LinearLayout) contentView
                .findViewById(R.id.dialog_common_ll_content);
        contentLayout.setBackgroundResource(R.color.transparent);

        // 去除scroillview自带的padding
        contentView.findViewById(R.id.dialog_common_sc).setPadding(0, 0, 0, 0);

        // The content title view inside the content layout is shown only in this mode.
        contentView.findViewById(R.id.dialog_common_tv_content_title).setVisibility(View.VISIBLE);

        // Adds 6 dp of horizontal padding, converted to pixels for the current screen.
        contentText.setPadding(ScreenUtils.dpToPx(6), 0, ScreenUtils.dpToPx(6), 0);

        // Copies the existing params into a LinearLayout.LayoutParams and sets it back on the
        // button row.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                buttonLayout.getLayoutParams()
        );
        buttonLayout.setBackgroundColor(BaseApplication.getInstance()
                .getResources().getColor(R.color.transparent));
        buttonLayout.setLayoutParams(buttonParams);


        // In full-screen mode the second button gets a text color, a transparent background, a
        // visible separator line and no slot padding.
        if (secondButtonView != null) {
            Button secondButton = (Button) secondButtonView
                    .findViewById(R.id.dialog_common_bt_second);
            secondButton.setTextColor(BaseApplication.getInstance()
                    .getResources().getColor(R.color.exit_dialog_cancle));
            secondButton.setBackgroundColor(BaseApplication.getInstance()
                    .getResources().getColor(R.color.transparent));
            // 去除linearlayout自带的padding
            ((LinearLayout) rootView
                    .findViewById(R.id.layout_button_second)).setPadding(0, 0, 0, 0);

            secondButtonView.findViewById(R.id.dialog_common_bt_second_line)
                    .setVisibility(View.VISIBLE);

        }

        // 去除背景的点击响应
        if (fullScreen) {
            // The empty listeners make the background and the content box clickable, so taps on
            // them are consumed here and trigger nothing.
            backgroundLayout = (RelativeLayout) rootView
                    .findViewById(R.id.dialog_lay_bg);
            backgroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    /**
     * 设置标题
     *
     * @param title
     */
    public CommonDialog setTitle(String title) {
        // Same as setTitleWithListener with no cancel listener.
        return setTitleWithListener(title, null);
    }

    /**
     * 设置带取消监听的标题
     *
     * @param title
     * @param cancelListener
     */

    public CommonDialog setTitleWithListener(final String title,
                                             final View.OnClickListener cancelListener) {
        // 将取消事件保存起来，以便在钩子函数里感知
        this.cancelListener = cancelListener;
        // Inflated without a parent from the context held by AppContextHolder; it is attached only
        // when onCreateView runs.
        titleView = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(
                R.layout.viewsub_common_dialog_title, null);
        titleText = (TextView) titleView
                .findViewById(R.id.dialog_common_tv_title);
        ImageView cancelView = (ImageView) titleView
                .findViewById(R.id.dialog_factory_bt_cancle);
        // A null or empty title hides the text, but the close icon stays.
        if (title != null && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        // This icon dismisses and then calls cancelListener; unlike the root close button, it does
        // not call dismissCallback.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);

                }
            }
        });
        return this;
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public CommonDialog setContent(String content) {
        // Replaces any earlier content view.
        contentView = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(
                R.layout.dialog_content, null);
        LinearLayout contentLayout = (LinearLayout) contentView
                .findViewById(R.id.dialog_common_ll_content);
        // The top background is applied only if no title was built yet, so setTitle has to be
        // called before this for a titled dialog.
        if (titleView == null)
            contentLayout.setBackgroundResource(R.mipmap.alert_top_bg);
        contentText = (TextView) contentView
                .findViewById(R.id.dialog_common_tv_content);
        contentText.setText(content);
        return this;
    }

    /**
     * Registers for progress events; closing the dialog in any way unregisters, so the bar only
     * updates while the dialog is open.
     */
    public CommonDialog showProgressBar() {
        // The dialog receives events from the moment this is called, even before it is shown.
        EventBus.getDefault().register(this);
        progressView = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(
                R.layout.down_update_progressbar, null);
        progressBar = (ProgressBar) progressView.findViewById(R.id.pb_line_of_credit);
        // The bar runs from 0 to 100, so event values are read as percentages.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        return this;
    }

    /**
     * Delivered on the main thread, so views can be touched here. progressBar is non-null whenever
     * events arrive, because only showProgressBar both registers and creates the bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Logger.d("tag", "==============" + event.getObject());
        // action 2 携带下载进度
        if (event.getAction() == 2) {
            // The event object is unboxed to an int; an object of 45, for example, fills the bar
            // to 45 of 100.
            int progress = (int) event.getObject();
            progressBar.setProgress(progress);
            if (progressButton != null) {
                progressButton.setText("正在下载...");
            }
        }
    }

    /**
     * Same as setContent, but inflates the update layout, which must carry the same child ids that
     * applyDialogStyle looks up.
     */
    public CommonDialog setUpdateContent(String content) {
        contentView = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(
                R.layout.dialog_content_update, null);
        LinearLayout contentLayout = (LinearLayout) contentView
                .findViewById(R.id.dialog_common_ll_content);
        if (titleView == null)
            contentLayout.setBackgroundResource(R.mipmap.alert_top_bg);
        contentText = (TextView) contentView
                .findViewById(R.id.dialog_common_tv_content);
        contentText.setText(content);
        return this;
    }

    /**
     * Same as setContent, plus the given text gravity.
     */
    public CommonDialog setContentWithGravity(String content, int gravity) {
        contentView = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(
                R.layout.dialog_content, null);
        LinearLayout contentLayout = (LinearLayout) contentView
                .findViewById(R.id.dialog_common_ll_content);
        if (titleView == null)
            contentLayout.setBackgroundResource(R.mipmap.alert_top_bg);
        contentText = (TextView) contentView
                .findViewById(R.id.dialog_common_tv_content);
        contentText.setText(content);
        contentText.setGravity(gravity);
        return this;
    }


    /**
     * 设置内容文字对齐方式
     *
     * @param gravity
     */
    public void setContentGravity(int gravity) {
        // contentText exists only after a content setter has run.
        contentText.setGravity(gravity);
    }

    /**
     * 添加按钮
     *
     * @param style    按钮位置：0 空按钮，1 第一个按钮，2 第二个按钮，3 第三个按钮
     * @param content  按钮文本
     * @param listener 点击监听
     * @return 当前对话框
     */
    public CommonDialog addButton(int style, final String content,
                                  final View.OnClickListener listener) {
        // Style values other than 0 to 3 change nothing. Calling with the same style again
        // replaces the earlier view.
        switch (style) {
            case 0:
                nullButtonView = LayoutInflater.from(
                        AppContextHolder.getInstance().getContext()).inflate(R.layout.dialog_null_button,
                        null);
                break;
            case 1:
                firstButtonView = LayoutInflater.from(
                        AppContextHolder.getInstance().getContext()).inflate(R.layout.dialog_frist_button,
                        null);
                Button firstButton = (Button) firstButtonView
                        .findViewById(R.id.dialog_common_bt_frist);
                firstButton.setText(content);
                firstButton.setBackgroundResource(R.mipmap.net_warning_btn_gary);
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first and third buttons dismiss, allowing state loss, before running
                        // the listener.
                        dismissAllowingStateLoss();
                        if (listener != null)
                            listener.onClick(v);
                    }
                });
                break;
            case 2:
                secondButtonView = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(R.layout.dialog_second_button, null);
                // The second button does not dismiss; it only runs the listener, so the dialog
                // stays open and this button can show progress text.
                progressButton = (Button) secondButtonView
                        .findViewById(R.id.dialog_common_bt_second);
                progressButton.setText(content);
                progressButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onClick(v);
                    }
                });
                break;
            case 3:
                // View.inflate with a null root, equivalent to the LayoutInflater calls above.
                thirdButtonView = View.inflate(AppContextHolder.getInstance().getContext(), R.layout.dialog_third_button, null);
                Button thirdButton = (Button) thirdButtonView
                        .findViewById(R.id.dialog_common_bt_third);
                thirdButton.setText(content);
                thirdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        if (listener != null)
                            listener.onClick(v);
                    }
                });
                break;

        }
        return this;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered guard is needed because dismiss may already have unregistered this
        // dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // dismissListener receives a null view.
        if (dismissListener != null)
            dismissListener.onClick(null);
    }

    @Override
    public void onClick(View v) {
        // The root close button calls both cancelListener and dismissCallback; the full-screen
        // img_cancle calls only dismissCallback.
        switch (v.getId()) {
            case R.id.dialog_factory_bt_cancle: {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
                break;
            }
            case R.id.img_cancle:
                dismiss();
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // Unregisters before the fragment is dismissed, so no progress event reaches it after
        // closing.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    public CommonDialog setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    /**
     * Notified when the dialog is closed through a close button handled in onClick.
     */
    public interface DismissCallback {
        void onDismissed();
    }
}
