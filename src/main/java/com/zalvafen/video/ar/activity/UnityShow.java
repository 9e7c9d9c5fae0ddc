/*
 * Hosts the Unity player view and provides the phoneMethodFor* entry points that the Unity side
 * calls, answering through UnitySendMessage to its "AppManager" object. onCreate reads the scene
 * name and model JSON from the intent, embeds the player view, prepares the upload progress panel
 * and the merge dialog, and binds ARAidlService, whose binder becomes reportService for action
 * reports and the watermark switch. Upload progress, upload success and exit go through myHandler.
 * The share and upload entry points re-post themselves to the main thread through
 * movedToMainThread. The back key and phoneMethodForExitUnity both end the whole process.
 */
package com.zalvafen.video.ar.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.zalvafen.okhttplibrary.callback.StringCallback;
import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.UnityPlayerActivity;
import com.zalvafen.video.ar.aidl.ReportAidlInterface;
import com.zalvafen.video.ar.fragment.ModelDialogFragment;
import com.zalvafen.video.ar.listener.ModelWindowListener;
import com.zalvafen.video.ar.presenter.MediaCodecPresenter;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.service.ARAidlService;
import com.zalvafen.video.ar.share.FileShareUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.StringUtils;
import com.zalvafen.video.ar.utils.ToastUtils;
import com.zalvafen.video.ar.utils.UserPrefs;
import com.zalvafen.video.ar.view.DialogManager;
import com.zalvafen.video.ar.view.LoadingDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 用于展示UnityPlayer
 */
public class UnityShow extends UnityPlayerActivity
		implements View.OnClickListener, ModelDialogFragment.DismissListener, ModelWindowListener {

	/**
	 * The what codes handled by myHandler.
	 */
	private static final int EXIT_UNITY = 2;
	private static final int UPLOAD_VIDEO_SEEKBAR_PROGRESS = 0;
	private static final int UPLOAD_VIDEO_SEEKBAR_SUCCESS = 1;

	private String TAG = "UnityShowLOG";
	private ReportAidlInterface reportService;
	private ModelDialogFragment mDialogFragment;
	private FragmentTransaction mFragmentTransaction;
	private String sceneName;
	private String jsonObject;
	private Context mContext;
	private SeekBar mSeekBar;
	private LoadingDialog mProgressDialog;
	private TextView mSeekBarText;
	private LinearLayout mUnityView;
	private RelativeLayout mSeekBarRl;
	private MediaCodecPresenter mMediaCodecPresenter;

	private long resumeTime = 0;

	/**
	 * Overwritten from reportService.isEnabled at each merge while the service is bound. If the
	 * service is not bound, or the call throws, the last value (true at first) is kept.
	 */
	private boolean waterMark = true;
	//是否开启水印
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override public void onServiceConnected(ComponentName name, IBinder service) {
			// reportService stays null until this runs, so reports and the watermark check before
			// the bind completes fall back to their null paths.
			reportService = ReportAidlInterface.Stub.asInterface(service);
		}

		@Override public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * A Handler built without a Looper attaches to the current thread's looper. This field is set
	 * while the activity is created on the main thread, so messages sent from upload callbacks or
	 * Unity's thread are handled on the main thread.
	 */
	@SuppressLint("HandlerLeak") private Handler myHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPLOAD_VIDEO_SEEKBAR_PROGRESS:
					mSeekBarRl.setVisibility(View.VISIBLE);
					// arg1 is the value the upload's onProgress received. It is shown as-is on a
					// bar whose maximum is 100, with a percent sign.
					final int progress = msg.arg1;
					mSeekBar.setProgress(progress);
					mSeekBarText.setText(progress + "%");
					break;

				case UPLOAD_VIDEO_SEEKBAR_SUCCESS:
					mSeekBarRl.setVisibility(View.GONE);
					ToastUtils.show(mContext, "视频已上传成功,请在我的作品中查看审核结果!");
					break;

				case EXIT_UNITY:
					Logger.debug(TAG, "点击返回====================");
					// Ends the entire app process, not only this activity, so any other screens in
					// the process go with it.
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
			}
		}
	};
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		getIntentInfo();
		setContentView(R.layout.activity_unityshow);
		mUnityView = (LinearLayout) findViewById(R.id.unity_view);
		// mUnityPlayer comes from UnityPlayerActivity; its view is placed inside this layout's
		// container instead of filling the window.
		View view = mUnityPlayer.getView();
		mUnityView.addView(view);

		mSeekBarRl = (RelativeLayout) findViewById(R.id.seek_bar_rl);
		mSeekBar = (SeekBar) findViewById(R.id.seek_bar_push);
		mSeekBar.setProgress(0);
		mSeekBar.setMax(100);
		mSeekBarText = (TextView) findViewById(R.id.seek_bar_text);

		mMediaCodecPresenter = new MediaCodecPresenter(this);
		// Created once: shown when watermarking starts and cancelled in mergeSuccessVideoPath or
		// mergeFail.
		mProgressDialog = LoadingDialog.createLoadingDialog(this, "", getString(R.string.ar_merge_video), false);

		bindReportService();
	}

	private void bindReportService() {
		if (serviceConnection != null) {
			bindService(new Intent(this, ARAidlService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
	}

	@Override protected void onDestroy() {
		super.onDestroy();

		if (serviceConnection != null) {
			// Pairs with the bind in onCreate.
			unbindService(serviceConnection);
		}
	}

	/** 获取跳转的数据 */
	private void getIntentInfo() {
		// Requires the launching intent to carry extras with "sceneName"; without any extras
		// getExtras() is null and this line throws. jsonObject stays null when its extra is
		// absent.
		sceneName = getIntent().getExtras().getString("sceneName");
		if (getIntent().getExtras().containsKey("jsonObject")) {
			jsonObject = getIntent().getExtras().getString("jsonObject");
		}

		Log.e(TAG, "getIntentInfo>>sceneName=" + sceneName);
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(TAG, "onKeyDown>>keyCode=" + keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Returning true consumes the back key, so the default finish does not run; exit
				// goes through the handler's process kill instead.
				myHandler.sendEmptyMessage(EXIT_UNITY);
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 给android上报的方法
	 */
	public void phoneMethodForActionReport(String str) {
		// Empty strings are ignored. If the service is not connected yet, the report is dropped,
		// and a RemoteException is only printed.
		if (!StringUtils.isEmpty(str)) {
			Logger.debug(TAG, "phoneMethodForActionReport:" + str);
			if (reportService != null) {
				try {
					reportService.report(str);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 跳转到 Scene
	 */
	public void phoneMethodForLoadScene() {
		Log.e(TAG, "phoneMethodForLoadScene>>sceneName=" + sceneName);
		UnityPlayer.UnitySendMessage("AppManager", "LoadScene", sceneName);
	}

	/**
	 * 加载Model模型
	 */
	public void phoneMethodForLoadModel() {
		//调用Unity提供的接口
		Log.e(TAG, "phoneMethodForLoadModel>>jsonObject=" + jsonObject);
		UnityPlayer.UnitySendMessage("AppManager", "CreateModel", jsonObject);
	}

	/**
	 * Android 上报 Unity3D视频地址
	 */
	public void phoneMethodForUpdateDCIM(String path, String fileName) {
		Log.e("phoneMethodForUpdateDCIM", "path=" + path + "||fileName=" + fileName);

		//存放的路径
		File file = new File(path);
		//判断文件夹是否存在
		if (!file.exists()) {
			// mkdir creates only the last folder of the path, so the parent must already exist.
			file.mkdir();
		}
		//把路径链接上
		String dir = file.getAbsolutePath();
		File f = new File(dir, fileName);

		// KitKat and later scan the single file. Older versions broadcast to the media scanner: a
		// directory triggers a rescan of all external storage, and a file scans just that file.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			MediaScannerConnection.scanFile(this,
					new String[] { f.getAbsolutePath() }, null, null);
		} else {
			final Intent intent;
			if (f.isDirectory()) {
				intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
				intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
				intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
			} else {
				intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(f));
			}
			sendBroadcast(intent);
		}
	}

	/**
	 * Unity calls in from its own thread, and the toasts, dialogs and views of the calls below need
	 * the main one: from another thread the call is posted there again and true is returned.
	 */
	private boolean movedToMainThread(Runnable call) {
		// Returns false on the main thread, so the caller goes on; otherwise it queues the same
		// call there, and the second run sees the main looper and does the work.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return false;
		}
		runOnUiThread(call);
		return true;
	}

	/**
	 * 上报android，进行分享，调用系统分享
	 */
	public void phoneMethodForSystemShare(String path) {
		if (movedToMainThread(() -> phoneMethodForSystemShare(path))) {
			return;
		}
		Log.e(TAG, "phoneMethodForSystemShare>>path=" + path);
		File video = new File(path);
		FileShareUtils.shareVideo(mContext, video, "我的作品");
	}

	/**
	 * @param pathTag 分享文件的的路径
	 * @param type 0为分享视频，1为分享照片
	 */
	public void phoneMethodForSystemShare(String pathTag, int type) {
		if (movedToMainThread(() -> phoneMethodForSystemShare(pathTag, type))) {
			return;
		}
		Logger.debug("unity", "phoneMethodForSystemShare:" + pathTag);
		// Types other than 0 and 1 do nothing.
		if (type == 0) {
			//分享视频
			FileShareUtils.shareVideo(this, new File(pathTag), "视频分享");
		} else if (type == 1) {
			File file = new File(pathTag);
			//将图片广播到媒体库,在媒体库中才有照片的操作
			refreshPhoto(file);
			FileShareUtils.shareImage(UnityShow.this, file, "图片分享");
			//分享图片
		}
	}

	/**
	 * 上报给unity,现在只用于关闭activity  退出应用
	 */
	public void phoneMethodForExitUnity() {
		Log.e(TAG, "phoneMethodForExitUnity>>=");
		myHandler.sendEmptyMessage(EXIT_UNITY);
	}

	public void phoneMethodForViewState(int param) {
		Log.e(TAG, "phoneMethodForViewState>>type=" + param);
	}

	/**
	 * 上报显示模型列表
	 */
	public void phoneMethodForShowModelDialog() {
		Log.e(TAG, "phoneMethodForShowModelDialog>>type=");
		// Hides Unity's record and model-list buttons while the dialog is open;
		// OnModelWindowDismiss sends "1" to show them again.
		UnityPlayer.UnitySendMessage("AppManager", "SetStartRecordVisbble", "0");
		UnityPlayer.UnitySendMessage("AppManager", "SetModelListBtnVisible", "0");

		// A fresh transaction is needed for each show, because a FragmentTransaction can be
		// committed only once; the dialog fragment itself is kept and reused.
		mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		if (mDialogFragment == null) {
			mDialogFragment = new ModelDialogFragment(this, this);
		}
		mDialogFragment.show(mFragmentTransaction, "unityModel");
	}

	public void phoneMethodForUploadVideo(String filePath, String fileName) {
		if (movedToMainThread(() -> phoneMethodForUploadVideo(filePath, fileName))) {
			return;
		}
		if (!UserPrefs.getInstance().isLoggedIn()) {
			Toast.makeText(mContext, "登录之后才能上传哦！", Toast.LENGTH_SHORT).show();
			return;
		}
		Log.e(TAG, "phoneMethodForUploadVideo>>path=" + filePath);
		DialogManager dialogManager = new DialogManager(mContext);
		dialogManager.showUploadDialog(new DialogManager.UploadListener() {
			@Override public void onUploadClick(View view, String title) {
				// Resets the bar and its label before each upload, so a new upload does not start
				// from the previous percentage.
				mSeekBar.setProgress(0);
				mSeekBarText.setText("0%");
				final File file = new File(filePath);
				if (!file.exists()) {
					Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				String fileUrl = ApiUrlBuilder.getInstance().buildUploadUrl(mContext, title, "tysx");
				BaseApplication.getInstance().getHttpClient()
						.newUploadRequest().url(fileUrl)
						.setFileData("videoFileStream", title, file).copy()
						.execute(new StringCallback() {
							@Override public void onSuccess(String respone) {
								Log.d(TAG, "onUploadProgress: " + respone);
								// A refused upload (e.g. the login has expired) is answered with a
								// code other than 0.
								try {
									// Only a JSON body whose "code" is "0" counts as success.
									// optString gives an empty string for a missing code, so a
									// body without one, or one that is not JSON, goes to onError.
									if (!"0".equals(new JSONObject(respone).optString("code"))) {
										onError(respone);
										return;
									}
								} catch (JSONException e) {
									onError(respone);
									return;
								}
								myHandler.sendEmptyMessage(UPLOAD_VIDEO_SEEKBAR_SUCCESS);
							}

							@Override public void onError(Object result) {
								Logger.warn(TAG, "Exception  cause  = " + result.toString());
								Log.d(TAG, "onUploadProgress: " + result);
								// Delivered on the main thread: the panel closes and the user is told.
								mSeekBarRl.setVisibility(View.GONE);
								Toast.makeText(mContext, "视频上传失败", Toast.LENGTH_SHORT).show();
							}

							@Override public void onProgress(int currentBytes) {
								super.onProgress(currentBytes);
								Log.d(TAG, "onUploadProgress: " + currentBytes);
								Message message = new Message();
								message.what = UPLOAD_VIDEO_SEEKBAR_PROGRESS;
								message.arg1 = currentBytes;
								myHandler.sendMessage(message);
							}
						});
			}

			@Override public void onCancelClick(View view) {

			}
		});
	}

	@Override public void OnModelWindowDismiss() {
		UnityPlayer.UnitySendMessage("AppManager", "SetStartRecordVisbble", "1");
		UnityPlayer.UnitySendMessage("AppManager", "SetModelListBtnVisible", "1");
	}

	/**
	 * 视频加水印处理，参数为视频路径
	 */
	public void phoneMethodForMergeVideo(String pathTag) {
		Logger.debug("unity", "phoneMethodForMergeVideo:start" + pathTag);
		// Merging is skipped entirely if the presenter was not created.
		if (mMediaCodecPresenter == null) return;
		if (reportService != null) {
			try {
				waterMark = reportService.isEnabled();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		Logger.debug(TAG, "添加水印==============" + waterMark + "====" + pathTag);
		// With a watermark, the dialog is shown on the UI thread and the presenter processes the
		// file, reporting back through mergeSuccessVideoPath or mergeFail. Without one, the
		// original file is only added to the media library.
		if (waterMark) {
			runOnUiThread(new Runnable() {
				@Override public void run() {
					mProgressDialog.show();
				}
			});
			mMediaCodecPresenter.processVideo(this, pathTag, waterMark);
		} else {
			refreshPhoto(new File(pathTag));
		}
	}

	public void refreshPhoto(File origFile) {
		//此时origFile为本地文件的路径,并非一定是动态文件,也可是静态文件的路径
		Uri uri = Uri.fromFile(origFile);
		// Asks the media scanner to index this one file, so galleries can list it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		sendBroadcast(intent);//广播图片保存路径
	}

	//视频合成回调
	@Override public void mergeSuccessVideoPath(String outputPath) {
		// Closes the merge dialog before the result is passed to Unity.
		mProgressDialog.cancel();
		mergeVideoSuccess(outputPath);
	}

	@Override
	public void mergeFail(String filePath) {
		mProgressDialog.cancel();
		mergeVideoFail(filePath);
	}

	//视频合成和视频加水印后的回调===========================
	public void mergeVideoSuccess(String outPutPath) {
		// When the Unity player is gone, no message is sent to Unity.
		if (mUnityPlayer == null) return;
		//合成成功后提示
		Toast.makeText(this, "视频处理完成！", Toast.LENGTH_LONG).show();
		//拿到mp4地址
		Log.e("=============", "outPutPath=" + outPutPath);
		//传递给unity,拿到这个视频的保存地址,并将视频的地址回传给unity3D
		UnityPlayer.UnitySendMessage("AppManager", "SetCurrentVideoPath", outPutPath);
	}

	//视频合成失败
	public void mergeVideoFail(String msg) {
		if (mUnityPlayer == null) return;
		//传递给unity,拿到这个视频的保存地址
		UnityPlayer.UnitySendMessage("AppManager", "SetCurrentVideoPath", msg);
	}

	@Override public void onClick(View v) {

	}

}
