package com.zalvafen.video.ar.module.register;

import com.zalvafen.video.ar.base.BasePresenter;
import com.zalvafen.video.ar.base.BaseView;

/**
 * Contract between the register screen and its presenter.
 */
public interface RegisterContract {


    interface View extends BaseView<Presenter> {
        /**
         * onLoginSuccess is called after a successful one-key login; stopCountdown follows on
         * every one-key login response and when sending a code fails.
         */
        void onLoginSuccess();
        void stopCountdown();

    }

    interface Presenter extends BasePresenter {
        void sendAuthCode(String mobile);
        void register(String account, String password, String verificationCode);
    }
}
