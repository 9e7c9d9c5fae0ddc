package com.zalvafen.video.ar.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zalvafen.video.ar.utils.Logger;

/**
 * SurfaceView that sizes itself to the video's aspect ratio inside the parent's constraints,
 * unless scaleMode is 2.
 */
public class VideoSurfaceView extends SurfaceView {
	String tag = this.toString();

	int videoWidth;
	int videoHeight;
	/**
	 * 播放视频尺寸模式，为 2 时直接使用父布局的测量规格
	 */
	public int scaleMode = 1;

	/*----------构造Constructors-------------*/
	public VideoSurfaceView(Context context){
		this(context, null);
	}
	public VideoSurfaceView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initView();
	}

	/*-----------------初始化init--------------------------*/
	/**
	 * 设置播放视频尺寸模式
	 */
	public void setSurfacesizeScaleMode(int mode){
		scaleMode = mode;
	}

	private void initView(){
		Logger.log(tag, "---init()");
		SurfaceHolder holder = getHolder();
		// Needed only before API 11; later platforms set the surface type themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		if (scaleMode == 2){
			Logger.log(tag, " heightMeasureSpec=" + widthMeasureSpec + "  heightMeasureSpec=" + heightMeasureSpec);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Fallback size while the video size is still unknown (0), in which case the spec decides.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);

		// Both dimensions must be nonzero because they are divisors in the aspect adjustments
		// below.
		if (videoWidth != 0 && videoHeight != 0){
			int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
			int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
			int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
			int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);

			if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY){
				// the size is fixed
				width = widthSpecSize;
				height = heightSpecSize;

				// for compatibility, we adjust size based on aspect ratio
				if (videoWidth * height > width * videoHeight){
					height = width * videoHeight / videoWidth;
				} else if (videoWidth * height < width * videoHeight){
					width = height * videoWidth / videoHeight;
				}
			} else if (widthSpecMode == View.MeasureSpec.EXACTLY){
				// only the width is fixed, adjust the height to match aspect
				// ratio if possible
				width = widthSpecSize;
				height = width * videoHeight / videoWidth;
				// Under AT_MOST the height is clipped to the limit, which gives up the aspect
				// ratio rather than overflowing.
				if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize){
					// couldn't match aspect ratio within the constraints
					height = heightSpecSize;
				}
			} else if (heightSpecMode == View.MeasureSpec.EXACTLY){
				// only the height is fixed, adjust the width to match aspect
				// ratio if possible
				height = heightSpecSize;
				width = height * videoWidth / videoHeight;
				if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize){
					// couldn't match aspect ratio within the constraints
					width = widthSpecSize;
				}
			} else{
				// neither the width nor the height are fixed, try to use actual
				// video size
				width = videoWidth;
				height = videoHeight;
				if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize){
					// too wide, limit to the spec size
					width = widthSpecSize;
				}
				if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize){
					// too tall, limit to the spec size
					height = heightSpecSize;
				}
			}
		}
		Logger.log(tag, "--onMeasure  -  width=" + width + ", height=" + height);
		setMeasuredDimension(width, height);
	}

}
