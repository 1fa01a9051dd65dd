/*
 * Runs the launcher screen under Robolectric. The first test checks the drawer's entries, the
 * all-videos page and the settings entry. The second checks that the favorites page lists provider
 * rows, rebuilds MyApp's favorite map on each load, reloads only on its broadcast, and opens the
 * favorites menu with the row's playlist.
 */
package valnotro.xxvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valnotro.xxvideo.player.app.MyApp;
import valnotro.xxvideo.player.app.SettingsActivity;
import valnotro.xxvideo.player.db.MySql;
import valnotro.xxvideo.player.model.Track;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void listsEntriesShowsVideosAndOpensSettings() throws Exception {
		Videos.add("Movies/", "b.mp4");
		Videos.add("DCIM/Camera/", "a.mp4");
		MM_MainActivity_sion activity = Robolectric.setupActivity(MM_MainActivity_sion.class);
		ListView drawer = activity.findViewById(R.id.drawer);
		assertEquals(3, drawer.getAdapter().getCount());
		// Passing null as convertView makes the adapter inflate a fresh row, so the overridden
		// getView sets its text.
		assertEquals("Favorites", ((TextView) drawer.getAdapter().getView(1, null, drawer)).getText().toString());
		AbsListView videos = activity.findViewById(R.id.grid);
		// The first page shows all videos, so both folders count, which gives 2 rows.
		Videos.until(() -> videos.getAdapter().getCount() == 2);
		shadowOf(videos).performItemClick(0);
		// The built-in player is expected; playVideo starts it only while
		// MM_BaseActivity_sion.isBUiltInVideoViewer is set.
		assertEquals(MM_PlayerActivity_sion.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(drawer).performItemClick(2);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void favoritesPageListsRefillsTheMapAndReloadsOnBroadcast() throws Exception {
		Track holiday = Videos.add("Movies/", "holiday.mp4");
		MySql.addToPlaylist(app, holiday, "Road");
		// Emptied so that isFavorite below can only be true if the page's load refilled the map.
		MyApp.getInstance().clearFavoriteMap();
		MM_MainActivity_sion activity = Robolectric.setupActivity(MM_MainActivity_sion.class);
		shadowOf((ListView) activity.findViewById(R.id.drawer)).performItemClick(1);
		// Runs the pending page change so the favorites fragment is in place before its list is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView favorites = activity.findViewById(R.id.grid);
		Videos.until(() -> favorites.getAdapter().getCount() == 1);
		assertTrue(MyApp.getInstance().isFavorite(holiday));

		// A row written behind the provider's back shows only once the broadcast asks for a reload.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("db_watch_video").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// Playlist '' is the plain favorites list. The type 'xxvideo' lands in column 6, which
		// onLoadFinished passes to the map together with track_id '77'.
		db.execSQL("INSERT INTO table_favorite (track_id, track_name, playlist_name, type) VALUES ('77', 'clip', '', 'xxvideo')");
		db.close();
		shadowOf(Looper.getMainLooper()).idle();
		// Still 1 after idling, because nothing has restarted the loader yet.
		assertEquals(1, favorites.getAdapter().getCount());
		app.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
		Videos.until(() -> favorites.getAdapter().getCount() == 2);
		assertTrue(MyApp.getInstance().isFavoriteChannel("77"));

		// Position 0 is expected to be the holiday row, which was added first, so the extras must
		// carry its playlist, Road.
		favorites.getOnItemLongClickListener().onItemLongClick(favorites, null, 0, 0);
		Intent menu = shadowOf(activity).getNextStartedActivity();
		assertEquals(MM_MenuActivity_sion.class.getName(), menu.getComponent().getClassName());
		assertEquals(holiday.getPath(), ((Track) menu.getParcelableExtra("EXTRA_TRACK")).getPath());
		assertTrue(menu.getBooleanExtra("EXTRA_IS_FAVORITE", false));
		assertEquals("Road", menu.getStringExtra("EXTRA_PLAYLIST_NAME"));
	}
}
