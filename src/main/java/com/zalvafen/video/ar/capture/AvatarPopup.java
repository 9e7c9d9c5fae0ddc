/*
 * Shows a full-screen popup for picking an avatar image, either by taking a photo or by choosing
 * one from the gallery. A constructor inflates the layout, wires each button to onClick, and
 * builds the PopupWindow. onClick starts the matching system activity with request code 201 for
 * the camera or 202 for the gallery. Results arrive in the host activity's or fragment's
 * onActivityResult. After a camera result, getImageFile gives the host the file the camera was
 * told to write. Every click, including cancel or a tap on the background, closes the popup.
 */
package com.zalvafen.video.ar.capture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.base.BaseFragment;

import java.io.File;

public class AvatarPopup implements View.OnClickListener {
    private View contentView;

    private TextView graphButton;// 拍照
    private TextView albumButton;// 相册
    private TextView cancelButton;// 取消
    private RelativeLayout rootLayout;// 根布局
    private PopupWindow popupWindow;
    private Activity activity;
    private BaseFragment fragment;
    /**
     * When true, the fragment is the host for starting activities, showing toasts and anchoring
     * the window. The fragment constructor never sets activity, so activity stays null in that
     * case.
     */
    private boolean fromFragment = false;
    /**
     * Set only by prepareImageFile, and only when external storage is mounted. It stays null until
     * the first camera tap.
     */
    private File imageFile;

    public AvatarPopup(Activity activity) {
        this.activity = activity;
        fromFragment = false;
        initViews(activity);
        initPopup();
    }

    public AvatarPopup(Activity activity, BaseFragment fragment) {
        this.fragment = fragment;
        fromFragment = true;
        initViews(activity);
        initPopup();
    }

    private void initViews(Activity activity) {
        // Inflated with no parent because the view becomes the PopupWindow's content rather than
        // part of the host's hierarchy.
        contentView = LayoutInflater.from(activity).inflate(R.layout.popupwin_headimg_center_layout, null);
        graphButton = contentView.findViewById(R.id.tv_center_graph);
        albumButton = contentView.findViewById(R.id.tv_center_album);
        cancelButton = contentView.findViewById(R.id.tv_center_cancel);
        rootLayout = contentView.findViewById(R.id.rl_center);

        graphButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The root layout fills the window, so a tap outside the three buttons reaches onClick,
        // matches no case and just dismisses.
        rootLayout.setOnClickListener(this);
    }

    private void initPopup() {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Focusable plus a non-null background lets a back press or an outside touch close the
        // window.
        popupWindow.setFocusable(true);
    }

    public void show() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            // The window is MATCH_PARENT in both directions, so this anchor with zero offset
            // covers the whole screen. The anchor gives the window token, so it is the host's
            // window, not the popup's own (unattached) content view.
            Activity host = fromFragment ? fragment.getActivity() : activity;
            popupWindow.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_center_graph:
                // 第一部分：拍照----------------------
                try {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Runs before the URI is built, because both branches below read
                        // imageFile.
                        prepareImageFile();
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // On N and above the file is exposed as a content URI through
                            // FileProvider. The authority must match a provider declared by the
                            // app.
                            uri = FileProvider.getUriForFile(fromFragment ? fragment.getActivity() : activity, "com.zalvafen.video.ar.fileprovider", imageFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            // Below N a plain file URI is passed directly.
                            uri = Uri.fromFile(imageFile);
                        }

                        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                        // Request code 201 tells the host that the photo is in getImageFile(), not
                        // in the returned data.
                        if (fromFragment) {
                            fragment.startActivityForResult(intent, 201);
                        } else {
                            activity.startActivityForResult(intent, 201);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(fromFragment ? fragment.getActivity() : activity,
                            "初始化相机失败", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_center_album:
                try {
                    // 第二部分：相册----------------------
                    Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
                    intentAlbum.setType("image/*");
                    if (fromFragment) {
                        fragment.startActivityForResult(intentAlbum, 202);
                    } else {
                        activity.startActivityForResult(intentAlbum, 202);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(fromFragment ? fragment.getActivity() : activity,
                            "初始化相册失败", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        // Runs after every case, so the popup closes even when starting the activity failed.
        dismiss();
    }

    private void prepareImageFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File storePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/TYSXAR/HeadImg");
            if (!storePath.exists()) {
                storePath.mkdirs();
            }
            // Fixed name, so each new photo overwrites the previous one in the same folder.
            imageFile = new File(storePath, "image_name_default.jpg");
        }
    }

    public File getImageFile() {
        return imageFile;
    }

}
