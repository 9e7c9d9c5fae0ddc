package com.zalvafen.video.ar.module.register;

import com.zalvafen.video.ar.base.BasePresenter;
import com.zalvafen.video.ar.base.BaseView;

/**
 * Contract between the register screen and its presenter.
 */
public interface RegisterContract {


    interface View2 extends BaseView<Presenter> {
        /**
         * onStarted is called after a successful one-key login; onPaused (stop the code countdown)
         * follows on every one-key login response and when sending a code fails.
         */
        void onStarted();
        void onPaused();

    }

    interface Presenter extends BasePresenter {
        void sendAuthCode(String mobile);
        void register(String account, String password, String verificationCode);
    }
}
