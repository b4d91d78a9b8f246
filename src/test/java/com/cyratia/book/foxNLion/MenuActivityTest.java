/*
 * Robolectric test that resolves the package's launch intent to its activity and checks that it is
 * the menu. It then clicks the sleep-mode button and builds the activity the menu started from
 * that intent. It expects the English page 3 voice to be loaded in the shared player.
 */
package com.cyratia.book.foxNLion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app from the manifest's launcher, as the README's start command does. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	static Activity start(Intent intent) throws Exception {
		// Loads the class named by the intent's component, so any activity an intent points to can
		// be built with that same intent.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start and resume.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	@Test
	public void launcherOpensTheMenuAndItsButtonOpensSleepMode() throws Exception {
		// Every media source reports a 1000 ms length and no prepare delay, so MediaPlayer.create
		// succeeds under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context context = RuntimeEnvironment.getApplication();
		Activity menu = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		assertTrue(menu instanceof MenuActivity);

		menu.findViewById(R.id.SleepModeButtonImageView).performClick();
		assertTrue(menu.isFinishing());
		Activity sleepMode = start(shadowOf(menu).getNextStartedActivity());
		assertTrue(sleepMode instanceof SleepModeActivity);
		MainApplication application = (MainApplication) sleepMode.getApplication();
		// Robolectric's default locale is English, so getLanguage returns EN.
		assertEquals(R.raw.page_3_voice_en_1, shadowOf(application.mediaPlayer).getSourceResId());
	}
}
