/*
 * Hosts a Unity player as the whole content view of an activity and forwards lifecycle, window
 * focus, key and touch events to it. The player is created in onCreate and quit and cleared in
 * onDestroy, so every other callback relies on it being non-null between those two points. The
 * presenter and loading/error hooks from the base activity are left empty.
 */
package com.zalvafen.video.ar;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;
import com.zalvafen.video.ar.activity.BaseActivity;

/**
 * Unity的宿主Activity：创建UnityPlayer，并把生命周期和按键、触摸事件交给它；
 * 是BaseActivity，AR页里的模型列表借它申请权限
 */
public class UnityPlayerActivity extends BaseActivity {

	// Unity的原生代码按这个名字引用，不要改名
	protected UnityPlayer mUnityPlayer;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Focus goes to the Unity view so that key events reach it.
		mUnityPlayer.requestFocus();
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the newest launch extras.
		setIntent(intent);
	}

	// 退出时结束Unity，之后的回调看到mUnityPlayer为null就不再发给Unity
	@Override protected void onDestroy() {
		// Unity is quit before the field is cleared and before super.onDestroy runs.
		mUnityPlayer.quit();
		mUnityPlayer = null;
		super.onDestroy();
	}

	@Override protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	/**
	 * Key up and key down both go to Unity, and its return value decides whether the event counts
	 * as handled.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override public void setPresenter(Object presenter) {
	}

	@Override public void showLoading() {
	}

	@Override public void hideLoading() {
	}

	@Override public void showError() {
	}
}
