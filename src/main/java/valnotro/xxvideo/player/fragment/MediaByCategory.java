/*
 * Queries MediaStore's external videos through a CursorLoader and binds each row's title into a
 * list or a grid, chosen from MM_BaseActivity_sion.sLayout. The loader's cursor is swapped into
 * the adapter. Taps read the adapter's cursor row back into a Track through toTrack, which relies
 * on the column order of PROJECTION. A subclass can replace the loader and the shown column, as
 * the favorites page does, and keep the same tap handling.
 */
package valnotro.xxvideo.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import valnotro.xxvideo.player.MM_BaseActivity_sion;
import valnotro.xxvideo.player.MM_MenuActivitymain_sion;
import valnotro.xxvideo.player.R;
import valnotro.xxvideo.player.model.Track;
import valnotro.xxvideo.player.utils.MyUtils;

/**
 * Lists the device's videos of one category (the folder they lie in), or all of them for a null
 * key, as a list or a grid per the layout setting. Tap plays a video, long-press opens its menu.
 */
public class MediaByCategory extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * The column order is fixed: toTrack reads the id, title, path and folder name by index 0 to
	 * 3.
	 */
	private static final String[] PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
			MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

	/**
	 * The column bound into each row's title view. onCreateView reads it when it builds the
	 * adapter, so a subclass must set it before then, for example in its constructor.
	 */
	protected String titleColumn = MediaStore.Video.Media.TITLE;
	protected SimpleCursorAdapter adapter;

	public static MediaByCategory newInstance(String key) {
		MediaByCategory fragment = new MediaByCategory();
		Bundle args = new Bundle();
		args.putString("EXTRA_KEY", key);
		fragment.setArguments(args);
		return fragment;
	}

	/** The videos of the category, in the order the lists show them. */
	public static CursorLoader newLoader(Context context, String key) {
		// A null key drops the selection and lists every video. MM_PlayerActivity_sion walks this
		// same title order to find the next video.
		return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
				key == null ? null : MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?",
				key == null ? null : new String[]{key}, MediaStore.Video.Media.TITLE);
	}

	/** The track of the cursor's row; its columns are those of newLoader. */
	public static Track toTrack(Cursor cursor) {
		// The type is always "xxvideo", whatever the row holds; the folder name becomes the
		// channel title.
		return new Track(cursor.getString(0), cursor.getString(1), cursor.getString(2), "xxvideo", cursor.getString(3));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A value of 1 picks the grid layout; any other value picks the list layout.
		AbsListView list = (AbsListView) inflater.inflate(MM_BaseActivity_sion.sLayout == 1
				? R.layout.mmfragment_grid : R.layout.mmfragment_list, container, false);
		adapter = new SimpleCursorAdapter(getActivity(), R.layout.mmrow_add_to_playlist, null,
				new String[]{titleColumn}, new int[]{R.id.title}, 0);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		// The adapter starts with no cursor; rows appear once loader 0 delivers to onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
		return list;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return newLoader(getActivity(), getArguments().getString("EXTRA_KEY"));
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem returns the adapter's cursor moved to the tapped row, so toTrack reads that row.
		MyUtils.playVideo(getActivity(), toTrack((Cursor) adapter.getItem(position)), false);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(getActivity(), MM_MenuActivitymain_sion.class)
				.putExtra("EXTRA_TRACK", toTrack((Cursor) adapter.getItem(position))));
		return true;
	}
}
