/*
 * Shows whether four runtime permissions (SMS, camera, external storage, phone state) are granted,
 * and sends the user to the system settings page to change them. onCreate notes whether the
 * activity is being recreated from saved state, then initViews wires the rows and turns the
 * bracketed title inside the policy text into a tappable link. onResume re-reads all four states,
 * so a change made in settings shows on return. When the activity finishes, exitToLoading runs
 * from onPause or onDestroy, whichever comes first; for a recreated activity it restarts
 * LoadingActivity in a cleared task.
 */
package com.zalvafen.video.ar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.ar.LoadingActivity;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.web.UnityWebX5Activity;

/**
 * 权限管理
 */
public class SystemPermissionActivity extends BaseActivity implements View.OnClickListener {
	//相机状态
	private TextView cameraStateView;
	//读写权限
	private TextView fileStateView;
	//电话权限
	private TextView phoneStateView;

	/**
	 * Built in initViews; provides the granted check used by updatePermissionState and the
	 * settings jump used by onClick.
	 */
	private PermissionHelper permissionHelper;
	//短信权限
	private TextView smsStateView;

	private TextView policyTextView;

	private TextView titleBackButton;
	private TextView titleTextView;
	private RelativeLayout cameraLayout;
	private RelativeLayout fileLayout;
	private RelativeLayout phoneLayout;
	//是否如果Activity不在内存了，加载LoadingActivity
	private boolean restored = false;
	/**
	 * Both onPause and onDestroy call exitToLoading, so this flag keeps LoadingActivity from being
	 * started twice for one exit.
	 */
	private boolean exitHandled = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the system rebuilt this activity after its process was dropped;
		// exitToLoading then restarts the app from LoadingActivity.
		if (savedInstanceState != null){
			restored = true;
		}
		setContentView(R.layout.activity_system_permission);
		initViews();
	}

	protected void initViews() {
		permissionHelper = new PermissionHelper(this);
		titleBackButton = (TextView) findViewById(R.id.title_back_btn);
		titleBackButton.setVisibility(View.VISIBLE);
		policyTextView =  (TextView)findViewById(R.id.tv_permission_secret_policy);
		cameraLayout = (RelativeLayout) findViewById(R.id.user_center_permission_camera_layout);
		fileLayout = (RelativeLayout) findViewById(R.id.user_center_permission_file_layout);
		phoneLayout = (RelativeLayout) findViewById(R.id.user_center_permission_phone_layout);
		cameraLayout.setOnClickListener(this);
		fileLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);

		final String policy = getString(R.string.permission_policy);

		// The span runs from just after the opening bracket up to the closing one, so only the
		// title is clickable. If the brackets sit at indices 2 and 7, the span is 3..7, covering
		// the four characters between them. The string must contain both brackets, in that order,
		// or the range given to setSpan is invalid.
		int startIndex = CommonUtils.indexOfNthMatch(1,"《",policy);
		int endIndex = CommonUtils.indexOfNthMatch(1,"》",policy);

		SpannableString policyText = new SpannableString(policy);
		policyText.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false); //去下划线
				ds.setColor(SystemPermissionActivity.this.getResources().getColor(R.color.lightblue_xtysx));
			}
			@Override public void onClick(View view) {
				Intent intent = new Intent(SystemPermissionActivity.this,UnityWebX5Activity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url","http://h.video-service.example/arprivacy");
				startActivity(intent);

			}
		},startIndex+1,endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		policyTextView.setText(policyText);
		// Without LinkMovementMethod the ClickableSpan never receives taps; the transparent
		// highlight stops a coloured block from flashing behind the link when it is pressed.
		policyTextView.setHighlightColor(Color.TRANSPARENT);//背景色透明
		policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		//短信Layout 中的Title
		smsStateView = (TextView) findViewById(R.id.tv_permission_sms_state);
		//相机
		cameraStateView = (TextView) findViewById(R.id.tv_permission_camera_state);
		//读写
		fileStateView = (TextView) findViewById(R.id.tv_permission_file_state);
		//电话
		phoneStateView = (TextView) findViewById(R.id.tv_permission_phone_state);
		titleTextView = (TextView) findViewById(R.id.ty_title_tv);
		titleTextView.setVisibility(View.GONE);
		titleBackButton.setOnClickListener(this);
		smsStateView.setOnClickListener(this);

	}

	/**
	 * Pairs each state label with its manifest permission. For SMS the label itself is clickable,
	 * while the other three use their whole row layout.
	 */
	private void updatePermissionStates() {
		updatePermissionState(smsStateView, android.Manifest.permission.SEND_SMS);
		updatePermissionState(cameraStateView, android.Manifest.permission.CAMERA);
		updatePermissionState(fileStateView, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		updatePermissionState(phoneStateView, android.Manifest.permission.READ_PHONE_STATE);
	}
	/**
	 * Shows whether the permission is granted now, or that it can be granted in settings.
	 */
	private void updatePermissionState(TextView textView, String permission){
		textView.setText(permissionHelper.hasPermission(permission) ? R.string.permission_state_granted : R.string.permission_state_denied);
	}
	@Override protected void onResume() {
		super.onResume();
		// Refreshing here, and not only in onCreate, picks up permissions the user toggled in the
		// settings screen opened from this page.
		updatePermissionStates();
	}
	@Override protected void onPause() {
		super.onPause();
		// isFinishing is true only when the activity is closing for good, so moving to the
		// background does not trigger the exit path.
		if (isFinishing()){
			exitToLoading();
		}
	}
	private void exitToLoading(){
		if (!exitHandled){
			exitHandled = true;
			if (restored){
				final Intent intent = new Intent(this, LoadingActivity.class);
				// CLEAR_TASK together with NEW_TASK removes the activities already in the task,
				// leaving LoadingActivity as its only root.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		exitToLoading();
	}

	/**
	 * The back button closes the page. Every permission row, and the SMS label, opens the same
	 * settings page, because the permissions are changed there and not requested from this screen.
	 */
	@Override public void onClick(View view) {
		switch (view.getId()){
			case R.id.title_back_btn:
				//回退
				finish();
				break;
			case R.id.tv_permission_sms_state:
			case R.id.user_center_permission_camera_layout:
			case R.id.user_center_permission_file_layout:
			case R.id.user_center_permission_phone_layout:
				permissionHelper.openSettings();
				break;
		}
	}

	/**
	 * The BaseActivity view callbacks have no use on this page and are left empty.
	 */
	@Override public void showLoading() {

	}

	@Override public void hideLoading() {

	}

	@Override public void showError() {

	}

	@Override public void setPresenter(Object presenter) {

	}
}
