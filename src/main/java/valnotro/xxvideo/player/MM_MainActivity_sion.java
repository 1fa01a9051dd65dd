/*
 * Builds a drawer of three entries and turns a drawer tap into a page change or a new activity.
 * Both the drawer's click listener and the first creation go through
 * onNavigationDrawerItemSelected, which acts on the tapped position, so the drawer's list order
 * and the switch cases must stay in step.
 */
package valnotro.xxvideo.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import valnotro.xxvideo.player.app.SettingsActivity;
import valnotro.xxvideo.player.fragment.MediaByCategory;
import valnotro.xxvideo.player.fragment.MediaByFavorite;

/**
 * The launcher screen: a drawer of entries (all videos, favorites, settings) beside the page
 * shown in R.id.container. It opens on all videos.
 */
public class MM_MainActivity_sion extends MM_BaseActivity_sion implements MMNavigationDrawerCallbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mmactivity_main);

		ListView drawer = (ListView) findViewById(R.id.drawer);
		// The default ArrayAdapter row shows only toString(); this getView replaces that text with
		// the item's text and puts its icon on the row's left side.
		drawer.setAdapter(new ArrayAdapter<MMNavigationItem>(this, android.R.layout.simple_list_item_1, Arrays.asList(
				new MMNavigationItem(getString(R.string.videos), getDrawable(android.R.drawable.ic_media_play)),
				new MMNavigationItem(getString(R.string.favorites), getDrawable(android.R.drawable.star_on)),
				new MMNavigationItem(getString(R.string.settings), getDrawable(android.R.drawable.ic_menu_preferences)))) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(getItem(position).getText());
				view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getDrawable(), null, null, null);
				return view;
			}
		});
		drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onNavigationDrawerItemSelected(position);
			}
		});
		// Runs only on first creation; a recreated activity has saved state and makes no page
		// change here.
		if (savedInstanceState == null) {
			onNavigationDrawerItemSelected(0);
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Position 0 shows all videos through a null key and 1 shows the favorites. Position 2
		// starts settings and leaves the current page as it is. Any other position does nothing.
		switch (position) {
		case 0:
			changePage(MediaByCategory.newInstance(null));
			break;
		case 1:
			changePage(new MediaByFavorite());
			break;
		case 2:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		}
	}
}
