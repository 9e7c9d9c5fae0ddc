/*
 * Shows the user-center screen: a header with the avatar and nickname, and rows for account,
 * models, text models, number, settings and help. Each click goes to the presenter. The contract's
 * navigateTo checks runtime permissions through the host BaseActivity before opening AvatarPopup
 * (type 0) or TextModleLoadActivity (type 1), and permissionCallback resumes that step once the
 * permissions are granted. The avatar flow comes back through onActivityResult: a pick result (201
 * or 202) opens ModifyCropNewActivity, and its result (203) redraws the header through
 * showUserInfo, either from cached preferences or from the user-info endpoint. The header is also
 * drawn on each resume from UserManager's in-memory data.
 */
package com.zalvafen.video.ar.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.okhttplibrary.callback.GsonCallback;
import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.BaseActivity;
import com.zalvafen.video.ar.activity.ModifyCropNewActivity;
import com.zalvafen.video.ar.activity.TextModleLoadActivity;
import com.zalvafen.video.ar.base.BaseFragment;
import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.capture.AvatarPopup;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.module.usercenter.UserCenterContract;
import com.zalvafen.video.ar.module.usercenter.UserCenterPresenter;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.UserPrefs;
import com.zalvafen.video.ar.view.MyImageView;

import java.util.ArrayList;

public class UserCenterFragment extends BaseFragment<UserCenterContract.Presenter> implements View.OnClickListener, UserCenterContract.View {
    private Context appContext;
    private RelativeLayout layoutAccount, layoutModel, layoutTextModel, layoutNumber, layoutSetting, layoutHelp;
    private MyImageView headImage;
    private TextView loginText;
    private String tag = "UserCenterFragment";
    /**
     * Passed to showUserInfo as refreshFromServer, so while it is true the header is fetched from
     * the server; only a result with request code 301 sets it false, and nothing shown sets it
     * back.
     */
    private boolean headRefreshPending = true;
    /**
     * Created on first use and then reused, so openCropper reads the image file of the same picker
     * that was shown.
     */
    private AvatarPopup photoPicker;

    /**
     * Which navigateTo type, 0 or 1, a pending permission request belongs to; permissionCallback
     * reads it when the result arrives.
     */
    private int permissionType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // appContext is set before any view work, since Glide, UserPrefs and the permission checks
        // all use it.
        appContext = AppContextHolder.getInstance().getContext();
        View view = inflater.inflate(R.layout.fragment_usercenter, null);
        initView(view);
        // bindClicks must follow initView, which fills the fields it registers listeners on.
        bindClicks();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the header from cached UserManager data on each resume, with no network call;
        // when logged out it shows the default avatar and the login prompt instead.
        if (UserManager.getInstance().isLoggedIn()) {
            updateLoginInfo();
        } else {
            headImage.setImageDrawable(getResources().getDrawable(R.mipmap.headphoto_login));
            loginText.setText(getResources().getString(R.string.login_right_now));
        }
    }

    @Override
    protected void initData() throws NullPointerException {

    }

    /**
     * 初始化控件
     *
     * @param view
     */
    @Override
    public void initView(View view) {
        layoutAccount = view.findViewById(R.id.usercenter_my_account_layout);
        layoutModel = view.findViewById(R.id.usercenter_my_model_layout);
        layoutTextModel = view.findViewById(R.id.usercenter_my_textmodel_layout);
        layoutNumber = view.findViewById(R.id.usercenter_my_mumber_layout);
        layoutSetting = view.findViewById(R.id.usercenter_my_setting_layout);
        layoutHelp = view.findViewById(R.id.usercenter_my_help_layout);
        headImage = view.findViewById(R.id.usercenter_login_head_img);
        loginText = view.findViewById(R.id.usercenter_login_text);


    }

    private void bindClicks() {
        layoutAccount.setOnClickListener(this);
        layoutModel.setOnClickListener(this);
        layoutTextModel.setOnClickListener(this);
        layoutSetting.setOnClickListener(this);
        headImage.setOnClickListener(this);
        loginText.setOnClickListener(this);
        layoutNumber.setOnClickListener(this);
        layoutHelp.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_usercenter;
    }

    @Override
    public void onClick(View v) {
        // All eight clickable views come here; the presenter tells them apart by the view it
        // receives.
        presenter.handleClick(v, this);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("===========", "requestCode=" + requestCode);
        switch (requestCode) {

            // 100: a successful return redraws the header from the cached user info.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    updateLoginInfo();
                }
                break;

            // 201 and 202 are image-pick results; on success the image goes to the cropper, which
            // reports back under 203.
            case 201:
            case 202:
                if (resultCode == Activity.RESULT_OK) {
                    openCropper(data, requestCode);
                }
                break;

            // 203: a successful crop redraws the header, fetching from the server unless
            // headRefreshPending has been cleared.
            case 203:
                if (resultCode == Activity.RESULT_OK) {
                    showUserInfo(headRefreshPending);
                }
                break;

            // 300 redraws the header whatever the result code; 301 only switches later redraws to
            // the cached head URL.
            case 300:
                showUserInfo(headRefreshPending);
                break;
            case 301:
                headRefreshPending = false;
                break;
        }
    }

    /**
     * 设置头像、姓名
     */
    private void showUserInfo(boolean refreshFromServer) {
        // Returns early when the fragment is detached or its views are not created yet, since the
        // code below uses headImage and getResources().
        if (getActivity() == null || headImage == null) {
            return;
        }
        if (UserManager.getInstance().isLoggedIn()) {
            UserInitBeans userInitBeans = UserManager.getInstance().getUserInfo();
            // Accounts with subType 14 keep the default avatar and only show a stored nickname; no
            // cached URL or server fetch is used for them.
            if (userInitBeans.getSubType() != 14) {
                headImage.setEnabled(true);
                String nickName = userInitBeans.getNickName();
                Log.e("===========1", "nickName=" + nickName);
                String headUrl = UserPrefs.getInstance().getHeadUrl(appContext);
                // The cached URL is used only when the nickname and the cached head URL are both
                // non-empty and refreshFromServer is false. E.g. after a 301 result with both
                // values cached, Glide loads the cached URL, while an empty nickname still forces
                // a server fetch.
                if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(headUrl)) {
                    if (!refreshFromServer) {
                        if (headUrl != null) {
                            Glide.with(appContext).load(headUrl).placeholder(R.mipmap.headphoto_login).into(new SimpleTarget<Drawable>() {

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                                    headImage.setImageDrawable(resource);
                                }
                            });
                        } else {
                            headImage.setImageDrawable(getResources().getDrawable(R.mipmap.headphoto_login));
                        }
                    } else {
                        loadRemoteUserInfo();
                    }
                } else {
                    Log.e("===========2", "nickName=" + nickName);
                    loadRemoteUserInfo();
                }
            } else {
                String nickName = userInitBeans.getNickName();
                if (nickName != null && !TextUtils.isEmpty(nickName)) {
                    loginText.setText(nickName);
                }
                headImage.setImageResource(R.mipmap.headphoto_login);
            }
        }
    }

    private void loadRemoteUserInfo() {
        // GETs the user info and parses it as UserInitBeans; the views and caches change only when
        // the response code is 0.
        BaseApplication.getInstance().getHttpClient()
                .newGetRequest()
                .url(ApiUrlBuilder.getInstance().getUserInfoUrl())
                .copy()
                .execute(new GsonCallback(new TypeToken<UserInitBeans>() {
        }) {
            @Override
            public void onSuccess(Object bean) {
                UserInitBeans userInitBeans = (UserInitBeans) bean;
                if (userInitBeans != null && userInitBeans.getCode() == 0) {
                    String headUrl = UserPrefs.getInstance().getHeadUrl(appContext);
                    String nickName = userInitBeans.getNickname();
                    ArrayList<String> headUrlList = userInitBeans.getHeadUrl();
                    // A server list of exactly five URLs replaces the cached URL with the third
                    // one (index 2); with any other size, e.g. four entries, the cached URL from
                    // UserPrefs is kept.
                    if (headUrlList != null && headUrlList.size() == 5) {
                        headUrl = headUrlList.get(2);
                    }
                    if (headUrl != null) {
                        Glide.with(appContext).load(headUrl).placeholder(R.mipmap.headphoto_login).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                                headImage.setImageDrawable(resource);
                            }
                        });
                    } else {
                        headImage.setImageResource(R.mipmap.headphoto_login);
                    }
                    // Falls back to the cached nickname when the server sends an empty one.
                    if (TextUtils.isEmpty(nickName)) {
                        loginText.setText(UserPrefs.getInstance().getNickName(appContext));
                    } else {
                        loginText.setText(nickName);
                    }
                    // Stores the response in UserManager, where updateLoginInfo reads it, and the
                    // name and URL in UserPrefs, where showUserInfo's cached path reads them.
                    UserManager.getInstance().setUserInfo(userInitBeans);
                    UserPrefs.getInstance().setNickName(appContext, nickName);
                    UserPrefs.getInstance().setHeadUrl(appContext, headUrl);

                }
            }

            @Override
            public void onError(Object exception) {
                // Errors are only logged, and the header keeps what it already showed.
                Logger.d(tag, "Exception  cause  = " + exception.toString());
            }
        });
    }

    /**
     * openCropper方法用于打开剪裁页面
     *
     * @param intent 选图返回的Intent
     */
    private void openCropper(Intent intent, int requestCode) {
        try {
            // 设置要转到的页的路径
            Intent cropIntent = new Intent(getActivity(), ModifyCropNewActivity.class);
            // 传递修改头像参数
            Bundle bundle = new Bundle();
            // HeadImageTypeKey tells the crop activity which source follows: for 202 the URI from
            // the result intent, for 201 the absolute path of the picker's image file.
            bundle.putInt("HeadImageTypeKey", requestCode);
            if (requestCode == 202) {
                bundle.putParcelable("HeadImageUriKey", intent.getData());
            } else if (requestCode == 201) {
                bundle.putString("HeadImagePathKey", photoPicker.getImageFile().getAbsolutePath());
            }
            // Started for result 203, so the cropped image comes back to that case of
            // onActivityResult.
            cropIntent.putExtras(bundle);
            // 启动Activity对象
            startActivityForResult(cropIntent, 203);
        } catch (Exception e) {
            // Any exception while building the request, such as a null intent for 202 or no picker
            // for 201, ends in a toast, and the cropper is not opened.
            e.printStackTrace();
            Toast.makeText(appContext, appContext.getString(R.string.crop_headimg_error), Toast.LENGTH_LONG).show();
        }
    }

    // 更新登录信息
    private void updateLoginInfo() {
        // Reads only the in-memory user info; when there is none, nothing changes.
        if (UserManager.getInstance().getUserInfo() != null) {
            // Prefers getNickName and falls back to getNickname when it is empty.
            if (!TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getNickName())) {
                loginText.setText(UserManager.getInstance().getUserInfo().getNickName());
            } else {
                loginText.setText(UserManager.getInstance().getUserInfo().getNickname());
            }

            String headUrl = null;
            ArrayList<String> headUrlList = UserManager.getInstance().getUserInfo().getHeadUrl();
            // The avatar comes only from a five-entry URL list, taking index 2; otherwise the
            // default image is shown, and the cached UserPrefs URL is not used here.
            if (headUrlList != null && headUrlList.size() == 5) {
                headUrl = headUrlList.get(2);
            }
            if (headUrl != null) {
                Glide.with(appContext).load(headUrl).placeholder(R.mipmap.headphoto_login).into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        headImage.setImageDrawable(resource);
                    }
                });
            } else {
                headImage.setImageDrawable(getResources().getDrawable(R.mipmap.headphoto_login));
            }
        }
    }

    @Override
    public void navigateTo(int type) {
        permissionType = type;

        // Both permissions are checked up front; type 0 needs camera and storage, type 1 needs
        // only storage, and other types do nothing.
        int flagCamera = ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA);
        int flagStorage = ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (type == 0) {
            // If either permission is missing, both are requested under code 104 and the method
            // returns, and the picker opens later from permissionCallback once both are granted.
            // The host activity must be a BaseActivity for these casts.
            if (flagCamera != PackageManager.PERMISSION_GRANTED || flagStorage != PackageManager.PERMISSION_GRANTED) {
                ((BaseActivity) getActivity()).setPermissionCallback(permissionCallback);
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

                ((BaseActivity) getActivity()).getPermissionHelper().requestPermissions(permissions, 104);
                return;
            }

            showPhotoPicker();

        } else if (type == 1) {
            // A missing storage permission is requested under code 101, and the text-model loader
            // opens from permissionCallback if it is granted.
            if (flagStorage != PackageManager.PERMISSION_GRANTED) {
                ((BaseActivity) getActivity()).setPermissionCallback(permissionCallback);
                ((BaseActivity) getActivity()).getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            } else {
                startActivity(new Intent(appContext, TextModleLoadActivity.class));
            }
        }
    }

    private void showPhotoPicker() {
        if (photoPicker == null) {
            photoPicker = new AvatarPopup(getActivity(), this);
        }
        photoPicker.show();

    }

    /**
     * presenter为空时创建默认的presenter
     *
     * @param presenter
     */
    @Override
    public void setPresenter(UserCenterContract.Presenter presenter) {
        // Only a null argument creates the default presenter, which is built with this view,
        // appContext and the child fragment manager.
        if (presenter == null) {
            this.presenter = new UserCenterPresenter(this, appContext, getChildFragmentManager());
        }
    }

    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, String[] deniedPermissionArray) {
            // Acts only when the request code matches the pending permissionType, and checks the
            // permissions again itself instead of reading deniedPermissionArray; if they are still
            // denied, nothing happens.
            if (permissionType == 0) {
                if (requestCode == 104) {
                    if (CommonUtils.hasPermission(Manifest.permission.CAMERA, getActivity()) && CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity()))
                        showPhotoPicker();
                }
            } else if (permissionType == 1) {
                if (requestCode == 101) {
                    if (CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity())) {
                        startActivity(new Intent(appContext, TextModleLoadActivity.class));
                    }
                }
            }
        }
    };

}
