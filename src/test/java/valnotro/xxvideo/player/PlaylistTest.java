/*
 * Exercises adding a track to favorites, creating playlists and moving favorites between them.
 * Results are checked through the provider's favorite table, the screens' result codes and their
 * toasts. Pickers load rows asynchronously, so each list check first waits through Videos.until,
 * which idles the main looper until the condition holds. playlistOf gives the stored playlist
 * name: null means no favorite row, and an empty string means the plain favorites.
 */
package valnotro.xxvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import valnotro.xxvideo.player.app.MyApp;
import valnotro.xxvideo.player.db.MyProvider;
import valnotro.xxvideo.player.db.MySql;
import valnotro.xxvideo.player.model.Track;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Id 42 and title Holiday are what the toasts and playlistOf lookups below expect.
	 */
	private final Track track = new Track("42", "Holiday", "/videos/holiday.mp4", "xxvideo", "Movies");

	private <T extends Activity> T open(Class<T> screen, Track extra) {
		return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("EXTRA_TRACK", extra)).setup().get();
	}

	private String playlistOf(String trackId) {
		try (Cursor cursor = app.getContentResolver().query(MyProvider.FAVORITE_URI, new String[]{"playlist_name"},
				"track_id = ?", new String[]{trackId}, null)) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	/**
	 * Each caller has created exactly one playlist, so a count of 1 means loading is done and row
	 * 0 is that playlist.
	 */
	private static void tapFirst(Activity picker) throws InterruptedException {
		ListView list = picker.findViewById(R.id.grid);
		Videos.until(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Videos.until(picker::isFinishing);
	}

	@Test
	public void tappingPlaylistAddsTheVideoOnce() throws Exception {
		MySql.createPlaylist(app, "Road");
		MMMoveToPlaylistActivity picker = open(MMMoveToPlaylistActivity.class, track);
		tapFirst(picker);
		assertEquals("Holiday was added to favorites", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("Road", playlistOf("42"));
		assertTrue(MyApp.getInstance().isFavorite(track));

		// Adding the same track to the same playlist again is refused with a toast and
		// RESULT_CANCELED instead of a second row.
		MMMoveToPlaylistActivity again = open(MMMoveToPlaylistActivity.class, track);
		tapFirst(again);
		assertEquals("Holiday is already in this playlist", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
	}

	@Test
	public void okAddsToThePlainFavoritesAndCancelAddsNothing() throws Exception {
		MMMoveToPlaylistActivity cancelled = open(MMMoveToPlaylistActivity.class, track);
		cancelled.findViewById(R.id.cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertNull(playlistOf("42"));

		MMMoveToPlaylistActivity picker = open(MMMoveToPlaylistActivity.class, track);
		picker.findViewById(R.id.ok).performClick();
		Videos.until(picker::isFinishing);
		// OK without a chosen playlist stores the favorite under an empty name, which differs from
		// the null returned when there is no row.
		assertEquals("", playlistOf("42"));
	}

	@Test
	public void newPlaylistFromNameScreenAppearsOnceInPicker() throws Exception {
		MMMoveToPlaylistActivity picker = open(MMMoveToPlaylistActivity.class, track);
		// Both rounds ask for the same name. The second one fails, so the picker still lists one
		// playlist.
		for (int i = 0; i < 2; i++) {
			picker.findViewById(R.id.newButton).performClick();
			Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
			MMMakePlaylistActivity name = Robolectric.buildActivity(MMMakePlaylistActivity.class, ask).setup().get();
			((EditText) name.findViewById(R.id.titleEdit)).setText(" Road ");
			name.findViewById(R.id.ok).performClick();
			assertTrue(name.isFinishing());
			// Hands the name screen's result to the picker, as the system would when that screen
			// finishes.
			shadowOf(picker).receiveResult(ask, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		}
		Videos.until(() -> app.getString(R.string.playlist_created_fail).equals(ShadowToast.getTextOfLatestToast()));
		ListView list = picker.findViewById(R.id.grid);
		Videos.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("Road", ((Cursor) list.getAdapter().getItem(0)).getString(1));
	}

	@Test
	public void nameScreenRefusesAnEmptyNameAndCancels() {
		MMMakePlaylistActivity name = Robolectric.setupActivity(MMMakePlaylistActivity.class);
		((EditText) name.findViewById(R.id.titleEdit)).setText("  ");
		name.findViewById(R.id.ok).performClick();
		assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
		assertFalse(name.isFinishing());
		name.findViewById(R.id.cancel).performClick();
		assertTrue(name.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(name).getResultCode());
	}

	@Test
	public void movingAFavoriteChangesItsPlaylist() throws Exception {
		MySql.addToPlaylist(app, track, "");
		MySql.createPlaylist(app, "Road");
		MMMoveToOtherPlaylistActivity mover = open(MMMoveToOtherPlaylistActivity.class, track);
		// Road is the only playlist, so tapping row 0 moves the favorite from the plain favorites
		// into it.
		tapFirst(mover);
		assertEquals("Road", playlistOf("42"));
		assertEquals(Activity.RESULT_OK, shadowOf(mover).getResultCode());
		assertEquals("Holiday was moved to playlist Road", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickersWithoutATrackFinishAtOnce() {
		// A missing track closes the picker before its list is inflated, so the grid view is
		// absent.
		MMMoveToPlaylistActivity picker = open(MMMoveToPlaylistActivity.class, null);
		assertTrue(picker.isFinishing());
		assertNull(picker.findViewById(R.id.grid));
		assertTrue(open(MMMoveToOtherPlaylistActivity.class, null).isFinishing());
	}
}
