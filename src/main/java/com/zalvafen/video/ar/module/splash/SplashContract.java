/*
 * Links the splash screen to a presenter that sets up the user session and checks for app updates,
 * and tells the view once user data is ready.
 */
package com.zalvafen.video.ar.module.splash;

import androidx.fragment.app.FragmentManager;

import com.zalvafen.video.ar.base.BasePresenter;
import com.zalvafen.video.ar.base.BaseView;

public interface SplashContract {
    interface View extends BaseView<Presenter> {
        void onUserInitialized();
    }

    interface Presenter extends BasePresenter {
        void initUserInfo();

        /**
         * 检查更新
         */
        void checkUpdate(boolean force, FragmentManager fragmentManager);
    }
}
