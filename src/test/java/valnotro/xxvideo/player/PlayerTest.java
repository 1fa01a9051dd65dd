/*
 * Drives video opening and playback through Robolectric. open() launches the track menu with a
 * media-store video, taps its open entry and returns the intent that screen started, and
 * lastViews() counts the track's rows in the provider's last-view table. The tests cover the
 * built-in player, the system viewer chosen by a static flag, and what happens when a video ends.
 */
package valnotro.xxvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import valnotro.xxvideo.player.db.MyProvider;
import valnotro.xxvideo.player.model.Track;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Each call builds a new menu activity. The menu must finish after the tap, or the assertion
	 * fails before any intent is returned.
	 */
	private Intent open(Track track, boolean fromLastView) {
		Activity menu = Robolectric.buildActivity(MM_MenuActivitymain_sion.class, new Intent(app, MM_MenuActivitymain_sion.class)
				.putExtra("EXTRA_TRACK", track).putExtra("EXTRA_FROM_LAST_VIEW", fromLastView)).setup().get();
		menu.findViewById(R.id.menuOpenVideo).performClick();
		assertTrue(menu.isFinishing());
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * Filters by the track's media-store id, so a count above 1 would mean repeated opens wrote
	 * duplicate rows.
	 */
	private int lastViews(Track track) {
		try (Cursor cursor = app.getContentResolver().query(MyProvider.LAST_VIEW_URI, null, "track_id = ?",
				new String[]{track.getId()}, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void builtInViewerPlaysAndRecordsTheLastView() throws Exception {
		Track video = Videos.add("Movies/", "holiday.mp4");
		Intent player = open(video, false);
		assertEquals(MM_PlayerActivity_sion.class.getName(), player.getComponent().getClassName());
		assertEquals(video.getPath(), ((Track) player.getParcelableExtra("EXTRA_TRACK")).getPath());
		assertEquals(1, lastViews(video));
		// A second open flagged as coming from the last-view list leaves the count at 1, so no
		// extra row is written.
		open(video, true);
		assertEquals(1, lastViews(video));
	}

	@Test
	public void systemViewerGetsTheFileWhenBuiltInIsOff() throws Exception {
		// The flag is static, so the system viewer stays selected for the rest of this test.
		MM_BaseActivity_sion.isBUiltInVideoViewer = false;
		Track video = Videos.add("Movies/", "holiday.mp4");
		Intent view = open(video, false);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		// The viewer gets a content URI, not the file path: a track with id 5 becomes the external
		// video content URI with 5 appended.
		assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(video.getId())),
				view.getData());
	}

	@Test
	public void endOfVideoPlaysTheNextOfItsFolderOrCloses() throws Exception {
		Track first = Videos.add("Movies/", "a.mp4");
		Videos.add("DCIM/Camera/", "b.mp4");
		Track next = Videos.add("Movies/", "c.mp4");
		// A saved volume of 40 is expected to reach the player as 0.4, that is 40 divided by 100.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("player_volum_video", 40).commit();
		MM_PlayerActivity_sion player = Robolectric.buildActivity(MM_PlayerActivity_sion.class,
				new Intent(app, MM_PlayerActivity_sion.class).putExtra("EXTRA_TRACK", first)).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
		assertEquals(first.getPath(), video.getVideoPath());
		// Robolectric's VideoView plays nothing, so the listeners are called by hand with a fresh
		// MediaPlayer whose volume can be read back through its shadow.
		MediaPlayer mp = new MediaPlayer();
		video.getOnPreparedListener().onPrepared(mp);
		assertEquals(0.4f, shadowOf(mp).getLeftVolume(), 0.001f);

		// When a.mp4 ends, c.mp4 is loaded and b.mp4 is skipped because it lies in DCIM/Camera.
		// When c.mp4 ends, no later Movies video remains, so the player closes.
		video.getOnCompletionListener().onCompletion(mp);
		assertEquals(next.getPath(), video.getVideoPath());
		assertFalse(player.isFinishing());
		video.getOnCompletionListener().onCompletion(mp);
		assertTrue(player.isFinishing());

		// With switching off, the first completion closes the player even though c.mp4 would
		// follow.
		MM_BaseActivity_sion.isSwitchNextVideo = false;
		player = Robolectric.buildActivity(MM_PlayerActivity_sion.class,
				new Intent(app, MM_PlayerActivity_sion.class).putExtra("EXTRA_TRACK", first)).setup().get();
		shadowOf((VideoView) player.findViewById(R.id.video)).getOnCompletionListener().onCompletion(mp);
		assertTrue(player.isFinishing());
	}
}
