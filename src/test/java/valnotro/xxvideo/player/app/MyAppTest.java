/*
 * Verifies that the application copies saved preferences into static flags of the base activity
 * when it starts. It also checks that screens turn those flags into orientation and keep-screen-on
 * window settings.
 */
package valnotro.xxvideo.player.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valnotro.xxvideo.player.MM_BaseActivity_sion;
import valnotro.xxvideo.player.MM_MainActivity_sion;
import valnotro.xxvideo.player.model.Constant;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

	@Test
	public void appStartCopiesSavedSettingsIntoFlags() {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		assertSame(app, MyApp.getInstance());
		// With no saved settings, the built-in viewer and next-video switching start on and the
		// layout is 0.
		assertTrue(MM_BaseActivity_sion.isBUiltInVideoViewer);
		assertTrue(MM_BaseActivity_sion.isSwitchNextVideo);
		assertEquals(0, MM_BaseActivity_sion.sLayout);

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("main_video_viewer", false).putBoolean("switch_to_next_video", false)
				.putBoolean("portrait_mode_off", true).putBoolean("sleep_mode_off", true)
				.putString("layout", "1").putInt(Constant.PREF_SEARCH_ORDERS, 2).commit();
		app.onCreate();
		assertFalse(MM_BaseActivity_sion.isBUiltInVideoViewer);
		assertFalse(MM_BaseActivity_sion.isSwitchNextVideo);
		assertTrue(MM_BaseActivity_sion.isPortraitMode);
		assertTrue(MM_BaseActivity_sion.isSleepMode);
		// The layout string "1" arrives as the integer 1, and the sort order int passes through as
		// 2.
		assertEquals(1, MM_BaseActivity_sion.sLayout);
		assertEquals(2, MM_BaseActivity_sion.sSortOrder);
	}

	@Test
	public void screensKeepPortraitAndScreenOnPerFlags() {
		MM_MainActivity_sion plain = Robolectric.setupActivity(MM_MainActivity_sion.class);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, plain.getRequestedOrientation());
		// Masking picks out the keep-screen-on bit among the window's other flags.
		assertEquals(0, plain.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Flags are read when a screen is set up, so only the activity built after this change is
		// affected.
		MM_BaseActivity_sion.isPortraitMode = true;
		MM_BaseActivity_sion.isSleepMode = true;
		MM_MainActivity_sion kept = Robolectric.setupActivity(MM_MainActivity_sion.class);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, kept.getRequestedOrientation());
		assertTrue((kept.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
