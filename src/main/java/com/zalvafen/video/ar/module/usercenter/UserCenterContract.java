package com.zalvafen.video.ar.module.usercenter;

import androidx.fragment.app.Fragment;

import com.zalvafen.video.ar.base.BasePresenter;
import com.zalvafen.video.ar.base.BaseView;

/**
 * Contract between the user center screen and its click-handling presenter.
 */
public interface UserCenterContract {

    interface View extends BaseView<Presenter> {

        /**
         * position is a destination index chosen by the presenter, 0 or 1.
         */
        void navigateTo(int position);

    }

    interface Presenter extends BasePresenter {
        void handleClick(android.view.View v, Fragment fragment);

     }
}
