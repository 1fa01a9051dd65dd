package valnotro.xxvideo.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnotro.xxvideo.player.app.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsEntriesShowsVideosAndOpensSettings() throws Exception {
		Videos.add("Movies/", "b.mp4");
		Videos.add("DCIM/Camera/", "a.mp4");
		MM_MainActivity_sion activity = Robolectric.setupActivity(MM_MainActivity_sion.class);
		ListView drawer = activity.findViewById(R.id.drawer);
		assertEquals(3, drawer.getAdapter().getCount());
		assertEquals("Favorites", ((TextView) drawer.getAdapter().getView(1, null, drawer)).getText().toString());
		AbsListView videos = activity.findViewById(R.id.grid);
		Videos.until(() -> videos.getAdapter().getCount() == 2);
		shadowOf(drawer).performItemClick(2);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
