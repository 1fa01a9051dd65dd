/*
 * Lists the playlists read from MyProvider.PLAYLIST_URI and moves the track passed in the
 * launching intent into the playlist the user taps. A CursorLoader fills the list adapter. A tap
 * reads that row's playlist_name, runs the move on a worker thread, and posts back to the
 * main-thread handler to show a toast, set the activity result and close. The new button opens
 * MMMakePlaylistActivity for a result. When that succeeds, the returned name is stored on a worker
 * thread and the loader restarts so the list shows the new playlist.
 */
package valnotro.xxvideo.player;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import valnotro.xxvideo.player.db.MyProvider;
import valnotro.xxvideo.player.db.MySql;
import valnotro.xxvideo.player.model.Track;

public class MMMoveToOtherPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	
	private Track mTrack;
	private ImageView mNew;
	
	/**
	 * onActivityResult checks this request code to recognise the reply from
	 * MMMakePlaylistActivity.
	 */
	protected static final int REQUEST_CREATE_PLAYLIST = 3340;
	/**
	 * The handler is built in a field initializer, so it binds to the looper of the thread that
	 * creates the activity, which is the main thread. Worker threads post toasts, setResult,
	 * finish and loader calls through it because those must run there.
	 */
	private Handler handler = new Handler();
	
	
	private LinearLayout mPrompt;
	private String mMediaType;
	
	private ListView mList;
	
	protected CustomCursorAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, so it runs first in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The track arrives as a Parcelable extra under "EXTRA_TRACK". Without one, the activity
		// closes before any view or loader exists, so the rest of the code can rely on mTrack
		// being non-null.
		mTrack = getIntent().getParcelableExtra("EXTRA_TRACK");
		if (mTrack == null) {
			finish();
			return;
		}
		mMediaType = mTrack.getType();
		
		setContentView(R.layout.mmactivity_move_to_other_playlist);
		mList = (ListView) findViewById(R.id.grid);
		mPrompt = (LinearLayout) findViewById(R.id.promptSec);
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		mNew = (ImageView) findViewById(R.id.newButton);
		mNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MMMoveToOtherPlaylistActivity.this, MMMakePlaylistActivity.class);
				startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
			}
		});
		initList();
	}
	
	private void initList() {
		String[] uiBindFrom = { "playlist_name" };
		int[] uiBindTo = { R.id.title };
		// The adapter starts with no cursor, and rows appear only once onLoadFinished swaps in the
		// loaded one. The playlist_name column is bound to R.id.title in each row.
		adapter = new CustomCursorAdapter(this, R.layout.mmrow_add_to_playlist, null, uiBindFrom,
				uiBindTo, 0);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For a cursor adapter, getItemAtPosition returns the shared cursor already moved
				// to the tapped row, so the name is read from that row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				if (cursor != null) {
					String playlistName = cursor.getString(cursor.getColumnIndex("playlist_name"));					
					addToPlaylist(playlistName);
				}
			}
		});
		// Loader id 12345 is also used by restartLoader in onActivityResult, and the two must
		// match for the reload to hit this list. initLoader reuses an existing loader with that id
		// instead of querying again.
		getLoaderManager().initLoader(12345, null, this);
	}
	
	/**
	 * mTrack is moved on a new thread so the database call stays off the main thread, and the
	 * outcome is posted to the handler. For example, moving "Clip" into "Favs" successfully shows
	 * "Clip <moved_to_playlist> Favs", returns RESULT_OK and closes. A failed move returns
	 * RESULT_CANCELED with no toast and also closes.
	 */
	private void addToPlaylist(final String playlistName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean moved = MySql.moveToPlaylist(getApplicationContext(),
						mTrack, playlistName);

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (moved) {
							Toast.makeText(MMMoveToOtherPlaylistActivity.this,
									mTrack.getName() + " " + getResources().getString(R.string.moved_to_playlist) + 
									" " + playlistName, Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
						} else {
							setResult(RESULT_CANCELED);
						}
						finish();
					}
				});
			}
		}).start();
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri uri = MyProvider.PLAYLIST_URI;
		return new CursorLoader(this, uri, null , null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null cursor is ignored, so the list keeps showing its previous rows.
		if (adapter != null && cursor != null) {
			adapter.swapCursor(cursor);
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Swapping in null drops the adapter's hold on the old cursor before the loader closes it.
		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}
	
	/**
	 * This adapter behaves like a plain SimpleCursorAdapter, since bindView only delegates to the
	 * superclass.
	 */
	protected class CustomCursorAdapter extends SimpleCursorAdapter {
		
		public CustomCursorAdapter(Context context, int row, Cursor c, String[] uiBindFrom,
				int[] uiBindTo, int flags) {
			super(context, row, c, uiBindFrom, uiBindTo, flags);
			LayoutInflater.from(context).inflate(row, null);
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CREATE_PLAYLIST:
				final String name = data.getStringExtra("EXTRA_ALBUM_TITLE");
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean result = MySql.createPlaylist(getApplicationContext(), name);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(result){
									 getLoaderManager().restartLoader(12345, null, MMMoveToOtherPlaylistActivity.this);
								} else {
									Toast.makeText(MMMoveToOtherPlaylistActivity.this, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}).start();
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.ok:
			addToPlaylist("");
			break;
		}
	}
}
