/*
 * Starts the main screen on three added videos, waits until its list holds all three, then prints
 * the drawer and video rows.
 */
package valnotro.xxvideo.player;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host (Robolectric) on a few videos and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Videos.add("Movies/", "Holiday.mp4");
		Videos.add("Movies/", "Birthday.mp4");
		Videos.add("DCIM/Camera/", "Clip.mp4");
		MM_MainActivity_sion activity = Robolectric.setupActivity(MM_MainActivity_sion.class);
		AbsListView videos = activity.findViewById(R.id.grid);
		// Rows arrive asynchronously, so printing before the count reaches 3 would show a partial
		// list.
		Videos.until(() -> videos.getAdapter().getCount() == 3);
		print("Drawer:", activity.findViewById(R.id.drawer));
		print("Videos:", videos);
	}

	/**
	 * Each row view is built fresh with nothing to reuse, and it must be a TextView or the cast
	 * fails.
	 */
	private static void print(String heading, AbsListView list) {
		System.out.println(heading);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + ((TextView) list.getAdapter().getView(i, null, list)).getText());
		}
	}
}
