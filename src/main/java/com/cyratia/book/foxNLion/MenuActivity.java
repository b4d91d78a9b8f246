/*
 * Launcher menu screen whose sleep-mode button plays the page-flip sound and replaces the menu
 * with SleepModeActivity.
 */
package com.cyratia.book.foxNLion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class MenuActivity extends BaseActivity {
	
	MainApplication application;
	
	public void onCreate(Bundle savedInstanceState) {
		Log.d(Constants.LOG_TAG,"onCreate: " + this);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		application = (MainApplication)getApplication();
	}
	
	public void onSleepModeButtonClicked(View v) {
		application.playPageFlipSound();
		Intent intent = new Intent(this,SleepModeActivity.class);
		startActivity(intent);
		// Finishing takes the menu off the back stack, so back from sleep mode doesn't return to
		// this instance.
		finish();
	}
}
