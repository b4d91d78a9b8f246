/*
 * Runs a sleep-mode screen that reads page voices aloud in an endless loop while a partial wake
 * lock keeps the CPU running. onResume shows the images and starts the voice of the current page,
 * and each finished clip triggers VoiceCompletionListener to play the next one. The wake lock is
 * taken in onCreate, taken again in onResume if it was dropped, and released in onStop, onDestroy
 * or on back. The back key and the back button both leave for MenuActivity and finish this screen.
 */
package com.cyratia.book.foxNLion;

import android.app.KeyguardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;

public class SleepModeActivity extends BaseActivity {
	
	MainApplication application;
	MainApplication.Language language;
	private MediaPlayer.OnCompletionListener voiceCompletionListener;
	/**
	 * Page whose voice plays next; 3 is the first page of the loop, so the order is 3, 4, ..., 22,
	 * the last-page clip, then 3 again.
	 */
	int page = 3;
	PowerManager.WakeLock wakeLock;
	
	public void onCreate(Bundle savedInstanceState) {
		Log.d(Constants.LOG_TAG,"onCreate: " + this);
		
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.sleep_mode);
    	application = (MainApplication)getApplication();
    	language = application.getLanguage();
    	application.allActivity.add(this);
    	
    	PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
    	wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake lock for sleepmode");
    	wakeLock.acquire();
    	
    	voiceCompletionListener = new VoiceCompletionListener();
    	
    	System.gc();
    }
	
	// Plays the voice of each page in turn, then the last page, then starts over
	private class VoiceCompletionListener implements MediaPlayer.OnCompletionListener
	{
		public void onCompletion(MediaPlayer mp)
		{
			// After the clip of page 22, page becomes 23 and the last-page clip plays; when that
			// ends, page is 24, which falls to the else branch and restarts at 3.
			page++;
			if(page<23)
			{
				application.playSound(
						application.getRawID(
								getFileName(page)), 
						voiceCompletionListener, false);
			}
			else if(page == 23)
			{
				application.playSound(R.raw.page_lastpage_voice, voiceCompletionListener);
				
			}
			else
			{
				page = 3;
				application.playSound(
						application.getRawID(
								getFileName(page)), 
						voiceCompletionListener, false);
			}
		}
	}
	public String getFileName(int pageNum) {
		int index = 1;
		// Builds a raw resource name: for page 5 in CN it gives "page_5_voice_cn_1", because index
		// is 1 and adds "_1".
		String filename = "page_" + pageNum + "_voice_";
		switch (language) {
			// CH and CN share the "cn" clips; every other language uses its lowercase enum name.
			case CH:
			case CN:
				filename += "cn";
				break;
			default:
				filename += language.toString().toLowerCase();
				break;
		}
		filename += index!=0?"_"+index:"";
		return filename;
	}
	protected void onResume() {
		Log.d(Constants.LOG_TAG,"onResume: " + this);
		
    	super.onResume();
    	MobclickAgent.onResume(this);
    	
    	ImageView background = findViewById(R.id.SleepModeBackgroundImageView);
		background.setImageResource(R.drawable.page_sleepmode_bg);
		
		ImageView text = findViewById(R.id.SleepModeTextImageView);
		text.setImageResource(application.getTextID("sleepmode", language));
		
		
		// Plays the clip of page as it stands, so returning to the screen carries on from the page
		// reached rather than page 3.
		application.playSound(application.getRawID(getFileName(page)), voiceCompletionListener, false);
		
		if(!wakeLock.isHeld()){
			wakeLock.acquire();
		}
		System.gc();
	}
	
	protected void onPause() {
		Log.d(Constants.LOG_TAG,"onPause: " + this);
		
		super.onPause();
		
		MobclickAgent.onPause(this);
		
		
		System.gc();
	}
	
	protected void onStop() {
		Log.d(Constants.LOG_TAG,"onStop: " + this);
		
		super.onStop();
		
		KeyguardManager km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		
		// power button is not pressed and the activity is not finishing
		if (!km.inKeyguardRestrictedInputMode() && !isFinishing()) {
    		application.pauseSound();
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		
		System.gc();
	}
	
	protected void onDestroy() {
		Log.d(Constants.LOG_TAG,"onDestroy: " + this);
		
    	super.onDestroy();
    	if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		System.gc();
	}
	

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(Constants.LOG_TAG,"onKeyDown( keyCode: " + keyCode + " event: " + event + " )");
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			onBackButtonClicked(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	      
	/**
	 * Releases the wake lock before leaving for the menu, so the CPU is not kept awake.
	 */
	public void onBackButtonClicked(View v) {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		application.setSoundLooping(false);
		application.playPageFlipSound();
		Intent intent = new Intent(this,MenuActivity.class);
    	startActivity(intent);
    	finish();
	}
	
	/**
	 * Drops the two images set in onResume, which sets them again when the screen returns.
	 */
	protected void releaseMemory() {
		Log.d(Constants.LOG_TAG,"releaseMemory: " + this);
		
		ImageView text = findViewById(R.id.SleepModeTextImageView);
		text.setImageResource(0);
		
		ImageView background = findViewById(R.id.SleepModeBackgroundImageView);
		background.setImageResource(0);
		System.gc();
	}

	@Override
	protected boolean shouldReleaseMemory() {
		return true;
	}
}
