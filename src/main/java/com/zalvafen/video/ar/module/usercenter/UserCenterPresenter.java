/*
 * Routes clicks in the user center to the next screen. handleClick first drops the click when
 * either guard trips, then switches on the clicked view's id. Account-bound entries open
 * LoginAndRegisterActivity when no user is logged in, with the fromUserCenter extra and request
 * code 100; otherwise they open their own screen. Two entries switch destination in place through
 * view.navigateTo. Activities started through the fragment for a result report back to that
 * fragment's onActivityResult with the request code used here.
 */
package com.zalvafen.video.ar.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.LoginAndRegisterActivity;
import com.zalvafen.video.ar.activity.ModelManageActivity;
import com.zalvafen.video.ar.activity.ModifyNicknameActivity;
import com.zalvafen.video.ar.activity.MyVideoWorksActivity;
import com.zalvafen.video.ar.activity.UserNumberActivity;
import com.zalvafen.video.ar.activity.UserSettingActivity;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.ToastUtils;
import com.zalvafen.video.ar.web.UnityWebX5Activity;

public class UserCenterPresenter implements UserCenterContract.Presenter {

    private UserCenterContract.View view;
    private Context context;
    private FragmentManager fragmentManager;

    private int loginTarget;

    public UserCenterPresenter(UserCenterContract.View view, Context context, FragmentManager fragmentManager) {
        this.view = view;
        this.context = context;
        this.fragmentManager = fragmentManager;

    }

    @Override
    public void handleClick(View v, Fragment fragment) {
        // This local, taken from the fragment's activity, shadows the constructor's context field,
        // and every launch below uses it.
        Context context = fragment.getActivity();

        // If either guard returns true, the click ends before any navigation.
        if (CommonUtils.isWithinInterval(1200)) {
            return;
        }
        if (ToastUtils.isBlocked(context)) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            // Logged-in users stay in the user center and go to destination 0 instead of opening a
            // screen.
            case R.id.usercenter_login_head_img:
                loginTarget = 0;
                if (!UserManager.getInstance().isLoggedIn()) {
                    intent = new Intent(context, LoginAndRegisterActivity.class);
                    intent.putExtra("fromUserCenter", "fromUserCenter");
                    fragment.startActivityForResult(intent, 100);
                } else {
                    view.navigateTo(0);
                }
                break;
            case R.id.usercenter_my_account_layout: // 我的账号
                if (UserManager.getInstance().isLoggedIn()) {
                    // Started without a result, unlike the login branch, which uses code 100.
                    intent = new Intent(context, MyVideoWorksActivity.class);
                    fragment.startActivity(intent);
                } else {
                    intent = new Intent(context, LoginAndRegisterActivity.class);
                    intent.putExtra("fromUserCenter", "fromUserCenter");
                    fragment.startActivityForResult(intent, 100);
                }
                break;

            case R.id.usercenter_my_mumber_layout: // 我的手机号
                if (!UserManager.getInstance().isLoggedIn()) {
                    intent = new Intent(context, LoginAndRegisterActivity.class);
                    intent.putExtra("fromUserCenter", "fromUserCenter");
                    fragment.startActivityForResult(intent, 100);
                } else {
                    intent = new Intent(context, UserNumberActivity.class);
                    fragment.startActivityForResult(intent, 100);
                }
                break;
            case R.id.usercenter_my_model_layout: // 我的模型
                // Opens without any login check.
                intent = new Intent(context, ModelManageActivity.class);
                fragment.startActivity(intent);
                break;
            case R.id.usercenter_my_textmodel_layout:
                // Needs no login check and starts no activity.
                view.navigateTo(1);
                break;
            case R.id.usercenter_my_help_layout: // 帮助中心
                intent = new Intent(context, UnityWebX5Activity.class);
                // Started from the activity context rather than the fragment, so no result comes
                // back. FLAG_ACTIVITY_NEW_TASK puts the page in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "http://help.example/arhelp");
                context.startActivity(intent);
                break;
            case R.id.usercenter_my_setting_layout: // 设置
                intent = new Intent(context, UserSettingActivity.class);
                context.startActivity(intent);
                break;
            case R.id.usercenter_login_text:
                if (UserManager.getInstance().isLoggedIn()) {
                    // Logged-in users edit their nickname under request code 300, which lets the
                    // fragment tell this result apart from the login results under 100.
                    intent = new Intent(context, ModifyNicknameActivity.class);
                    fragment.startActivityForResult(intent, 300);
                } else {
                    intent = new Intent(context, LoginAndRegisterActivity.class);
                    intent.putExtra("fromUserCenter", "fromUserCenter");
                    fragment.startActivityForResult(intent, 100);
                }
                break;

        }
    }
}
