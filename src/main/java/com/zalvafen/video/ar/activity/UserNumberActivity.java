/*
 * Shows the logged-in account's phone number, read from the shared user manager, with a back
 * button that closes the page. If no user info is held, the page closes at once. The view-contract
 * hooks are empty.
 */
package com.zalvafen.video.ar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.common.UserManager;

/**
 * 我的手机号：由个人中心在登录后进入，显示当前账号的手机号。
 */
public class UserNumberActivity extends BaseActivity {
    private TextView titleBackButton;
    private TextView numberText; // 手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_number);
        titleBackButton = (TextView) findViewById(R.id.title_back_btn);
        numberText = (TextView) findViewById(R.id.user_number_text);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read once in onCreate, so a change to the user while the page is open is not shown.
        UserInitBeans userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            // finish alone does not stop onCreate. Returning here keeps the code below from
            // dereferencing null user info.
            finish();
            return;
        }
        // phone为空时取mobile
        String phone = userInfo.getPhone();
        if (TextUtils.isEmpty(phone)) {
            phone = userInfo.getMobile();
        }
        numberText.setText(phone);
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
