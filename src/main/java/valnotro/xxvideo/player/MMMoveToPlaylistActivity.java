/*
 * Adds the track passed in the launching intent to a playlist the user picks from a list loaded
 * from MyProvider.PLAYLIST_URI. A CursorLoader fills the adapter. Tapping a row reads its
 * playlist_name and hands it to addToPlaylist, which writes on a worker thread and posts the
 * toast, result and finish back through the main-thread handler. The new button opens
 * MMMakePlaylistActivity for a result. A returned name is stored on a worker thread, and the
 * loader then restarts so the new playlist appears in the list.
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
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import valnotro.xxvideo.player.db.MyProvider;
import valnotro.xxvideo.player.db.MySql;
import valnotro.xxvideo.player.model.Track;

public class MMMoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	
	private Track track;
	private ImageView mNew;
	
	/**
	 * onActivityResult checks this request code to spot the reply from MMMakePlaylistActivity.
	 */
	protected static final int REQUEST_CREATE_PLAYLIST = 3340;
	/**
	 * The handler is created while the activity is constructed, so it runs posted work on the main
	 * thread, where toasts, setResult, finish and loader calls belong.
	 */
	private Handler handler = new Handler();
	
	private ListView mList;
	
	protected CustomCursorAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		track = getIntent().getParcelableExtra("EXTRA_TRACK");
		if (track == null) {
			// Without a track there is nothing to add, so the activity closes before any view or
			// loader is set up.
			finish();
			return;
		}
		
		setContentView(R.layout.mmactivity_move_to_playlist);
		mList = (ListView) findViewById(R.id.grid);
		mNew = (ImageView) findViewById(R.id.newButton);
		mNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MMMoveToPlaylistActivity.this, MMMakePlaylistActivity.class);
				startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
			}
		});
		Button cancel = (Button)findViewById(R.id.cancel);
		// Both buttons share this activity's onClick, which tells them apart by view id.
		Button ok = (Button)findViewById(R.id.ok);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		
		initList();
	}
	
	private void initList() {
		String[] uiBindFrom = { "playlist_name" };
		int[] uiBindTo = { R.id.title };
		// The adapter has no cursor until onLoadFinished supplies one. Each row shows
		// playlist_name in R.id.title.
		adapter = new CustomCursorAdapter(this, R.layout.mmrow_add_to_playlist, null, uiBindFrom,
				uiBindTo, 0);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the adapter's cursor already positioned on the tapped
				// row, so the name read is that row's.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				if (cursor != null) {
					String playlistName = cursor.getString(cursor.getColumnIndex("playlist_name"));					
					addToPlaylist(playlistName);
				}
			}
		});
		// Id 12345 must match the id passed to restartLoader in onActivityResult so that a new
		// playlist reloads this same list.
		getLoaderManager().initLoader(12345, null, this);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// With a null projection, selection and sort, the provider's defaults decide the columns
		// and order. These must include playlist_name, plus the _id column that CursorAdapter
		// needs.
		Uri uri = MyProvider.PLAYLIST_URI;
		return new CursorLoader(this, uri, null , null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Null cursors are skipped, so the current rows stay on screen.
		if (adapter != null && cursor != null) {
			adapter.swapCursor(cursor);
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releasing the cursor here keeps the adapter from touching it after the loader closes it.
		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}
	
	/**
	 * Only forwards to SimpleCursorAdapter, because bindView adds no behaviour of its own.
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
		// Only a successful reply to REQUEST_CREATE_PLAYLIST is acted on. The name from
		// "EXTRA_ALBUM_TITLE" is stored by createPlaylist off the main thread. On success, loader
		// 12345 restarts so the list re-queries. On failure, a long toast appears and the list is
		// left unchanged.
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
									 getLoaderManager().restartLoader(12345, null, MMMoveToPlaylistActivity.this);
								} else {
									Toast.makeText(MMMoveToPlaylistActivity.this, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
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
		// Cancel finishes without calling setResult, so the caller sees RESULT_CANCELED.
		switch(v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.ok:
			addToPlaylist("");
			break;
		}
	}
	
	/**
	 * The write runs on a new thread so MySql.addToPlaylist stays off the main thread, and the
	 * outcome is posted to the handler. For example, adding "Clip" successfully shows "Clip
	 * <added_in_favorite>" and returns RESULT_OK. A failure shows "Clip
	 * <cannot_add_into_favorite>" without calling setResult. The activity finishes in both cases.
	 */
	private void addToPlaylist(final String playlistName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean added = MySql.addToPlaylist(getApplicationContext(),
						track, playlistName);

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (added) {
							Toast.makeText(MMMoveToPlaylistActivity.this,
									track.getName() + " " + getResources().getString(R.string.added_in_favorite), Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
						} else {
							Toast.makeText(MMMoveToPlaylistActivity.this,
									track.getName() + " " + getResources().getString(R.string.cannot_add_into_favorite),Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				});
			}
		}).start();
	}
}
