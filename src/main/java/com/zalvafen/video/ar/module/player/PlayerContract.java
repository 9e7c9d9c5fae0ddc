package com.zalvafen.video.ar.module.player;

import android.content.Context;

import com.zalvafen.video.ar.base.BasePresenter;
import com.zalvafen.video.ar.base.BaseView;
import com.zalvafen.video.ar.bean.VideoPlayInfo;

/**
 * Contract between the player screen and its presenter; the presenter drives the view only through
 * View.
 */
public interface PlayerContract {


    interface View extends BaseView<Presenter> {
        /**
         * currentQualityIndex is a position in playInfo's video list, chosen by the presenter.
         */
        void showPlayInfo(VideoPlayInfo playInfo, int currentQualityIndex);

        void showAuthFailed();

        void showLoadFailed();
    }

    interface Presenter extends BasePresenter {

        public void play(Context context, String videoId);

    }


}
