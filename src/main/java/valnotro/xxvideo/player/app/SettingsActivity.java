/*
 * Shows the preference screen from R.xml.settings and keeps the static flags on
 * MM_BaseActivity_sion in step with each change, so the rest of the app sees new values without
 * rereading preferences. Changes to layout, and actual changes to sleep or portrait mode, set a
 * shared static flag. When the activity is destroyed for good with that flag set, the whole app is
 * restarted. The fragment also has share and rate entries that point to the store page for this
 * package.
 */
package valnotro.xxvideo.player.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import valnotro.xxvideo.player.MM_BaseActivity_sion;
import valnotro.xxvideo.player.R;
import valnotro.xxvideo.player.utils.MyUtils;

public class SettingsActivity extends PreferenceActivity {

	/**
	 * Static so the fragment's anonymous listeners can set it. Nothing in this class ever clears
	 * it.
	 */
	private static boolean isRestartApp = false;


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The action bar is styled before super.onCreate. Any exception during styling, such as
		// the title lookup yielding no view, is swallowed so the screen still opens.
		ActionBar actionbar = getActionBar();


		if(actionbar != null) {
			try {
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowTitleEnabled(true);

				// Looks up the platform's own action bar title view by resource name, because no
				// public constant exposes it.
				int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
				TextView abTitle = (TextView) findViewById(titleId);

				actionbar.setBackgroundDrawable(new ColorDrawable(0xFFF2F2F2));
				abTitle.setTextColor(Color.BLACK);
			}catch (Exception e){}
		}
		super.onCreate(savedInstanceState);


		// replace rather than add means a fragment restored after recreation is swapped out
		// instead of being stacked with a second copy.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The restart happens after the screen closes, so a restart-worthy change is only applied
		// on leaving settings, not when a rotation recreates the screen.
		if(isRestartApp && !isChangingConfigurations()) {
			MyUtils.restartApplication(SettingsActivity.this);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up in the action bar only closes the screen; onDestroy then decides whether to
			// restart.
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public static class SettingsFragment extends PreferenceFragment {

		protected static final String TAG = "MySettings";

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings);

			final String entries_layout[] = getResources().getStringArray(R.array.entries_layout);

			final ListPreference layout = (ListPreference) findPreference("layout");
			// The stored value is an index into entries_layout; for example, value "1" shows
			// entries_layout[1] as the summary.
			layout.setSummary(entries_layout[Integer.valueOf(layout.getValue())]);
			layout.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					// newValue is the new string value before it is saved. Returning true lets the
					// preference persist it.
					Integer val = Integer.valueOf(newValue.toString());

					// Any layout selection requests a restart, even re-picking the current value.
					isRestartApp = true;
					MM_BaseActivity_sion.sLayout = val;
					layout.setSummary(entries_layout[val]);

					return true;
				}
			});

			final CheckBoxPreference sleep_mode = (CheckBoxPreference) findPreference("sleep_mode_off");
			sleep_mode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean result = (boolean) newValue;

					// Only a value different from the live static flag requests a restart. The
					// flag is never cleared here, so toggling on and back off still restarts.
					if(MM_BaseActivity_sion.isSleepMode != result) {
						isRestartApp = true;
					}

					MM_BaseActivity_sion.isSleepMode = result;

					return true;
				}
			});

			final CheckBoxPreference switch_to_next_video = (CheckBoxPreference) findPreference("switch_to_next_video");
			switch_to_next_video.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean result = (boolean) newValue;

					// Takes effect immediately, with no restart.
					MM_BaseActivity_sion.isSwitchNextVideo = result;

					return true;
				}
			});

			final CheckBoxPreference portrait_mode = (CheckBoxPreference) findPreference("portrait_mode_off");
			portrait_mode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean result = (boolean) newValue;

					if(MM_BaseActivity_sion.isPortraitMode != result) {
						isRestartApp = true;
					}

					MM_BaseActivity_sion.isPortraitMode = result;

					return true;
				}
			});

			final CheckBoxPreference main_video_viewer = (CheckBoxPreference) findPreference("main_video_viewer");
			main_video_viewer.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean result = (boolean) newValue;

					// Takes effect immediately, with no restart.
					MM_BaseActivity_sion.isBUiltInVideoViewer = result;

					return true;
				}
			});
			Spannable summary = new SpannableString(getString(R.string.settings_video_viewer_summary));
			// Colors the whole summary white, spanning from 0 to its length.
			summary.setSpan(new ForegroundColorSpan(Color.WHITE), 0, summary.length(), 0);

			main_video_viewer.setSummary(summary);

			final Preference share_app = findPreference("share_app");
			share_app.setOnPreferenceClickListener(new OnPreferenceClickListener(){    
				public boolean onPreferenceClick(Preference preference) {

					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
					sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id=" + getActivity().getPackageName());
					startActivity(Intent.createChooser(sharingIntent, getString(R.string.settings_share_app)));


					// Returning false does not mark the click as handled, so the preference's
					// default click handling still runs.
					return false;
				}
			});

			final Preference rate_app = findPreference("rate_app");
			rate_app.setOnPreferenceClickListener(new OnPreferenceClickListener(){    
				public boolean onPreferenceClick(Preference preference) {

					String url = "https://market.android.com/details?id=" + getActivity().getPackageName();
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);

					return false;
				}
			});

		}

	}

}
