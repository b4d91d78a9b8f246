/*
 * Robolectric tests of the sleep-mode screen, checked from outside through the drawables in its
 * two image views, the raw resource loaded in the application's shared MediaPlayer, and the
 * activity's wakeLock. Every voice gets a fixed length, so idling the main looper that long ends
 * it and lets the screen move on. The tests cover language choice, page order and wrap-around,
 * release on stop and resume, the locked-screen case, and both ways back to the menu.
 */
package com.cyratia.book.foxNLion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SleepModeActivityTest {

	/**
	 * Length in milliseconds reported for every media source; finishVoice idles exactly this long.
	 */
	static final int VOICE_MILLIS = 1000;
	MainApplication application;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(VOICE_MILLIS, 0));
		application = (MainApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Finds a raw id by field name through reflection, so names built at run time, such as
	 * page_7_voice_en_1, can be compared; it throws if no such field exists.
	 */
	static int raw(String name) throws Exception {
		return R.raw.class.getField(name).getInt(null);
	}

	/**
	 * Reads the source of whatever player the application holds now, which changes with each
	 * playSound call.
	 */
	int playing() {
		return shadowOf(application.mediaPlayer).getSourceResId();
	}

	static int shown(SleepModeActivity activity, int viewId) {
		ImageView view = activity.findViewById(viewId);
		// 0 means the view holds no drawable, which is what the lifecycle test expects after a
		// stop.
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	void finishVoice() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VOICE_MILLIS));
	}

	@Test
	public void opensWithTheLanguagesTextAndPage3Voice() throws Exception {
		// zh-rTW expects the ch text but the same cn voice as zh-rCN.
		String[][] cases = { // qualifiers, text, voice
				{ "en", "page_sleepmode_text_en", "page_3_voice_en_1" },
				{ "ja", "page_sleepmode_text_jp", "page_3_voice_jp_1" },
				{ "zh-rCN", "page_sleepmode_text_cn", "page_3_voice_cn_1" },
				{ "zh-rTW", "page_sleepmode_text_ch", "page_3_voice_cn_1" } };
		for (String[] c : cases) {
			// Changing the qualifiers before each build changes the locale that getLanguage reads.
			RuntimeEnvironment.setQualifiers(c[0]);
			SleepModeActivity activity = Robolectric.buildActivity(SleepModeActivity.class).setup().get();
			assertEquals(c[0], R.drawable.page_sleepmode_bg, shown(activity, R.id.SleepModeBackgroundImageView));
			assertEquals(c[0], R.drawable.class.getField(c[1]).getInt(null), shown(activity, R.id.SleepModeTextImageView));
			assertEquals(c[0], raw(c[2]), playing());
			assertTrue(activity.wakeLock.isHeld());
		}
	}

	@Test
	public void eachVoiceThatEndsStartsTheNextPage() throws Exception {
		Robolectric.buildActivity(SleepModeActivity.class).setup();
		// Page 3 plays on open, then each ended voice starts the next page up to 22.
		for (int page = 4; page <= 22; page++) {
			finishVoice();
			assertEquals("page " + page, raw("page_" + page + "_voice_en_1"), playing());
		}
		finishVoice();
		assertEquals(R.raw.page_lastpage_voice, playing());
		// After the last-page voice the cycle restarts at page 3 and then goes on to 4.
		finishVoice();
		assertEquals(raw("page_3_voice_en_1"), playing());
		finishVoice();
		assertEquals(raw("page_4_voice_en_1"), playing());
	}

	@Test
	public void leavingPausesAndReleasesComingBackResumesTheReachedPage() throws Exception {
		ActivityController<SleepModeActivity> controller = Robolectric.buildActivity(SleepModeActivity.class).setup();
		SleepModeActivity activity = controller.get();
		// Reaching page 4 before leaving shows that resume continues from that page instead of
		// going back to 3.
		finishVoice();
		controller.pause().stop();
		assertFalse(application.mediaPlayer.isPlaying());
		assertFalse(activity.wakeLock.isHeld());
		assertEquals(0, shown(activity, R.id.SleepModeBackgroundImageView));
		assertEquals(0, shown(activity, R.id.SleepModeTextImageView));

		controller.restart().resume();
		assertEquals(raw("page_4_voice_en_1"), playing());
		assertTrue(application.mediaPlayer.isPlaying());
		assertTrue(activity.wakeLock.isHeld());
		assertEquals(R.drawable.page_sleepmode_bg, shown(activity, R.id.SleepModeBackgroundImageView));
		assertEquals(R.drawable.page_sleepmode_text_en, shown(activity, R.id.SleepModeTextImageView));
		// usage sessions reach the analytics stand-in
		assertEquals(3, ShadowLog.getLogsForTag("MobclickAgent").size());
	}

	@Test
	public void withTheScreenLockedSoundAndLockAreKept() {
		ActivityController<SleepModeActivity> controller = Robolectric.buildActivity(SleepModeActivity.class).setup();
		// Restricted input mode makes the keyguard report the screen as locked; stopping must then
		// keep the voice playing and the lock held.
		shadowOf((KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
		controller.pause().stop();
		assertTrue(application.mediaPlayer.isPlaying());
		assertTrue(controller.get().wakeLock.isHeld());
	}

	@Test
	public void backKeyAndBackButtonReturnToTheMenu() {
		// way 0 sends the back key and way 1 clicks the on-screen back button; each must release
		// the lock, play the page-flip sound, start MenuActivity and finish.
		for (int way = 0; way < 2; way++) {
			SleepModeActivity activity = Robolectric.buildActivity(SleepModeActivity.class).setup().get();
			if (way == 0) {
				// true means the activity consumed the key.
				assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			} else {
				activity.findViewById(R.id.SleepModeBackButton).performClick();
			}
			assertFalse(activity.wakeLock.isHeld());
			assertEquals(R.raw.pageflipsound, playing());
			assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void destroyingReleasesTheLock() {
		ActivityController<SleepModeActivity> controller = Robolectric.buildActivity(SleepModeActivity.class).setup();
		// The lock must be released by the time destroy finishes.
		controller.pause().stop().destroy();
		assertFalse(controller.get().wakeLock.isHeld());
	}
}
