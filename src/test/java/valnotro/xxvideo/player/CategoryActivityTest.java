/*
 * Drives MM_CategoryActivity_sion under Robolectric. The first test checks three things: only the
 * chosen folder's videos are listed, a long-press opens the main track menu with that video, and
 * the title image closes the screen. The second test checks the grid layout setting.
 */
package valnotro.xxvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valnotro.xxvideo.player.model.Track;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

	/**
	 * Builds the Track the way the menu's category entry sends it, with the folder name as both id
	 * and title.
	 */
	private static MM_CategoryActivity_sion open(String folder) {
		Track category = new Track();
		category.setId(folder);
		category.setTitle(folder);
		return Robolectric.buildActivity(MM_CategoryActivity_sion.class,
				new Intent(RuntimeEnvironment.getApplication(), MM_CategoryActivity_sion.class)
						.putExtra("EXTRA_TRACK", category)).setup().get();
	}

	@Test
	public void listsOnlyTheFolderAndClosesFromTitleImage() throws Exception {
		Track movie = Videos.add("Movies/", "holiday.mp4");
		Videos.add("DCIM/Camera/", "clip.mp4");
		MM_CategoryActivity_sion activity = open("Movies");
		assertEquals("Movies", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		// Both layouts carry the id R.id.grid. With sLayout not set to 1, the list layout is
		// expected.
		AbsListView list = activity.findViewById(R.id.grid);
		assertTrue(list instanceof ListView);
		// Rows arrive only after the loader finishes, so the test waits. The DCIM clip must not be
		// counted.
		Videos.until(() -> list.getAdapter().getCount() == 1);
		assertEquals(movie.getId(), ((Cursor) list.getAdapter().getItem(0)).getString(0));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Intent menu = shadowOf(activity).getNextStartedActivity();
		assertEquals(MM_MenuActivitymain_sion.class.getName(), menu.getComponent().getClassName());
		Track pressed = menu.getParcelableExtra("EXTRA_TRACK");
		assertEquals(movie.getPath(), pressed.getPath());
		// The channel title comes from the bucket name, which is the folder that holds the file.
		assertEquals("Movies", pressed.getChannelTitle());

		activity.findViewById(R.id.titleImage).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gridLayoutSettingShowsAGrid() throws Exception {
		// A value of 1 makes MediaByCategory inflate the grid layout.
		MM_BaseActivity_sion.sLayout = 1;
		assertTrue(open("Movies").findViewById(R.id.grid) instanceof GridView);
	}
}
