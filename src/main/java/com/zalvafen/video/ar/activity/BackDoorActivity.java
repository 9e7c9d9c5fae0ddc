/*
 * Provides a hidden test screen, opened from the about screen, whose buttons start other screens
 * with values typed by the user: a web page URL, a video id together with a chosen player, or a
 * model id. onClick routes each button, and onCheckedChanged records the player choice in
 * playerType. The text-model row goes through requestPermission, which either opens
 * TextModleLoadActivity at once or asks for storage permission and leaves permissionCallback to
 * finish the action. pendingPermissionAction carries the requested action from requestPermission
 * to the callback, where action 0 opens the capture popup and action 1 opens the text-model
 * screen.
 */
package com.zalvafen.video.ar.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.capture.AvatarPopup;
import com.zalvafen.video.ar.module.model_detail.ModelDetailActivity;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.web.UnityWebX5Activity;

public class BackDoorActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Button modelButton;
    private EditText modelIdInput;
    private Button videoButton;
    private EditText videoIdInput;
    /**
     * Starts at 0 until a radio button is checked; 1 (rb_h) selects IjkVideoPlayerActivity and 2
     * (rb_v) selects VerticalVideoPalyerActivity.
     */
    private int playerType = 0;
    private EditText webviewUrlInput;
    private Button webviewButton;
    private RadioGroup tabGroup;
    private TextView titleBackButton;
    /**
     * Tells the shared permissionCallback whether a grant was for capture (0) or for the
     * text-model screen (1).
     */
    private int pendingPermissionAction;
    private RelativeLayout textModelLayout;
    /**
     * Created on the first capture request and reused afterwards.
     */
    private AvatarPopup captureHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_door);
        initView();

    }

    private void initView() {

        titleBackButton = (TextView) findViewById(R.id.title_back_btn);
        titleBackButton.setOnClickListener(this);
        webviewUrlInput = (EditText) findViewById(R.id.et_webview);
        videoIdInput = (EditText) findViewById(R.id.et_video);
        modelIdInput = (EditText) findViewById(R.id.et_model);
        webviewButton = (Button) findViewById(R.id.bt_webview);
        videoButton = (Button) findViewById(R.id.bt_video);
        modelButton = (Button) findViewById(R.id.bt_model);
        textModelLayout = (RelativeLayout) findViewById(R.id.usercenter_my_textmodel_layout);
        webviewButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        modelButton.setOnClickListener(this);
        textModelLayout.setOnClickListener(this);
        tabGroup = (RadioGroup) findViewById(R.id.tabs);
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent is built per click; cases that return early or finish never start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            // 返回
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.bt_webview:
                String url = webviewUrlInput.getText().toString();
                // An empty field falls back to the hint text as the URL, so the button works
                // without typing.
                if (TextUtils.isEmpty(url))
                    url = webviewUrlInput.getHint().toString();
                intent.setClass(this, UnityWebX5Activity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.bt_video:
                String id = videoIdInput.getText().toString();
                // The checks run in order: a missing id is reported before a missing player type,
                // and either one stops the click without starting anything.
                if (TextUtils.isEmpty(id)) {
                    Toast.makeText(this, "请输入内容id", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (playerType < 1) {
                    Toast.makeText(this, "请选择播放类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only 1 or 2 can reach here, because playerType is set only to 0, 1 or 2 and
                // values below 1 were rejected above.
                if (playerType == 1)
                    intent.setClass(this, IjkVideoPlayerActivity.class);
                else
                    intent.setClass(this, VerticalVideoPalyerActivity.class);
                // Both player screens receive the id under the same MODEL_NO key that the model
                // screen uses.
                intent.putExtra("MODEL_NO", id);
                startActivity(intent);
                break;
            case R.id.bt_model:
                String modelNo = modelIdInput.getText().toString();
                if (TextUtils.isEmpty(modelNo)) {
                    Toast.makeText(this, "请输入模型id", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.setClass(this, ModelDetailActivity.class);
                intent.putExtra("MODEL_NO", modelNo);
                startActivity(intent);
                break;
            case R.id.usercenter_my_textmodel_layout:
                // Action 1 needs only storage permission, and no control on this screen requests
                // action 0.
                requestPermission(1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id leaves playerType unchanged.
        switch (checkedId) {
            case R.id.rb_h:
                playerType = 1;
                break;
            case R.id.rb_v:
                playerType = 2;
                break;

            default:
                break;
        }
    }

    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, String[] results) {
            // The request code must match the stored action, 104 for capture and 101 for the
            // text-model screen, and any other pairing is ignored. Permissions are re-checked here
            // instead of read from results, so a partial grant opens nothing.
            if (pendingPermissionAction == 0) {
                if (requestCode == 104) {
                    if (CommonUtils.hasPermission(Manifest.permission.CAMERA, context) && CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {

                        openCapture();
                    }
                }
            } else if (pendingPermissionAction == 1) {
                if (requestCode == 101) {
                    if (CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
                        Intent intent = new Intent(context, TextModleLoadActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    public void requestPermission(int actionType) {
        // Stored first, so that the callback, which runs later, sees the action this request was
        // made for.
        pendingPermissionAction = actionType;
        //进行拍照时，须先检查拍照和 写存储的权限，同时获得才进行拍照
        int permissionCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int permissionStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //需拍照和存储权限
        if (actionType == 0) {
            // If either permission is missing, both are requested, and the callback needs both
            // granted before it opens the capture popup.
            if (permissionCamera != PackageManager.PERMISSION_GRANTED || permissionStorage != PackageManager.PERMISSION_GRANTED) {
                setPermissionCallback(permissionCallback);
                getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,}, 104);
            } else {
                openCapture();
            }
            //进入文字模型,只需要存储权限
        } else if (actionType == 1) {
            // When storage is already granted, the screen opens at once without any callback.
            if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
                setPermissionCallback(permissionCallback);
                getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 101);
            } else {
                Intent intent = new Intent(context, TextModleLoadActivity.class);
                startActivity(intent);
            }
        }
    }

    //打开拍照功能
    private void openCapture() {
        if (captureHelper == null) {
            captureHelper = new AvatarPopup(this);
        }
        captureHelper.show();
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

    @Override
    public void setPresenter(Object presenter) {

    }

}
