package valnotro.xxvideo.player.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.util.Locale;

import valnotro.xxvideo.player.MM_BaseActivity_sion;
import valnotro.xxvideo.player.MM_PlayerActivity_sion;
import valnotro.xxvideo.player.db.MyProvider;
import valnotro.xxvideo.player.model.Track;

/**
 * Small helpers shared by the screens: intents, text formatting, playing a video and restarting.
 */
public class MyUtils {

	public static boolean isCanLaunchIntent(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** The string as HTML bold text, for Html.fromHtml. */
	public static String getBoldString(Context context, int resId) {
		return "<b>" + context.getString(resId) + "</b>";
	}

	/** For example 125 gives "02:05" and 3725 gives "1:02:05". */
	public static String secondsToString(int seconds) {
		int hours = seconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** For example 1536 gives "1.5 KB". */
	public static String getFileSizeString(long size) {
		if (size < 1024) {
			return size + " B";
		}
		int unit = (int) (Math.log(size) / Math.log(1024));
		return String.format(Locale.US, "%.1f %cB", size / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
	}

	/**
	 * Opens the video in the built-in player or in the system's viewer, per the setting, and
	 * records it as the last view unless it was opened from the last views.
	 */
	public static void playVideo(Activity activity, Track track, boolean fromLastView) {
		if (MM_BaseActivity_sion.isBUiltInVideoViewer) {
			activity.startActivity(new Intent(activity, MM_PlayerActivity_sion.class).putExtra("EXTRA_TRACK", track));
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(ContentUris.withAppendedId(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(track.getId())), "video/*"));
		}
		if (!fromLastView) {
			ContentValues values = new ContentValues();
			values.put("track_id", track.getId());
			activity.getContentResolver().insert(MyProvider.LAST_VIEW_URI, values);
		}
	}

	/** Relaunches the launcher screen in a fresh task, so every screen is made anew. */
	public static void restartApplication(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		context.startActivity(Intent.makeRestartActivityTask(launch.getComponent()));
	}

	public static int getGlobalPrefInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}
}
