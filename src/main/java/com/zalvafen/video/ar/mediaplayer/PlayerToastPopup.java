/*
 * Shows a short-lived popup for a player gesture and also applies the change it reports: screen
 * brightness, music-stream volume, or a seek-position preview. The constructor picks a layout and
 * a dp size from the type string and the full-screen flag, then applies the first value.
 * updateProgress repeats that work for later values on the same popup. showPopup converts the size
 * to pixels, places the window by orientation and platform level, and posts a handler message with
 * what 0 that dismisses the popup; dismissing removes any such message still pending.
 */
package com.zalvafen.video.ar.mediaplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.common.ScreenConfig;
import com.zalvafen.video.ar.utils.DateTimeUtils;
import com.zalvafen.video.ar.utils.ScreenUtils;
import com.zalvafen.video.ar.utils.Logger;

import java.util.List;

public class PlayerToastPopup extends PopupWindow implements View.OnClickListener {
	public final static String CLASS_NAME = "com.zalvafen.video.ar.mediaplayer.PlayerToastPopup";
	private final int baseOffset = 0;
	/**
	 * Static, so each new instance overwrites the type that every existing instance and
	 * getPopupType read.
	 */
	private static String popupType;
	private Context context;
	private LayoutInflater inflater;
	private AudioManager audioManager;
	/**
	 * Read only when popupWidth is -1, where it is converted from pixels to dp.
	 */
	private int screenDimension;
	/**
	 * 是否横屏
	 */
	private boolean landscape = true;
	/**
	 * 0 makes scheduleDismiss use its 1000 ms default.
	 */
	private int hideDelay = 0;

	/**
	 * Supplies duration and current position for the seek text and icon, and performs seekTo.
	 */
	private BaseVideoPlayer playbackController;

	/**
	 * Top index of STREAM_MUSIC, set only in the volume branch; changeVolume scales percentages by
	 * it.
	 */
	private int maxVolume;

	/**
	 * Sizes in dp, chosen per type and orientation; showPopup converts them to pixels for both the
	 * window size and the centering math.
	 */
	private int popupWidth, popupHeight;

	// 亮度和音量
	private ImageView brightnessIcon;
	private SeekBar volumeSeekBar;

	// SeekBar
	private TextView timeText;
	private ImageView seekIcon;

	/**
	 * Message 0 means "hide now"; every sender first removes pending 0 messages, so only the
	 * latest timeout counts.
	 */
	private Handler hideHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				dismissPopup();
			}
		};
	};

	/**
	 * afterValue depends on the type: 0 to 255 for brightness, a 0 to 100 percentage for volume,
	 * or a target position in milliseconds for seeking.
	 */
	public PlayerToastPopup(Context ctx, String popupType, int afterValue, boolean fullScreen) {
		super(ctx);
		this.context = ctx;
		this.popupType = popupType;
		landscape = fullScreen;
		playbackController = PlayerFactory.createPlayer(ctx);
		inflater = LayoutInflater.from(context);
		View contentView = createContentView(afterValue);
		
		setupWindow(contentView);
		setContentView(contentView);
	}
	
	public String getPopupType() {
		return popupType;
	}

	/**
	 * Only rate-change popups take touches; the others let touches reach the player underneath.
	 */
	private void setupWindow(View vContent) {
		if (PlayerToastPopup.popupType == "videoRateChange") {
			setTouchable(true);
		} else {
			setTouchable(false);
		}
		setOutsideTouchable(false);
		if (vContent != null) {
			vContent.setFocusableInTouchMode(false);
		}

		// Prevents a stale timeout from firing after the popup is already closed.
		setOnDismissListener(new OnDismissListener() {
			public void onDismiss() { // 消失时去掉消息
				hideHandler.removeMessages(0);
			}
		});
	}

	private View createContentView(int afterValue) {
		View vContent = null;
		if (popupType == "brightnessChange") {
			if (landscape) {
                popupWidth = 150;
                popupHeight = 120;
			} else {
                popupWidth = 120;
                popupHeight = 90;
			}

			vContent = inflater.inflate(R.layout.popupwin_volume_toast, null);
			brightnessIcon = vContent.findViewById(R.id.pop_toast_volum_img);
			volumeSeekBar = vContent.findViewById(R.id.pop_toast_volum_seekbar);
			brightnessIcon.setBackgroundResource(R.drawable.light_max);

			// Scales 0 to 255 onto the bar, e.g. max 100 and value 128 give 50.19, truncated to
			// 50.
			int progress = (int) (volumeSeekBar.getMax() * afterValue / 255.0f);
			volumeSeekBar.setProgress(progress);

			// Brightness is written to both the window and the system setting; a non-Activity
			// context skips both and only logs.
			if (context instanceof Activity) {
				setWindowBrightness((Activity) context, afterValue);
				setSystemBrightness((Activity) context, afterValue);
			} else {
				Logger.debug(CLASS_NAME, "chgScreenBrightness->mContext is instanceof actvity");
			}
		} else if (PlayerToastPopup.popupType == "volumChange") {
			// Fetched lazily; only this branch uses audioManager.
			if (audioManager == null) {
				audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			}

			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			if (landscape) {
                popupWidth = 150;
                popupHeight = 120;
			} else {
                popupWidth = 120;
                popupHeight = 90;
			}

			vContent = inflater.inflate(R.layout.popupwin_volume_toast, null);
			volumeSeekBar = vContent.findViewById(R.id.pop_toast_volum_seekbar);
			// Integer math, e.g. max 100 and 40 percent give 40.
			volumeSeekBar.setProgress(volumeSeekBar.getMax() * afterValue / 100);

			// Needs audioManager and maxVolume, both set just above.
			changeVolume(afterValue);
		} else if (PlayerToastPopup.popupType == "videoSeek") {
			if (landscape) {
                popupWidth = 180;
                popupHeight = 100;
			} else {
                popupWidth = 120;
                popupHeight = 90;
			}

			vContent = inflater.inflate(R.layout.popupwin_video_seek_toast, null);

			// findView
			timeText = vContent.findViewById(R.id.textView1);
			seekIcon = vContent.findViewById(R.id.imageView1);

			// show seek progress
			String timeParams = Html
					.fromHtml(
							"<font color='white'>" + DateTimeUtils.formatDuration(afterValue / 1000) + "</font><font color='white'>/"
									+ DateTimeUtils.formatDuration(playbackController.getDuration() / 1000) + "</font>")
					.toString();
			// Drops everything up to the first colon, e.g. "00:01:05/00:10:00" becomes
			// "01:05/00:10:00"; updateProgress sets its text without this trimming.
			if (timeParams.startsWith("00:")) {
				timeParams = timeParams.substring(timeParams.indexOf(":") + 1);
			}

			timeText.setText(timeParams);
			// The icon compares the target with the current playback position.
			updateSeekIcon(afterValue);
		} else if (PlayerToastPopup.popupType == "videoRateChange"
				|| PlayerToastPopup.popupType == "Normal"
				|| PlayerToastPopup.popupType == "double_click_pause") {

		}

		// Types without their own branch return null here, so the popup has no content view and
		// is never shown.
		return vContent;
	}

	/**
	 * Reuses the views the constructor found for the current type, so it must be called on a popup
	 * of that same type.
	 */
	public void updateProgress(int afterValue) {
		if (popupType == "brightnessChange") {
			int progress = (int) (volumeSeekBar.getMax() * afterValue / 255.0f);
			volumeSeekBar.setProgress(progress);

			if (context instanceof Activity) {
				setSystemBrightness((Activity) context, afterValue);
				setWindowBrightness((Activity) context, afterValue);
			} else {
				Logger.debug(CLASS_NAME, "chgScreenBrightness->mContext is instanceof actvity");
			}
		} else if (popupType == "volumChange") {
			volumeSeekBar.setProgress(volumeSeekBar.getMax() * afterValue / 100);

			changeVolume(afterValue);
		} else if (popupType == "videoSeek") {
			// show seek progress
			String timeParams = Html
					.fromHtml(
							"<font color='white'>" + DateTimeUtils.formatDuration(afterValue / 1000) + "</font><font color='white'>/"
									+ DateTimeUtils.formatDuration(playbackController.getDuration() / 1000) + "</font>")
					.toString();
			timeText.setText(timeParams);
			updateSeekIcon(afterValue);
		}
	}

	// 写入系统亮度设置
	private void setSystemBrightness(Activity activity, float brightness) {
		// The value is rounded to an int; any exception, such as a SecurityException when the app
		// lacks permission to write settings, is printed and swallowed, so the caller continues.
		try {
			android.provider.Settings.System.putInt(activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS, Math.round(brightness));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Affects only this activity's window, e.g. 128 becomes about 0.502 of full brightness.
	 */
	public static void setWindowBrightness(Activity activity, float brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness / 255.f;
		activity.getWindow().setAttributes(lp);
	}

	// 拖动进度时跳转播放位置
	public void seekTo(String popupType, int seekTime) {
		// The check reads the static field, not the parameter; only a seek popup moves playback,
		// and it resumes playback if paused.
		if (PlayerToastPopup.popupType == "volumChange") {

		} else if (PlayerToastPopup.popupType == "videoSeek") {
			playbackController.seekTo(seekTime);
			if (!playbackController.isPlaying()) {
				playbackController.start();
			}
		}
	};

	private void changeVolume(int changeValue) {
		// 调节系统音量
		Logger.debug(CLASS_NAME, "changeVolume = " + changeValue);
		// Percentages 1 to 7 are pinned to index 1 so small moves stay audible: with maxVolume 15,
		// 5 percent would otherwise give 5*15/100 = 0. Zero mutes, and 50 percent gives 7.
		if (changeValue > 0 && changeValue <= 7) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, changeValue * maxVolume / 100, 0);
		}
	}

	private void updateSeekIcon(int afterValue) {
		// A target ahead of the current position shows fast-forward; equal or earlier shows
		// rewind.
		if (afterValue > playbackController.getCurrentPosition()) {
			seekIcon.setBackgroundResource(R.drawable.fast_forward);
		} else {
			seekIcon.setBackgroundResource(R.drawable.rewind);
		}
	}

	/**
	 * @param xoff  x偏移
	 * @param yoff  y偏移
	 */
	public void showPopup(int xoff, int yoff) {
		// 应用不在前台时不显示这个toast
		List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager) ((Activity) context)
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		// Compares the top activity of the running task with this activity and returns early when
		// they differ, so the popup is not shown while another activity is on top.
		if (taskList != null && taskList.size() > 0) {
			if (!taskList.get(0).topActivity.equals(((Activity) context).getComponentName())) {
				return;
			}
		}

		// Showing a window for a finishing activity is skipped.
		if (((Activity) context).isFinishing()) {
			return;
		}

		// -1 asks for a wrap-content width.
		if (popupWidth == -1) {
			setWidth(LayoutParams.WRAP_CONTENT);
			popupWidth = ScreenUtils.pxToDp(context, screenDimension);
		} else {
			setWidth(ScreenUtils.dpToPx(popupWidth));
		}
		setHeight(ScreenUtils.dpToPx(popupHeight));

		int contentHeight = 0;
		int contentWidth = 0;
		if (7000 == hideDelay && !landscape) {
			contentWidth = ScreenConfig.screenWidth;
			contentHeight = ScreenConfig.screenHeight;
		} 
		
		// In full screen the alt dimensions are used, with height taken from screenWidthAlt and
		// width from screenHeightAlt.
		if (landscape) { // 全屏窗口内居中
			contentHeight = ScreenConfig.screenWidthAlt;
			contentWidth = ScreenConfig.screenHeightAlt;
		} 
		  
		else { // 非全屏窗口居中	
		    contentWidth = ScreenConfig.screenWidth;
			// The portrait player occupies the top 35 percent; e.g. a 2000 px screen gives 700, so
			// the popup centers at 350 px plus yOffset.
			contentHeight = (int) (ScreenConfig.screenHeight*0.35f);
		}

		if (!landscape) {
			// KitKat and later place it by an explicit left offset; Jelly Bean through KitKat
			// center it horizontally by gravity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				showAtLocation(((Activity)context).getWindow().getDecorView(), 
					Gravity.TOP | Gravity.LEFT,   //基于屏幕左上角对齐
					contentWidth / 2 - ScreenUtils.dpToPx(popupWidth)/2 , //toast右边移
					contentHeight /2 - ScreenUtils.dpToPx(popupHeight)/ 2 + ScreenConfig.yOffset); //toast中心下边移
		    } 
		    else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
		         && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		         showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 
	        	     0, //toast无右边移
		             contentHeight /2 - ScreenUtils.dpToPx(popupHeight)/ 2 + ScreenConfig.yOffset); //toast中心下边移
		    }
		} else {//居中
		    // Nougat and later get explicit top-left offsets; older levels rely on Gravity.CENTER.
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                showAtLocation(((Activity)context).getWindow().getDecorView(),
                      (Gravity.TOP | Gravity.LEFT), //基于屏幕左上角对齐
                      contentWidth/2-ScreenUtils.dpToPx(popupWidth)/2,//toast右边移
                      contentHeight/2-ScreenUtils.dpToPx(popupHeight)/2);//toast中心下边移
		    } 
		    else {
		         showAtLocation(((Activity)context).getWindow().getDecorView(), 
		        	 Gravity.CENTER, 0, 0); //居中显示
		    }
		}
		// Applies the width and height set above to the now showing window.
		update();
                  
		// Double-click pause hints stay for a fixed 2000 ms, ignoring hideDelay.
		if(PlayerToastPopup.popupType == "double_click_pause"){     	    	  
        	  hideHandler.removeMessages(0); //清空消息
        	  hideHandler.sendEmptyMessageDelayed(0, 2000);//显示2秒
		} 
        else {     
		      scheduleDismiss();
        }
	}

	public void show() {
		showPopup(baseOffset, baseOffset);
	}

	protected void dismissPopup() {
		dismiss();
	}

	protected void scheduleDismiss() {
		hideHandler.removeMessages(0);

		if (hideDelay != 0) {
			hideHandler.sendEmptyMessageDelayed(0, hideDelay);
		} else {
			hideHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void onClick(View view) {
	}
}
