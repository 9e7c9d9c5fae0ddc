/*
 * Plays recommended videos in a RecyclerView, one VideoView per row. The first bind shows the
 * video at the start index given to the constructor. Every later bind picks a random entry from
 * the list. Each bind loads that entry's cover into the thumbnail, sets the video path and starts
 * playback. An info listener then shows the progress bar while buffering starts, hides it on any
 * other info code, and turns on looping.
 */
package com.zalvafen.video.ar.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.RecommendHomeData;

import java.util.ArrayList;
import java.util.Random;

public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor's list, which is held by reference.
     */
    private ArrayList<RecommendHomeData> videos = new ArrayList<>();//数据源
    private VideoView currentVideo;// 当前播放视频
    private int position;//当前位置
    /**
     * While true, the next bind uses the constructor's index; that bind then sets it to false.
     */
    private boolean firstPlay;//是否初始播放

    private RequestOptions requestOptions = new RequestOptions()// Glide加载图片配置信息
            .placeholder(R.mipmap.loading_pic)
            .fallback(R.mipmap.loading_pic)
            .error(R.mipmap.loading_pic);

    private Context context;
    private MediaPlayer[] players;

    /**
     * When play is true, curr must be a valid index into list, because the first bind reads it
     * directly.
     */
    public VideoAdapter(Context mContext, ArrayList<RecommendHomeData> list, int curr, boolean play) {
        context = mContext;
        videos = list;
        position = curr;
        firstPlay = play;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VideoViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list means bindItem is never called.
        return videos.size();
    }

    /*
     * 创建ViewHolder
     * viewType：所选item视图类型
     * */
    public VideoViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.videoplay_for_recommend_item, parent, false);
        return new VideoViewHolder(view);
    }

    /*
     * 向ViewHolder中赋值,加载图片，显示数据等
     * holder：ViewHolder
     * position：所选item视图位置
     * */
    public void bindItem(VideoViewHolder holder, int position) {
        if (firstPlay) {//若是首次播放
            firstPlay = false;// 设置为false
        } else {
            // nextInt(size) returns an index from 0 to size - 1. With 5 videos, for example, any
            // of indices 0 to 4 can be shown, whatever the row's position.
            this.position = new Random().nextInt(videos.size());//否则，随机获取一个推荐视频的位置
        }

        Glide.with(context)
                .load(videos.get(this.position).getCoverUrl())
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(requestOptions)
                .into(holder.thumbnail);// 替换缩略图
        holder.videoView.setVideoPath(videos.get(this.position).getVideoUrl());// 设置要播放视频的路径
        currentVideo = holder.videoView;
        this.position = position;
        startPlayback(holder.videoView, holder.progressBar);// 启动播放
    }


    private void startPlayback(final VideoView videoView, final ProgressBar progressBar) {
        // Playback starts before the info listener is attached.
        videoView.start();
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(final MediaPlayer mp, int what, int extra) {
                Log.e("============", "执行播放");

                // Any other info code, such as the end of buffering, hides the bar again.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                if (players != null) {
                    players[0] = mp;
                }
                // Set on every info callback, so the clip repeats after it reaches the end.
                mp.setLooping(true);

                // Returning true marks the info event as handled.
                return true;
            }
        });
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Plays the video whose path bindItem sets.
         */
        VideoView videoView;// 视频图层
        ImageView thumbnail;// 前景图层
        ImageView playIcon;//播放图标
        RelativeLayout rootView;
        /**
         * Shown while buffering starts and hidden on any other info event.
         */
        ProgressBar progressBar;// 加载进度条

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.videoplay_recommend_item_video);
            thumbnail = itemView.findViewById(R.id.videoplay_recommend_item_img_thumb);
            playIcon = itemView.findViewById(R.id.videoplay_recommend_item_img_play);
            rootView = itemView.findViewById(R.id.root_view);
            progressBar = itemView.findViewById(R.id.videoplay_recommend_item_progressBar);
        }
    }
}
