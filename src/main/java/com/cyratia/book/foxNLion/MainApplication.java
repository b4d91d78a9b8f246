/*
 * Holds process-wide state for the book's screens. It picks one of four languages from the device
 * locale, and it finds raw and drawable resources by name at run time. It also owns a single
 * MediaPlayer that screens play through, so a sound started on one screen can be paused, made to
 * loop or replaced from another.
 */
package com.cyratia.book.foxNLion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;

public class MainApplication extends Application {
	
	public enum Language { EN, CN, CH, JP }
	
	public List<Activity> allActivity = new ArrayList<Activity>();
	/**
	 * Null until the first playSound call; pauseSound and setSoundLooping do nothing while it is
	 * null.
	 */
	MediaPlayer mediaPlayer;
	
	// CH is traditional Chinese (Taiwan, Hong Kong), CN simplified Chinese.
	public Language getLanguage() {
		Locale locale = getResources().getConfiguration().locale;
		String country = locale.getCountry();
		// For example, zh-TW gives CH, while zh-CN or a bare zh gives CN; ja gives JP and every
		// other language falls back to EN.
		if (locale.getLanguage().equals("zh")) {
			return country.equals("TW") || country.equals("HK") ? Language.CH : Language.CN;
		}
		return locale.getLanguage().equals("ja") ? Language.JP : Language.EN;
	}
	
	/**
	 * getIdentifier yields 0 when no raw resource has this name.
	 */
	public int getRawID(String name) {
		return getResources().getIdentifier(name, "raw", getPackageName());
	}
	
	public int getTextID(String name, Language language) {
		// For example, name "sleepmode" with Language.JP resolves the drawable
		// "page_sleepmode_text_jp".
		return getResources().getIdentifier(
				"page_" + name + "_text_" + language.toString().toLowerCase(), "drawable", getPackageName());
	}
	
	// One sound at a time: a new one stops and releases the one before.
	public void playSound(int resId, MediaPlayer.OnCompletionListener listener, boolean looping) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(this, resId);
		mediaPlayer.setOnCompletionListener(listener);
		mediaPlayer.setLooping(looping);
		mediaPlayer.start();
	}
	
	public void playSound(int resId, MediaPlayer.OnCompletionListener listener) {
		// Plays the sound once, without looping.
		playSound(resId, listener, false);
	}
	
	public void playPageFlipSound() {
		playSound(R.raw.pageflipsound, null);
	}
	
	public void pauseSound() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}
	
	public void setSoundLooping(boolean looping) {
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(looping);
		}
	}
}
