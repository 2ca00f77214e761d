/*
 * Keeps the Unity player activity in full-screen immersive mode by reapplying system UI flags on a
 * countdown timer. onCreate and onResume start a fresh timer through HideTip, onPause stops it,
 * and each tick and the final finish call DoHideTip.
 */
package com.ixdaro;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * HideTip cancels this timer before replacing it, so a resume does not leave a second timer
	 * ticking alongside the new one.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HideTip();
	}
	@Override
	protected void onResume(){
		super.onResume();
		HideTip();
	}
	@Override
	protected void onPause(){
		super.onPause();
		timer.cancel();
	}
	/**
	 * Re-applies the immersive flags every 3 s for 5 minutes, since the system bars can reappear;
	 * each resume replaces the timer and each pause cancels it.
	 */
	public void HideTip() {
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			if (timer != null)
				timer.cancel();
			// A 300000 ms span with a 3000 ms interval gives about 100 onTick calls plus one
			// onFinish call.
			timer = new CountDownTimer(300000, 3000) {
				@Override
				public void onTick(long millisUntilFinished) {
					DoHideTip();
				}

				@Override
				public void onFinish() {
					DoHideTip();
				}
			};
			timer.start();
		}
	}
	
	/**
	 * Sets the same five flags on the Unity view, the decor view and the Unity root view.
	 * HIDE_NAVIGATION and FULLSCREEN hide the bars, and the LAYOUT_ flags lay content out as if
	 * the bars were absent, so the content does not shift when the bars reappear.
	 */
	public void DoHideTip() {
		mUnityPlayer.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		mUnityPlayer.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
}
