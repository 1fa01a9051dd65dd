/*
 * Exercises the app's content provider through the ContentResolver. It covers inserts, updates,
 * deletes, queries and MIME types for the playlist, favorite and last-view tables, addressed as a
 * whole table or through an item URI. It also checks that unknown paths are rejected.
 */
package valnotro.xxvideo.player.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Takes alternating column and value strings, so values("a", "b") gives a=b. An odd count
	 * throws on the missing value.
	 */
	private static ContentValues values(String... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(pairs[i], pairs[i + 1]);
		}
		return values;
	}

	/**
	 * Fails unless the query returns exactly one row, then returns that row's single column as a
	 * string.
	 */
	private String only(Uri uri, String column) {
		try (Cursor cursor = resolver.query(uri, new String[]{column}, null, null, null)) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			return cursor.getString(0);
		}
	}

	private int count(Uri uri) {
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void playlistRowsByTableAndItemUri() {
		Uri road = resolver.insert(MyProvider.PLAYLIST_URI, values("playlist_name", "Road"));
		// The first row in the fresh database gets id 1, and insert returns the table URI with
		// that id appended.
		assertEquals(ContentUris.withAppendedId(MyProvider.PLAYLIST_URI, 1), road);
		// A second playlist with an existing name is rejected, and insert returns null.
		assertNull(resolver.insert(MyProvider.PLAYLIST_URI, values("playlist_name", "Road")));
		resolver.insert(MyProvider.PLAYLIST_URI, values("playlist_name", "Sea"));

		assertEquals(1, resolver.update(road, values("playlist_name", "Trip"), null, null));
		assertEquals("Trip", only(road, "playlist_name"));
		assertEquals(1, resolver.delete(road, null, null));
		assertEquals("Sea", only(MyProvider.PLAYLIST_URI, "playlist_name"));
		// Item URIs report the single_ item type, and table URIs report the all_ directory type.
		assertEquals("vnd.android.cursor.item/vnd.sampledev.single_playlist", resolver.getType(road));
		assertEquals("vnd.android.cursor.dir/vnd.sampledev.all_playlist", resolver.getType(MyProvider.PLAYLIST_URI));
	}

	@Test
	public void favoriteAndLastViewItemsMatchTheTrackId() {
		Uri row = resolver.insert(MyProvider.FAVORITE_URI, values("track_id", "42", "playlist_name", "", "track_name", "a"));
		assertEquals(ContentUris.withAppendedId(MyProvider.FAVORITE_URI, 1), row);
		// This item URI ends in the track id 42 rather than the row id 1, and it still reaches the
		// row for update and delete.
		Uri track = Uri.withAppendedPath(MyProvider.FAVORITE_URI, "42");
		// The selection applies on top of the track id. Playlist Road does not match the stored
		// empty name, so nothing changes.
		assertEquals(0, resolver.update(track, values("track_name", "b"), "playlist_name = ?", new String[]{"Road"}));
		assertEquals(1, resolver.update(track, values("track_name", "b"), "playlist_name = ?", new String[]{""}));
		assertEquals("b", only(row, "track_name"));
		assertEquals(1, resolver.delete(track, null, null));
		assertEquals(0, count(MyProvider.FAVORITE_URI));
		assertEquals("vnd.android.cursor.item/vnd.sampledev.single_favorite", resolver.getType(track));

		resolver.insert(MyProvider.LAST_VIEW_URI, values("track_id", "7"));
		assertEquals(1, count(MyProvider.LAST_VIEW_URI));
		// Last-view rows are also deleted by appending the track id to the item URI.
		assertEquals(1, resolver.delete(Uri.withAppendedPath(MyProvider.LAST_VIEW_URI, "7"), null, null));
		assertEquals(0, count(MyProvider.LAST_VIEW_URI));
		assertEquals("vnd.android.cursor.dir/vnd.sampledev.all_last_view", resolver.getType(MyProvider.LAST_VIEW_URI));
	}

	@Test
	public void unknownUrisThrow() {
		// A path outside the known tables makes all five operations, including getType, throw
		// IllegalArgumentException.
		Uri other = Uri.parse("content://" + MyProvider.AUTHORITY + "/other");
		assertThrows(IllegalArgumentException.class, () -> resolver.query(other, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(other, values("a", "b")));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(other, values("a", "b"), null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(other, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(other));
	}
}
