/*
 * Builds and shows the app's modal dialogs from a single Context. These are the exit prompt,
 * confirm, settings, upload, HTTP error, enlarged image, download progress, first-login protocol
 * notice and a general multi-button dialog. Every show method overwrites the shared dialog field,
 * so cancelDialog, dismissDialog and isDialogShowing act only on the dialog created last. Clicks
 * are reported through the small listener interfaces declared here. The exit dialog's exit paths
 * instead hand the Handler and a message code (1 or 2) to ActionReporter.uploadActions, and the
 * Handler's callback performs the matching action.
 */
package com.zalvafen.video.ar.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.ar.LoadingActivity;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.BaseActivity;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.reporter.ActionReporter;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.ImageLoader;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.ScreenUtils;
import com.zalvafen.video.ar.utils.ToastUtils;
import com.zalvafen.video.ar.web.UnityWebX5Activity;

/**
 * 在不同页面显示提示、确认、上传、下载等Dialog的管理类
 */
public class DialogManager {

    public static final String TAG = "DialogManager";
    /**
     * Only the exit button of showExitDialog assigns this. The cancel buttons of the settings and
     * upload dialogs pass whatever value it holds at that moment.
     */
    private View clickedView = null;
    /**
     * Stored together with clickedView so that Handler message 1 can reach the exit dialog's
     * listener after the upload call.
     */
    private ConfirmListener callback = null;
    private Context context; // 显示Dialog的Context上下文

    /**
     * The frame animation behind the download dialog's image. It is started when the dialog is
     * built and stopped by its cancel button.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Lives on the manager rather than on one dialog, so its value carries over between exit
     * dialogs shown by the same instance.
     */
    private boolean exitPending = false;
    /**
     * The one dialog this manager tracks. Only showFirstLoginDialog dismisses the previous dialog
     * before replacing it; the other show methods simply overwrite the reference.
     */
    private Dialog dialog;

    public DialogManager(Context context) {
        this.context = context;
    }

    /**
     * Built with the Looper of the thread that constructs the manager, so its callback runs on
     * that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 comes from the exit button. It gives the stored listener the stored view,
                // then closes the dialog.
                case 1:
                    callback.onNegativeClick(clickedView);
                    dialog.dismiss();
                    break;
                // Code 2 comes from the back-key path of the exit dialog. The context must be a
                // BaseActivity here, or the cast throws ClassCastException.
                case 2:
                    ((BaseActivity) context).exitApp();
                    break;
            }
            return false;
        }
    });

    /**
     * 显示Toast提示
     *
     * @param tip
     * @param duration Toast 样式时间长短
     */
    public void showToast(String tip, int duration) {
        Toast.makeText(context, tip, duration).show();
    }

    /**
     * 退出应用Dialog
     *
     * @param tip      Dialog中显示的文字
     * @param listener Dialog的退出等待回调
     */
    public void showExitDialog(final String tip, final ConfirmListener listener) {

        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_factory_exit);
        TextView tv = dialog.findViewById(R.id.dialog_exit_content);
        ImageView iv = dialog.findViewById(R.id.dialog_exit_close);
        tv.setText(tip); // 要显示的文字
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 退出按钮
        Button btExit = dialog.findViewById(R.id.dialog_exit_button_exit);
        // 等待按钮
        Button btWait = dialog.findViewById(R.id.dialog_exit_button_stay);
        // Exiting does not dismiss right away. The view and listener are saved, and dismissal plus
        // onNegativeClick happen in Handler case 1. With a null listener, this button does
        // nothing.
        btExit.setOnClickListener(new View.OnClickListener() { // 退出
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    clickedView = v;
                    callback = listener;
                    ActionReporter.getInstance().uploadActions(handler, 1); // 退出上报操作
                }
            }
        });
        // Staying calls onPositiveClick when a listener exists and always closes the dialog.
        btWait.setOnClickListener(new View.OnClickListener() { // 等待

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onPositiveClick(v);
                }
                dialog.dismiss();
            }
        });
        // 二次连续点击返回键退出
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            // The first key event of any kind only sets exitPending and is passed on. After that,
            // any back event with repeat count 0 dismisses the dialog, sends code 2 and clears the
            // flag. Events that are not back keys leave the flag set.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 第一次按键只做标记
                if (!exitPending) {
                    exitPending = true;
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    ActionReporter.getInstance().uploadActions(handler, 2);
                    exitPending = false;
                    return true;
                }
                return false;

            }
        });
        dialog.show();
    }

    // 确定对话框
    public void showSureDialog(String content, final ConfirmListener listener) {
        // Not cancelable, and neither button dismisses it, so the caller must close it through
        // cancelDialog or dismissDialog. The listener is called without a null check and must not
        // be null.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_sure_false);
        TextView contentTv = dialog.findViewById(R.id.tv_content);
        TextView sure = dialog.findViewById(R.id.tv_sure);
        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        contentTv.setText(content);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveClick(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClick(v);
            }
        });
        dialog.show();

    }

    // 设置对话框
    public void showSettingDialog(final String tip, final ConfirmListener listener) {

        // Reuses the exit layout, relabelling its two buttons as cancel and settings.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_factory_exit);
        TextView tv = dialog.findViewById(R.id.dialog_exit_content);
        ImageView iv = dialog.findViewById(R.id.dialog_exit_close);
        tv.setText(tip); // 要显示的文字
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 退出按钮
        Button btExit = dialog.findViewById(R.id.dialog_exit_button_exit);
        btExit.setText("取消"); // 设置按钮显示文字
        // 等待按钮
        Button btWait = dialog.findViewById(R.id.dialog_exit_button_stay);
        btWait.setText("设置"); // 设置按钮显示文字
        // Passes clickedView rather than the clicked button. It dismisses only when a listener is
        // present.
        btExit.setOnClickListener(new View.OnClickListener() { // 取消按钮点击监听
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onNegativeClick(clickedView);
                    dialog.dismiss();
                }

            }
        });
        // The settings button always dismisses, whether or not a listener exists.
        btWait.setOnClickListener(new View.OnClickListener() { // 设置按钮点击监听

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onPositiveClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    // 上传作品弹窗
    public void showUploadDialog(final UploadListener listener) {

        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_factory_uploadvideo);
        final EditText name = dialog.findViewById(R.id.dialog_upload_name);
        // Shows a hint toast when the text length becomes exactly 10. The watcher itself does not
        // cut longer input.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 10) {
                    ToastUtils.show(context,"最多只能输入10个字哦！");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 取消按钮
        Button btCancel = dialog.findViewById(R.id.dialog_upload_button_exit);
        btCancel.setText("取消"); // 设置按钮显示文字
        // 上传按钮
        Button btUpload = dialog.findViewById(R.id.dialog_upload_button_stay);
        btUpload.setText("上传"); // 设置按钮显示文字
        // Dismisses only when a listener exists, and hands it clickedView rather than the button.
        btCancel.setOnClickListener(new View.OnClickListener() { // 取消按钮点击监听
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancelClick(clickedView);
                    dialog.dismiss();
                }

            }
        });
        btUpload.setOnClickListener(new View.OnClickListener() { // 上传按钮点击监听

            @Override
            public void onClick(View v) {

                // The name is trimmed and may be empty. It is passed on without validation, and
                // the dialog always closes afterwards.
                String works = name.getText().toString().trim();
                if (null != listener) {
                    listener.onUploadClick(v, works);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 上传作品弹窗监听
     */
    public interface UploadListener {
        void onCancelClick(View view);

        /**
         * workName is the trimmed contents of the name field, possibly empty.
         */
        void onUploadClick(View view, String workName);

    }

    /**
     * Dialog的监听回调接口
     */
    public interface ConfirmListener {
        void onPositiveClick(View view);

        void onNegativeClick(View view);
    }

    /**
     * 显示HTTP请求错误Dialog
     *
     * @param tip Dialog中显示的文字
     */
    public void showHttpErrorDialog(final String tip) {
        // Both the close icon and the button end the process with System.exit(0). Since the dialog
        // is cancelable, a back press only closes it without exiting.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_factory_http_error);
        TextView tv = dialog.findViewById(R.id.dialog_httperror_content);
        ImageView iv = dialog.findViewById(R.id.dialog_httperror_close);
        tv.setText(tip); // 要显示的文字
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                System.exit(0); // 退出
            }
        });
        // 退出按钮
        Button btOK = dialog.findViewById(R.id.dialog_httperror_button_exit);

        btOK.setOnClickListener(new View.OnClickListener() { // 退出
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                System.exit(0); // 退出
            }
        });
        dialog.show();
    }


    /**
     * 显示大图点击
     */
    public void showBigImageDialog(final String photoUrl, final ImageLongClickListener listener) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.model_detail_big_img_layout);
        final ImageView img = dialog.findViewById(R.id.model_detail_big_img);
        // The image width is 75% of the screen width and its height is width / 0.6. For a 1080 px
        // wide screen, width = 810 and height = 1350. The layout params are edited in place before
        // the dialog is shown.
        ViewGroup.LayoutParams linearParams = img.getLayoutParams();
        final int width = (int) (ScreenUtils.getScreenWidth(context) * 0.75);
        linearParams.width = width;
        linearParams.height = (int) ((width / 0.6));
        ImageView imgx = dialog.findViewById(R.id.model_detail_big_x);
        imgx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.cancel();
                }
            }
        });
        // Returning true consumes the long press. The listener is required, since it is called
        // without a null check.
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Logger.log(TAG, "长按===========");
                listener.onImageLongClick(photoUrl);
                return true;
            }
        });
        ImageLoader.loadImageResized(context, photoUrl, img, R.drawable.model_detail_big_img_bg, 15);
        dialog.show();
    }


    /**
     * 大图长按监听
     */
    public interface ImageLongClickListener {
        void onImageLongClick(String imgUrl);
    }


    public void showDownloadDialog(final String tip, final DownloadListener listener) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.model_detail_down_dialog_layout);
        TextView btCancel = dialog.findViewById(R.id.model_down_cancel);
        TextView downRang = dialog.findViewById(R.id.model_down_rang);
        TextView downTip = dialog.findViewById(R.id.model_down_tip);
        LinearLayout linearLayout = dialog.findViewById(R.id.model_down_layout);
        downTip.setText(tip);
        ImageView img = dialog.findViewById(R.id.model_down_img);
        // The image's background must be an AnimationDrawable, or this cast fails.
        loadingAnimation = (AnimationDrawable) img.getBackground();
        loadingAnimation.start();
        ViewGroup.LayoutParams linearParams = linearLayout.getLayoutParams();
        // The panel width is 63% of the screen width. For 1080 px, (int) 680.4 = 680.
        final int width = (int) (ScreenUtils.getScreenWidth(context) * 0.63);
        linearParams.width = width;
        // Called once, before show. The listener receives the tip and range views so that it can
        // keep updating them itself.
        listener.updateProgress(downTip, downRang);
        // The dialog is not cancelable, so this button is its only built-in way to close. It
        // notifies the listener, stops the animation, then cancels.
        btCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onCancel();
                loadingAnimation.stop();
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * 下载listener
     */
    public interface DownloadListener {

        void onCancel();

        void updateProgress(View downTip, View downRang);

    }

    /**
     * Cancel rather than dismiss. It does nothing only when no dialog has been created yet.
     */
    public void cancelDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Checks isShowing first, so calling it when nothing is shown is harmless.
     */
    public void dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }


    public void showFirstLoginDialog(final ButtonListener listener) {
        // Closes any dialog still showing before the field is replaced.
        dismissDialog();
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_firstloginforapp_user);
        Button sure = dialog.findViewById(R.id.sure);
        Button cancel = dialog.findViewById(R.id.cancel);
        TextView tv = dialog.findViewById(R.id.root_center_text);
        String text = context.getString(R.string.first_login_app_protocol);
        // Finds the positions of the first four 《 and 》 marks in the protocol string. Pairs 1 and
        // 3 link to one page, and pairs 2 and 4 link to the other.
        final int userAgr1 = CommonUtils.indexOfNthMatch(1, "《", text);
        final int userAgr2 = CommonUtils.indexOfNthMatch(1, "》", text);
        final int userAgr3 = CommonUtils.indexOfNthMatch(2, "《", text);
        final int userAgr4 = CommonUtils.indexOfNthMatch(2, "》", text);
        final int policy1 = CommonUtils.indexOfNthMatch(3, "《", text);
        final int policy2 = CommonUtils.indexOfNthMatch(3, "》", text);
        final int policy3 = CommonUtils.indexOfNthMatch(4, "《", text);
        final int policy4 = CommonUtils.indexOfNthMatch(4, "》", text);
        SpannableString ss = new SpannableString(text);
        ClickableSpan userSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.lightblue_xtysx));
            }

            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK allows startActivity from a non-Activity context. Opening
                // any of the pages records in UserManager that the protocol was opened.
                Intent intent = new Intent(context, UnityWebX5Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "http://h.videoportal.example/arfwxy");
                context.startActivity(intent);
                UserManager.getInstance().setProtocolOpened(true);
            }
        };
        ClickableSpan policySpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.lightblue_xtysx));
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnityWebX5Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "http://h.videoportal.example/arfwxy");
                context.startActivity(intent);
                UserManager.getInstance().setProtocolOpened(true);
            }
        };
        // The end index is the 》 position + 1 because span ends are exclusive. If 《 is at 5 and 》
        // at 10, the span covers 5 to 10 inclusive, brackets included.
        ss.setSpan(userSpan1, userAgr1, userAgr2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(policySpan1, policy1, policy2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan userSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.lightblue_xtysx));
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnityWebX5Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "http://h.videoportal.example/arprivacy");
                context.startActivity(intent);
                UserManager.getInstance().setProtocolOpened(true);
            }
        };
        ClickableSpan policySpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.lightblue_xtysx));
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnityWebX5Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "http://h.videoportal.example/arprivacy");
                context.startActivity(intent);
                UserManager.getInstance().setProtocolOpened(true);
            }
        };
        ss.setSpan(userSpan2, userAgr3, userAgr4 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(policySpan2, policy3, policy4 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        // A transparent highlight keeps a tapped span from being tinted. LinkMovementMethod is
        // what lets ClickableSpan receive taps.
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        // Confirm maps to onThirdButtonClick and cancel to onFirstButtonClick. Neither dismisses,
        // and the dialog is not cancelable, so the listener must close it.
        sure.setOnClickListener(new View.OnClickListener() { // 确定
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onThirdButtonClick(v);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() { // 取消
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onFirstButtonClick(v);
                }
            }
        });
        dialog.show();
        // Window attributes are applied after show: full screen width, half the screen height,
        // vertically centred.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = AppContextHolder.getInstance().getScreenWidth();
        params.height = AppContextHolder.getInstance().getScreenHeight() / 2;
        params.gravity = Gravity.CENTER_VERTICAL;
        dialog.getWindow().setAttributes(params);

    }

    /**
     * 弹框
     *
     * @param title
     * @param content
     * @param textFirstButton
     * @param listener
     * @return
     */
    public Dialog showButtonDialog(String title, final String content, String textFirstButton, String textSecondButton, String textCancelButton, final ButtonListener listener, boolean cancelable) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(cancelable);
        dialog.setContentView(R.layout.dialog_factory_button);
        Button btOpt = dialog.findViewById(R.id.dialog_factory_bt_opt);
        Button btClose = dialog.findViewById(R.id.dialog_factory_bt_close);
        Button btOk = dialog.findViewById(R.id.dialog_factory_bt_ok);
        Button btCancel = dialog.findViewById(R.id.dialog_factory_bt_cancle);
        TextView tvTitle = dialog.findViewById(R.id.dialog_factory_tv_title);
        TextView tvContent = dialog.findViewById(R.id.dialog_factory_tv_content);
        // ScrollingMovementMethod lets long content scroll inside the TextView.
        tvContent.setMovementMethod(new ScrollingMovementMethod()); // 内容过长时可滚动
        tvTitle.setText(title == null ? "" : title); // 标题
        if (null != tvContent) { // 容错处理
            tvContent.setText(content == null ? "" : content); // 内容
        }
        // A null label keeps the layout's default text, while an empty label becomes R.string.ok.
        if (null != textFirstButton) {
            textFirstButton = TextUtils.isEmpty(textFirstButton) ? context.getString(R.string.ok) : textFirstButton;
            btOpt.setText(textFirstButton); // 确定
        }
        // The second and cancel buttons are hidden when their text is null. Their click listeners
        // are attached only when they are shown.
        if (null != textSecondButton) {
            btOk.setText(textSecondButton);
            btOk.setVisibility(View.VISIBLE);
        } else {
            btOk.setVisibility(View.GONE);
        }
        if (null != textCancelButton) {
            btCancel.setText(textCancelButton);
            btCancel.setVisibility(View.VISIBLE);
        } else {
            btCancel.setVisibility(View.GONE);
        }
        // After the callback, when the context is not a LoadingActivity and the content equals the
        // network-error text, the system settings screen is opened. The dialog is always
        // dismissed.
        btOpt.setOnClickListener(new View.OnClickListener() { // 确定
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onFirstButtonClick(v);
                }
                if (!(context instanceof LoadingActivity)) {
                    if (null != content && content.equals(context.getString(R.string.net_error_warning))) { // 网络错误
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
                dialog.dismiss();
            }
        });
        if (null != textSecondButton) {
            btOk.setOnClickListener(new View.OnClickListener() { // 确定
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onSecondButtonClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
        if (null != textCancelButton) {
            btCancel.setOnClickListener(new View.OnClickListener() { // 取消
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onThirdButtonClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }

        btClose.setOnClickListener(new View.OnClickListener() { // 关闭
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCloseClick(v);
                }
                dialog.dismiss();
            }
        });
        // An Activity that is not finishing gets a window 90% wide. Anything else is shown as a
        // system-level window. On API 25 and above the method returns null without showing, though
        // the dialog field already points to the new dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing() == false) {
            setDialogWidth(context, dialog, 0.9);
        } else { // 非Activity上下文时作为系统弹出框展现
            int androidVersion = Build.VERSION.SDK_INT;
            if (androidVersion >= Build.VERSION_CODES.N_MR1) { // Android 7.1 及以上不展现
                return null;
            } else if (androidVersion >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST); // Android 4.4 及以上使用TYPE_TOAST
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        dialog.show();
        return dialog;
    }

    /**
     * Passes null for the second and cancel labels, so only the first button and the close button
     * appear.
     */
    public Dialog showButtonDialog(String title, final String content, String textFirstButton, ButtonListener listener, boolean cancelable) {
        return showButtonDialog(title, content, textFirstButton, null, null, listener, cancelable);
    }

    /**
     * 弹框
     *
     * @param title
     * @param content
     * @param textFirstButton
     * @param listener
     */
    public void showButtonDialog(String title, final String content, String textFirstButton, ButtonListener listener) {
        // This overload is always non-cancelable.
        showButtonDialog(title, content, textFirstButton, listener, false);
    }

    /**
     * Callers implement all four methods. Which ones fire depends on the dialog: showButtonDialog
     * uses all four, while showFirstLoginDialog uses only the first and third.
     */
    public interface ButtonListener {
        void onFirstButtonClick(View view);

        void onSecondButtonClick(View view);

        void onThirdButtonClick(View view);

        void onCloseClick(View view);
    }

    /**
     * 设置 Dialog 显示对话框宽度
     *
     * @param context
     * @param dialog
     * @param percent 宽度占屏幕的比例
     */
    private void setDialogWidth(Context context, Dialog dialog, double percent) {
        // Portrait uses the display width and landscape the display height, so the dialog keeps
        // the same size in both. With a 1080×1920 display and percent 0.9: portrait gives 1080 ×
        // 0.9 = 972, and landscape (1920×1080) gives height 1080 × 0.9 = 972.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            params.width = (int) (display.getWidth() * percent);
        } else { // 横屏
            params.width = (int) (display.getHeight() * percent);
        }
        dialog.getWindow().setAttributes(params);
    }

}
