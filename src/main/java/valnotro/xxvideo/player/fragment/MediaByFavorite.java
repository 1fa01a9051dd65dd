/*
 * Reuses MediaByCategory's list, taps and toTrack, but loads every row of MyProvider's favorite
 * table, with columns ordered so that toTrack still works. Each finished load first rebuilds
 * MyApp's favorite map from the rows and then hands the cursor to the adapter. A broadcast
 * received while the fragment lives restarts loader 0, which runs onCreateLoader again.
 */
package valnotro.xxvideo.player.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import valnotro.xxvideo.player.MM_MenuActivity_sion;
import valnotro.xxvideo.player.app.MyApp;
import valnotro.xxvideo.player.db.MyProvider;

/**
 * The favorites page: the saved videos of every playlist. Loading them refills MyApp's favorite
 * map, and "ACTION_UPDATE_MAIN_FAVORITE" reloads them. Long-press opens the track menu.
 */
public class MediaByFavorite extends MediaByCategory {

	/** Columns 0-3 as MediaByCategory.toTrack reads them. */
	private static final String[] PROJECTION = {"track_id", "track_name", "stream", "channel_title",
			"_id", "playlist_name", "type"};

	/**
	 * Registered in onCreate and unregistered in onDestroy. Restarting loader 0 drops the old
	 * cursor and runs the query again.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getLoaderManager().restartLoader(0, null, MediaByFavorite.this);
		}
	};

	public MediaByFavorite() {
		// Set in the constructor because onCreateView reads it when it builds the adapter.
		titleColumn = "track_name";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not exported, so broadcasts from other apps do not reach it.
		getActivity().registerReceiver(receiver, new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE"),
				Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), MyProvider.FAVORITE_URI, PROJECTION, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		MyApp.getInstance().clearFavoriteMap();
		// Rewinds to before the first row because the cursor may already have been moved. Each row
		// adds its track_id (column 0) and its type (column 6).
		for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
			MyApp.getInstance().addToFavoriteMap(cursor.getString(0), cursor.getString(6));
		}
		super.onLoadFinished(loader, cursor);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) adapter.getItem(position);
		// Passes the row's playlist name, column 5, so the menu acts on that playlist's entry.
		startActivity(new Intent(getActivity(), MM_MenuActivity_sion.class)
				.putExtra("EXTRA_TRACK", toTrack(cursor))
				.putExtra("EXTRA_IS_FAVORITE", true)
				.putExtra("EXTRA_PLAYLIST_NAME", cursor.getString(5)));
		return true;
	}
}
