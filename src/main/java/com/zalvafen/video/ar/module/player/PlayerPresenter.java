/*
 * Loads what the player screen needs for one video in two chained network calls: an authorization
 * request, then a play-info request, which only starts when authorization answers code 0. Both
 * calls run on the io scheduler and deliver on the Android main thread, so every view call happens
 * on the UI thread. Loading is shown once at the start and hidden before auth failure, load
 * failure, an error or the play info is reported. The play info goes to the view together with a
 * quality index picked by selectQualityIndex.
 */
package com.zalvafen.video.ar.module.player;

import android.content.Context;

import com.zalvafen.video.ar.api.VideoApi;
import com.zalvafen.video.ar.bean.VideoPlayInfo;
import com.zalvafen.video.ar.network.RetrofitClient;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class PlayerPresenter implements PlayerContract.Presenter {
    /**
     * The screen this presenter drives. It is set once in the constructor and only used from
     * main-thread callbacks.
     */
    private PlayerContract.View view;

    public PlayerPresenter(PlayerContract.View view) {
        this.view = view;
    }



    @Override
    public void play(Context context, String videoId) {
        // Stays visible across both requests. fetchPlayInfo does not show it again; it hides it
        // when its own response or error arrives.
        view.showLoading();
        RetrofitClient.getRetrofit().create(VideoApi.class)
                .getAuth(ApiUrlBuilder.getInstance().buildAuthRequest(context, videoId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(authBean -> {
                    if (authBean != null) {
                        // 917: authentication failed
                        if (authBean.getCode() == 917) {
                            view.hideLoading();
                            view.showAuthFailed();
                        } else if (authBean.getCode() == 0) {
                            fetchPlayInfo(context,videoId);
                        } else {
                            view.hideLoading();
                            view.showLoadFailed();
                        }
                    }
                }, this::onAuthError);
    }

    /**
     * Any error the auth call emits ends here. It is logged with its stack trace and message, then
     * reported through the view's generic error.
     */
    private void onAuthError(Throwable e) throws Exception {
        Logger.d("PlayerPresenter", "Exception  cause  = "
                + CommonUtils.getStackTraceString(e));
        Logger.i("PlayerPresenter", "=======" + e.getMessage());
        view.hideLoading();
        view.showError();
    }

    private void fetchPlayInfo(Context context, String videoId) {

        RetrofitClient.getRetrofit().create(VideoApi.class)
                .getVideoPlayInfo(ApiUrlBuilder.getInstance().buildPlayInfoRequest(context, videoId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(playInfo -> {
                    view.hideLoading();
                    // Only code 0 with a non-empty video list reaches the view, so
                    // selectQualityIndex never gets an empty list from here.
                    if (playInfo.getCode() == 0) {
                        if (playInfo.getInfo() != null  && playInfo.getInfo().getVideos() != null && playInfo.getInfo().getVideos().size() > 0) {
                            int currentQualityIndex = selectQualityIndex(playInfo.getInfo().getVideos());
                            view.showPlayInfo(playInfo,currentQualityIndex);
                        }
                    }
                }, this::onPlayInfoError);
    }

    /**
     * Handles errors of the play-info request the same way onAuthError handles auth errors.
     */
    private void onPlayInfoError(Throwable e) throws Exception {
        Logger.d("PlayerPresenter", "Exception  cause  = "
                + CommonUtils.getStackTraceString(e));
        Logger.i("PlayerPresenter", "=======" + e.getMessage());
        view.hideLoading();
        view.showError();
    }

    /**
     * Returns the list position of the video whose numeric quality id is the highest one under
     * 16384. Example: ids "32", "20000", "16" give the sorted array [16, 32, 20000]. Scanning
     * down, 20000 is skipped and 32 is chosen, so position 0, the first video with id 32, is
     * returned.
     */
    public int selectQualityIndex(ArrayList<VideoPlayInfo.VideoBean> videos){
        int index = 0;

        // Holds one parsed id per video at the same position. A null or unparsable id leaves its
        // slot at 0.
        int[] qualityIDs = new int[videos.size()];
        if (videos != null) {
            for (int i=0;i<videos.size();i++) {
                if (videos.get(i).getQualityid() != null) {
                    try {
                        qualityIDs[i] = Integer.parseInt(videos.get(i).getQualityid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Sorting loses the link to list positions, which is why the last loop searches the
            // list again by value.
            Arrays.sort(qualityIDs);
            // highest quality id below 16384, or 0 if there is none
            int qualityID = 0;
            for (int i=qualityIDs.length-1;i>=0;i--) {
                if (qualityIDs[i] < 16384) {
                    qualityID = qualityIDs[i];
                    break;
                }
            }
            // When several videos share the chosen id, the first position wins. If no video has
            // it, index stays 0.
            for (int i=0;i<videos.size();i++) {
                if (videos.get(i).getQualityid() != null) {
                    try {
                        if (Integer.parseInt(videos.get(i).getQualityid()) == qualityID) {
                            index = i;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return index;
    }

}
