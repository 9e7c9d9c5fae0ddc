/*
 * Settings menu with a back button and two rows: one opens the system permission page and the
 * other opens the about page. A single click listener routes clicks by view id, and ids not listed
 * in the switch do nothing. The view-contract hooks from the base activity are empty because the
 * page loads nothing.
 */
package com.zalvafen.video.ar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.ar.R;

/**
 * 设置页：由个人中心的“设置”进入，列出系统权限（SystemPermissionActivity）与关于（AboutActivity）。
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleBackButton;
    private RelativeLayout permissionLayout; // 系统权限
    private RelativeLayout aboutLayout; // 关于

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        titleBackButton = (TextView) findViewById(R.id.title_back_btn);
        permissionLayout = (RelativeLayout) findViewById(R.id.user_setting_permission_layout);
        aboutLayout = (RelativeLayout) findViewById(R.id.user_setting_about_layout);
        // All three views share this activity as their listener, so onClick must tell them apart
        // by id.
        titleBackButton.setOnClickListener(this);
        permissionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opened pages stack on top of this one, so backing out of them returns here.
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.user_setting_permission_layout: // 系统权限
                startActivity(new Intent(this, SystemPermissionActivity.class));
                break;
            case R.id.user_setting_about_layout: // 关于
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    @Override
    public void setPresenter(Object presenter) {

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
