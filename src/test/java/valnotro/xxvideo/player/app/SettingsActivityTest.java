/*
 * Drives the settings screen's preference fragment. change() calls a preference's change listener
 * directly and requires it to accept the value; the tests then read the resulting static flags,
 * summaries and started intents. Each test gets its own controller and fragment, because JUnit
 * builds a fresh instance for every test method.
 */
package valnotro.xxvideo.player.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import valnotro.xxvideo.player.MM_BaseActivity_sion;
import valnotro.xxvideo.player.MM_MainActivity_sion;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
	/**
	 * The preference fragment sits in the activity's content container.
	 */
	private final PreferenceFragment fragment = (PreferenceFragment) controller.get().getFragmentManager()
			.findFragmentById(android.R.id.content);

	private void change(String key, Object value) {
		Preference preference = fragment.findPreference(key);
		// Calling the listener directly skips the preference's own saving, so only the listener's
		// effects are seen.
		assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
	}

	@Test
	public void layoutSummaryAndFlagsFollowChanges() {
		ListPreference layout = (ListPreference) fragment.findPreference("layout");
		assertEquals("List", layout.getSummary());
		// Layout value "1" maps to the Grid summary and to sLayout 1.
		change("layout", "1");
		assertEquals("Grid", layout.getSummary());
		assertEquals(1, MM_BaseActivity_sion.sLayout);

		change("sleep_mode_off", true);
		change("portrait_mode_off", true);
		change("switch_to_next_video", false);
		change("main_video_viewer", false);
		assertTrue(MM_BaseActivity_sion.isSleepMode);
		assertTrue(MM_BaseActivity_sion.isPortraitMode);
		assertFalse(MM_BaseActivity_sion.isSwitchNextVideo);
		assertFalse(MM_BaseActivity_sion.isBUiltInVideoViewer);
	}

	@Test
	public void shareAndRateOpenTheStorePage() {
		// Share and rate both point at this one store page string.
		String page = "https://market.android.com/details?id=valnotro.xxvideo.player";
		Preference share = fragment.findPreference("share_app");
		share.getOnPreferenceClickListener().onPreferenceClick(share);
		// Share wraps, in a chooser, an ACTION_SEND that carries the page as text. Rate views the
		// page directly.
		Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(page, send.getStringExtra(Intent.EXTRA_TEXT));

		Preference rate = fragment.findPreference("rate_app");
		rate.getOnPreferenceClickListener().onPreferenceClick(rate);
		Intent view = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(page, view.getDataString());
	}

	@Test
	public void leavingAfterLayoutChangeRelaunchesMainScreen() {
		change("layout", "1");
		// Recreating the screen for a configuration change must not start the main screen.
		controller.recreate();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		controller.pause().stop().destroy();
		Intent restart = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(MM_MainActivity_sion.class.getName(), restart.getComponent().getClassName());
		// NEW_TASK with CLEAR_TASK starts the main screen in a fresh task, so screens built with
		// the old layout are cleared. Masking ignores any other flags.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}
}
