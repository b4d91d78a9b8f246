package com.cyratia.book.foxNLion;

import android.app.Activity;

public class BaseActivity extends Activity {
	
	protected void onStop() {
		super.onStop();
		// Screens that hold large images free them while they can't be seen.
		if (shouldReleaseMemory()) {
			releaseMemory();
		}
	}
	
	protected void releaseMemory() {
	}
	
	protected boolean shouldReleaseMemory() {
		return false;
	}
}
