/*
 * Shows one model's details and drives the download of its files. onCreate binds the fixed views,
 * and initData reads the model number from the intent and asks the presenter to query it. The
 * presenter answers through showDetail, which builds a header view plus a three-column thumbnail
 * grid and fills the fields. The control button starts a download through the presenter with a
 * ModelDownloadListener. That listener's callbacks share progressMap and completedCount and post
 * Messages to downloadHandler, which updates the progress dialog text, closes it or shows toasts.
 * A thumbnail opens a large-image dialog whose long click saves the image through the presenter
 * once write-storage permission is held.
 */
package com.zalvafen.video.ar.module.model_detail;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.BaseActivity;
import com.zalvafen.video.ar.adapter.ModelDetailAdapter;
import com.zalvafen.video.ar.bean.ActionReport;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.bean.ModelDetailBean;
import com.zalvafen.video.ar.recycleview.CustomRecyclerView;
import com.zalvafen.video.ar.reporter.ActionReporter;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.DateTimeUtils;
import com.zalvafen.video.ar.utils.ImageLoader;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.ModelCacheUtils;
import com.zalvafen.video.ar.utils.ScreenUtils;
import com.zalvafen.video.ar.utils.ToastUtils;
import com.zalvafen.video.ar.view.DialogManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ModelDetailActivity extends BaseActivity<ModelDetailContract.ModelDetailPresenter>
		implements View.OnClickListener, ModelDetailAdapter.OnThumbnailClickListener, ModelDetailContract.ModelDetailView {


	private CustomRecyclerView recyclerView;
	private RelativeLayout controlLayout;
	private ImageView controlIcon;
	private TextView controlText;
	private ImageView backButton;

	private TextView updateTimeText;
	private TextView capacityText;
	private TextView nameText;
	private TextView introduceTitle;
	private TextView introduceText;
	private TextView moreText;
	private TextView durationText;
	private ImageView detailImage;

	private ModelDetailAdapter imageAdapter;

	/**
	 * Maps each download task's Integer tag to its latest byte count, so the sum across keys is
	 * the total downloaded over all files.
	 */
	private Map<Integer,Integer> progressMap;
	private int[] fileProgress;
	/**
	 * Kept in a field so the permission callback can still download this path after the permission
	 * request returns.
	 */
	private String selectedPath;

	//模型编号
	private String modelNo;
	//模型详情
	private ModelDetailBean modelDetail;


	/**
	 * Both text views are handed over by the dialog through ActionDialogListener.updateProgress
	 * and stay null until a download dialog has been shown.
	 */
	private TextView statusText;
	private TextView progressText;

	private DialogManager actionDialog;
	/**
	 * Counts finished file tasks in the current run; reaching the number of file URLs triggers
	 * message 1.
	 */
	private int completedCount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_detail_new);
		initView();
		// The presenter must already be set here, because initData calls queryModelStatus on it.
		initData();
	}

	private void initView() {

		recyclerView = findViewById(R.id.model_detail_recycleview);
		controlLayout = findViewById(R.id.model_detail_control_layout);
		controlIcon = findViewById(R.id.model_control_img);
		controlText = findViewById(R.id.model_control_text);
		backButton=findViewById(R.id.model_detail_back);

		controlLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}


	/**
	 * progressMap must exist before any download callback can reach updateProgress.
	 */
	protected void initData() {

		progressMap=new HashMap<>();
		modelNo = getIntent().getStringExtra("MODEL_NO");
		actionDialog=new DialogManager(ModelDetailActivity.this.context);
		presenter.queryModelStatus(modelNo);

	}

	@Override
	public void showDetail(ModelDetailBean detailBean) {

		// A missing info object or missing auxiliary thumbnail list ends the screen with a toast
		// instead of showing an empty detail.
		if(detailBean.getInfo()==null || detailBean.getInfo().getDetailAuxiliaryThumbnailPicUrl()==null){
			Toast.makeText(this, "该手机不支持8i模型下载", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		GridLayoutManager layoutmanager = new GridLayoutManager(context, 3);
		imageAdapter = new ModelDetailAdapter(context, detailBean.getInfo().getDetailAuxiliaryThumbnailPicUrl(), this);
		recyclerView.setLayoutManager(layoutmanager);


		// The header must be created before bindDetail, because bindDetail writes into the views
		// that createContentView looks up.
		recyclerView.addHeaderView(createContentView());
		bindDetail(detailBean);


		recyclerView.setAdapter(imageAdapter);
	}

	@Override
	public void setPresenter(ModelDetailContract.ModelDetailPresenter presenter) {
		if (presenter == null)
			this.presenter = new ModelDetailPresenter(this, ModelDetailActivity.this);
	}

	private View createContentView() {

		View contentLayout = LayoutInflater.from(context).inflate(R.layout.model_detail_content_layout, recyclerView, false);
		detailImage = contentLayout.findViewById(R.id.model_detail_img);
		updateTimeText = contentLayout.findViewById(R.id.model_detail_update_time);
		capacityText = contentLayout.findViewById(R.id.model_detail_many);
		nameText = contentLayout.findViewById(R.id.model_detail_name);
		introduceTitle = contentLayout.findViewById(R.id.introduce);
		introduceText = contentLayout.findViewById(R.id.introduce_contain);
		moreText = contentLayout.findViewById(R.id.more_img);
		durationText = contentLayout.findViewById(R.id.model_detail_time);

		//计算ImageView的宽度和高度
		ViewGroup.LayoutParams layoutParams = detailImage.getLayoutParams();
		int screenWidth = ScreenUtils.getScreenWidth(context);
		layoutParams.width = screenWidth;
		// The image keeps a 75:60 width-to-height ratio, for example a 1080 px wide screen gives
		// 1080 * 60 / 75 = 864 px.
		layoutParams.height = screenWidth * 60 / 75;

		return contentLayout;
	}

	private void bindDetail(ModelDetailBean detailBean) {

		this.modelDetail=detailBean;
		fileProgress=new int[detailBean.getInfo().getFileUrls().size()];
		//设置图片
		ImageLoader.loadImage(this.context, detailBean.getInfo().getDetailPicUrl(),
				detailImage, R.drawable.model_detail_top_img_bg);

		updateTimeText.setText("更新时间: " + DateTimeUtils.convertLegacyDate(detailBean.getInfo().getVersion()));

		// Capacity is treated as KB and split by integer division: 800 shows "800KB", 2048 shows
		// "2M", and 1500 also shows "1M".
		if (detailBean.getInfo().getCapacity() >= 1024) {
			capacityText.setText("容量: " + detailBean.getInfo().getCapacity() / 1024 + "M");
		} else {
			capacityText.setText("容量: " + detailBean.getInfo().getCapacity() + "KB");
		}
		durationText.setText("时长: " + DateTimeUtils.formatDurationShort(detailBean.getInfo().getDuration()));
		nameText.setText("姓名/主题: " + detailBean.getInfo().getActors());
		introduceText.setText(detailBean.getInfo().getIntroduction());


		//刷新操作区域
		refreshControlState();


	}


	/**
	 * 刷新控制按钮的状态
	 */
	private void refreshControlState() {

		//控制按钮显示
		if (ModelCacheUtils.hasModel(modelDetail.getInfo().getModelNo())) {
			// The cached branch also records the downed flag and, through a version comparison,
			// whether an update is needed, which onControlClick reads later. This method runs both
			// after binding and after a whole download run completes.
			controlLayout.setBackground(context.getResources().getDrawable(R.drawable.model_detail_use));
			controlIcon.setBackground(context.getResources().getDrawable(R.drawable.model_detail_start));
			controlText.setText("立即体验");
			modelDetail.getInfo().setDowned(true);

			//判断是否需要更新
			if(ModelCacheUtils.isNewerVersionAvailable(modelDetail.getInfo().getVersion(),modelDetail.getInfo().getModelNo())){
				modelDetail.getInfo().setNeedUpdate(true);
			}else{
				modelDetail.getInfo().setNeedUpdate(false);
			}

		} else {
			controlLayout.setBackground(context.getResources().getDrawable(R.drawable.model_detail_down_bg));
			controlIcon.setBackground(context.getResources().getDrawable(R.drawable.model_detail_down));
			controlText.setText("下载");
			modelDetail.getInfo().setDowned(false);
		}
	}

	/**
	 * View 事件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.model_detail_control_layout:

				// Ignores repeated taps that isFastClick reports, so one tap cannot start several
				// download runs.
				if(ToastUtils.isFastClick(this)){
					return;
				}

				onControlClick();
				break;
			case R.id.model_detail_back:
					finish();
				break;
		}
	}



	/**
	 * 点击控制按钮
	 */
	private void onControlClick() {

		// Progress and completion counters are reset before the interval check, so they are
		// cleared even when the click is then ignored.
		progressMap.clear();
		completedCount=0;

		if(CommonUtils.isWithinInterval(2000)){
			return;
		}

		// Not cached reports action "^1" and shows the dialog, and cached with an update reports
		// "^3". A cached model with no update shows no dialog and reports nothing, yet still
		// reaches startDownload below.
		if (!ModelCacheUtils.hasModel(modelDetail.getInfo().getModelNo())) {
			//记录行为
			ActionReport one = new ActionReport("" + System.currentTimeMillis(), ActionReport.ActionType.MODEL_DOWNLOAD, modelDetail.getInfo().getModelNo() + "^1");
			ActionReporter.getInstance().getActions().add(one);
			actionDialog.showDownloadDialog("请稍等片刻...", new ModelDetailActivity.ActionDialogListener());
		} else {
			//文件更新
			if(modelDetail.getInfo().isNeedUpdate()){
				//记录行为
				ActionReport one = new ActionReport("" + System.currentTimeMillis(), ActionReport.ActionType.MODEL_DOWNLOAD, modelDetail.getInfo().getModelNo() + "^3");
				ActionReporter.getInstance().getActions().add(one);
				actionDialog.showDownloadDialog("有更新在下载...", new ModelDetailActivity.ActionDialogListener());
			}
		}
		presenter.startDownload(0, modelDetail, new ModelDownloadListener());
	}


	/**
	 * Thumbnail 单击事件
	 *
	 * @param position
	 */
	@Override
	public void onThumbnailClick(int position) {
		if(ToastUtils.isFastClick(context)){
			return;
		}

		// The position indexes the auxiliary picture list, while the adapter was built from the
		// thumbnail list, so both lists must be in the same order.
		selectedPath=modelDetail.getInfo().getDetailAuxiliaryPicUrl().get(position).getPath();
		if (!TextUtils.isEmpty(selectedPath)) {

			if(CommonUtils.isWithinInterval(1200)){
				return;
			}

			actionDialog.showBigImageDialog(modelDetail.getInfo().getDetailAuxiliaryPicUrl().get(position).getPath(),
					new ModelDetailActivity.DownloadConfirmListener());
		}
	}


	@Override
	public void showLoading() {
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public void showError() {
	}





	/**
	 * 更新下载进度
	 *
	 * @param task
	 * @param currentProgress
	 * @param totalSize
	 */
	private void updateProgress(BaseDownloadTask task, int currentProgress, int totalSize) {
		// The task tag is cast to Integer, so every task the presenter starts must carry an
		// Integer tag. Storing the latest value per tag, not adding to it, keeps the sum from
		// counting bytes twice.
		progressMap.put((Integer)task.getTag(),currentProgress);
		int total=0;

		for(Integer key:progressMap.keySet()){
			total=total+progressMap.get(key);
		}
		// Capacity in KB times 1024 gives bytes. For example, a capacity of 2048 KB is 2097152
		// bytes, and 1048576 bytes so far gives 50.
		int progress=(int) (total / (modelDetail.getInfo().getCapacity()*1024f) * 100f);

		Logger.debug("ModelDetailActivity","数值总和============="+total+"==="+progress+"===="+(modelDetail.getInfo().getCapacity()*1024f));

		// The percentage goes through downloadHandler, so the text view is only touched by the
		// handler's looper thread.
		Message message=Message.obtain();
		message.what=0;
		message.arg1=progress;
		downloadHandler.sendMessage(message);

	}



	/**
	 * 启动下载界面
	 */
	class ActionDialogListener implements DialogManager.DownloadListener {

		/**
		 * The dialog passes its status and percentage views here, and the handler writes into
		 * them.
		 */
		@Override
		public void updateProgress(View tipView, View progressView) {
			statusText=(TextView)tipView;
			progressText=(TextView)progressView;
		}

		@Override
		public void onCancel() {
			// Clearing progressMap after cancelling stops old tags from inflating the percentage
			// of the next run.
			presenter.cancelDownload();

			progressMap.clear();
		}
	}





	/**
	 * 二次确认点击下载回调
	 */
	class DownloadConfirmListener implements DialogManager.ImageLongClickListener {


		@Override
		public void onImageLongClick(String filePath) {

			// Without write permission it registers saveImagePermissionCallback and requests with
			// code 101. The save then happens in that callback using selectedPath instead of
			// filePath.
			if(ContextCompat.checkSelfPermission(ModelDetailActivity.this.context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
				((BaseActivity)ModelDetailActivity.this.context).setPermissionCallback(saveImagePermissionCallback);
				((BaseActivity)ModelDetailActivity.this.context).getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
			}else{
				presenter.downloadModel(filePath);
			}
		}
	}

	BaseActivity.PermissionCallback saveImagePermissionCallback=new BaseActivity.PermissionCallback(){
		@Override
		public void onPermissionResult(int code, String[] permissions) {
			// It acts only on request 101, and only if the permission is now granted. A denial
			// does nothing.
			if(code==101){
				if(CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,context)){
					//完成操作
					presenter.downloadModel(selectedPath);
				}
			}
		}
	};


	/**
	 * The handler is created while the activity is constructed, so it binds to that thread's
	 * looper. Message 0 carries a percentage in arg1, 1 marks all files done, and 5 is a failure
	 * with an HTTP code or 0 in arg2.
	 */
	private Handler downloadHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					// Sums above capacity can give more than 100, and those values are not shown.
					if(msg.arg1<=100){
						progressText.setText(msg.arg1+"%");
					}
					break;
				case 1:
					statusText.setText("下载完成...");
					actionDialog.dismissDialog();

					refreshControlState();

					// The event is sticky, so subscribers that register later still receive the
					// completion.
					EventBus.getDefault().postSticky(new MessageEvent("all",1));

					//下载列表操作
					presenter.startDownload(0,modelDetail,new ModelDetailActivity.ModelDownloadListener());
					break;
				case 2:
					Toast.makeText(ModelDetailActivity.this.context,"文件已在下载列表中..",Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(ModelDetailActivity.this.context,"数据更新成功",Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(ModelDetailActivity.this.context,"最多只能同时下载2个模型",Toast.LENGTH_SHORT).show();
					break;
				case 5:

					// A failed download closes the progress dialog; codes 404 and 1 have their own
					// message, any other failure a general one.
					actionDialog.dismissDialog();
					switch (msg.arg2){
						case 404:
							Toast.makeText(ModelDetailActivity.this.context,"文件不存在，无法下载",Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(ModelDetailActivity.this.context,"文件解析失败，无法下载",Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(ModelDetailActivity.this.context,"下载失败，请重试",Toast.LENGTH_SHORT).show();
							break;
					}



					break;
			}
		}
	};



	// 监听下载事件
	class ModelDownloadListener extends FileDownloadListener {
		@Override
		protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			Logger.debug("ModelDetailActivity","pending========"+soFarBytes+"===="+totalBytes+"======"+task.getTag());
		}

		@Override
		protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			Logger.debug("ModelDetailActivity","progress========"+soFarBytes+"===="+totalBytes+"====="+task.getTag());
			updateProgress(task,soFarBytes,totalBytes);
		}

		@Override
		protected void completed(BaseDownloadTask task) {
			Logger.debug("ModelDetailActivity","completed========"+task.getUrl());
			// With three file URLs, only the third completion sends message 1 and calls
			// onAllDownloaded.
			completedCount=completedCount +1;
			if(completedCount==modelDetail.getInfo().getFileUrls().size()){
				downloadHandler.sendEmptyMessage(1);
				presenter.onAllDownloaded();
			}
		}

		@Override
		protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			Logger.debug("ModelDetailActivity","paused========"+soFarBytes+"===="+totalBytes);
		}

		@Override
		protected void error(BaseDownloadTask task, Throwable e) {
			Logger.debug("ModelDetailActivity","error========"+task.getUrl()+"====="+e.getMessage());
			Message message=Message.obtain();
			message.what=5;
			// Non-HTTP errors give 0, which falls to the general failure toast. An HTTP 404 gives
			// the file-missing toast.
			message.arg2=e instanceof FileDownloadHttpException ? ((FileDownloadHttpException) e).getCode() : 0;
			downloadHandler.sendMessage(message);
		}

		@Override
		protected void warn(BaseDownloadTask task) {
			Logger.debug("ModelDetailActivity","warn========"+task.getUrl());
		}
	}


}
