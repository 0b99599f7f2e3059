/*
 * Intro screen that plays looping music for six seconds, then opens the menu screen and finishes
 * itself. onCreate starts the music and calls startSplashTimer. The timer's onFinish starts Main
 * and calls finish, which leads to onDestroy, where the timer is cancelled and the player
 * released. onPause and onResume pause and restart the music.
 */
package com.rentavia.tomatodo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;

import com.th3bl4ckcat.tomatodo.R;

public class Splash extends Activity {
	private MediaPlayer introMusic;
	private CountDownTimer splashTimer;
	
	public void startSplashTimer(){
		// 6000 ms in total; the 1000 ms ticks do nothing, and only onFinish matters.
		splashTimer = new CountDownTimer(6000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				Intent istart = new Intent(Splash.this, Main.class);
				startActivity(istart);
				finish();
			}
		}.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		
		introMusic = MediaPlayer.create(this, R.raw.intro);
		introMusic.setLooping(true);
		introMusic.start();
		
		startSplashTimer();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Leaving the splash early must not open Main afterwards.
		splashTimer.cancel();
		if(introMusic.isPlaying()){
			introMusic.stop();
		}
		// onPause has already paused the music, so release unconditionally
		introMusic.release();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		introMusic.pause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		introMusic.start();
	}
}
