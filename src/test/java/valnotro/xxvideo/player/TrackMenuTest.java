/*
 * Checks that the track menu's favorite icon follows the favorite flag or the app's favorite map.
 * Tapping favourite opens the playlist picker and closes the menu.
 */
package valnotro.xxvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnotro.xxvideo.player.app.MyApp;

@RunWith(RobolectricTestRunner.class)
public class TrackMenuTest extends MenuCases {

	public TrackMenuTest() {
		super(MM_MenuActivity_sion.class, R.id.linfavourite, R.id.linrename, R.id.lindelete, R.id.lininfo,
				R.id.linshare, R.id.lingallery, R.id.lintransfer);
	}

	private int icon(Activity menu) {
		// Reads the resource id the drawable was created from through its Robolectric shadow, so
		// the two icon states can be told apart.
		return shadowOf(((ImageView) menu.findViewById(R.id.imgfavourite)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void favoriteIconFollowsFlagAndMapAndAddOpensThePicker() {
		Activity plain = open(video, false, null);
		assertEquals(R.drawable.menu_favorite, icon(plain));
		plain.findViewById(R.id.linfavourite).performClick();
		assertEquals(MMMoveToPlaylistActivity.class.getName(),
				shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
		assertTrue(plain.isFinishing());

		// Either a true flag or an entry in the favorite map switches the menu to the hover icon.
		assertEquals(R.drawable.menu_favorite_hover, icon(open(video, true, "")));
		MyApp.getInstance().addToFavoriteMap(video);
		assertEquals(R.drawable.menu_favorite_hover, icon(open(video, false, null)));
	}
}
