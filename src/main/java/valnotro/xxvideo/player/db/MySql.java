package valnotro.xxvideo.player.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import valnotro.xxvideo.player.app.MyApp;
import valnotro.xxvideo.player.model.Track;

/**
 * Playlist and favorite operations over MyProvider, and deleting a video from the device. The
 * favorite item URI table_favorite/<track id> is matched against track_id.
 */
public class MySql {

	private static final String PLAYLIST_NAME = "playlist_name";

	/** False when no row was made, as for a name that is already taken. */
	public static boolean createPlaylist(Context context, String name) {
		ContentValues values = new ContentValues();
		values.put(PLAYLIST_NAME, name);
		return context.getContentResolver().insert(MyProvider.PLAYLIST_URI, values) != null;
	}

	/** False when the video is already in that playlist; "" is the plain favorites list. */
	public static boolean addToPlaylist(Context context, Track track, String playlistName) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MyProvider.FAVORITE_URI, null, "track_id = ? AND playlist_name = ?",
				new String[]{track.getId(), playlistName}, null);
		try {
			if (cursor.getCount() > 0) {
				return false;
			}
		} finally {
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put(PLAYLIST_NAME, playlistName);
		values.put("type", track.getType());
		values.put("channel_title", track.getChannelTitle());
		values.put("track_id", track.getId());
		values.put("track_name", track.getTitle());
		values.put("stream", track.getPath());
		if (resolver.insert(MyProvider.FAVORITE_URI, values) == null) {
			return false;
		}
		MyApp.getInstance().addToFavoriteMap(track);
		return true;
	}

	/** Puts every row of the video into the playlist; false when none changed. */
	public static boolean moveToPlaylist(Context context, Track track, String playlistName) {
		ContentValues values = new ContentValues();
		values.put(PLAYLIST_NAME, playlistName);
		return context.getContentResolver().update(itemUri(track), values, null, null) > 0;
	}

	/** Removes the video from the playlist, or from all playlists when the name is null. */
	public static void removeFavorite(Context context, Track track, String playlistName) {
		context.getContentResolver().delete(itemUri(track), inPlaylist(playlistName), playlistArgs(playlistName));
		MyApp.getInstance().removeFromFavoriteMap(track);
	}

	/** Retitles the video in the playlist, or in all playlists when the name is null. */
	public static void renameFavorite(Context context, Track track, String playlistName, String newTitle) {
		ContentValues values = new ContentValues();
		values.put("track_name", newTitle);
		context.getContentResolver().update(itemUri(track), values, inPlaylist(playlistName), playlistArgs(playlistName));
	}

	/** Deletes the media record and the file; true when the file is gone. */
	public static boolean removeMedia(Context context, String id, String path) {
		context.getContentResolver().delete(ContentUris.withAppendedId(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id)), null, null);
		File file = new File(path);
		file.delete();
		return !file.exists();
	}

	private static Uri itemUri(Track track) {
		return Uri.withAppendedPath(MyProvider.FAVORITE_URI, track.getId());
	}

	private static String inPlaylist(String playlistName) {
		return playlistName == null ? null : PLAYLIST_NAME + " = ?";
	}

	private static String[] playlistArgs(String playlistName) {
		return playlistName == null ? null : new String[]{playlistName};
	}
}
