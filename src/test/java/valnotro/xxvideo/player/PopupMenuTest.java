/*
 * Checks which favorite, move and category entries the popup track menu shows, and that adding
 * opens the playlist picker. The constructor hands MenuCases the screen and its seven entry ids.
 */
package valnotro.xxvideo.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnotro.xxvideo.player.app.MyApp;
import valnotro.xxvideo.player.model.Track;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest extends MenuCases {

	public PopupMenuTest() {
		super(MM_MenuActivitymain_sion.class, R.id.menuRemoveToFavorite, R.id.menuEditFavorite, R.id.menuDelete,
				R.id.menuInfo, R.id.menuShareLink, R.id.menuCategory, R.id.moveFavorite);
	}

	/**
	 * Joins the text of each visible entry among these four, in this fixed order, with a semicolon
	 * after each. Hidden entries add nothing, so a plain track gives "Add to favorites;Movies;".
	 */
	private static String shown(Activity menu) {
		StringBuilder shown = new StringBuilder();
		for (int id : new int[]{R.id.menuAddToFavorite, R.id.menuRemoveToFavorite, R.id.moveFavorite, R.id.menuCategory}) {
			TextView entry = menu.findViewById(id);
			shown.append(entry.getVisibility() == View.VISIBLE ? entry.getText() + ";" : "");
		}
		return shown.toString();
	}

	@Test
	public void entriesFollowFlagMapAndChannel() {
		Activity plain = open(video, false, null);
		assertEquals("Add to favorites;Movies;", shown(plain));
		String favorite = "Remove from favorites;Move to another playlist;Movies;";
		assertEquals(favorite, shown(open(video, true, "")));
		// Registering the track in the app's favorite map shows the favorite entries even when the
		// menu is opened with false.
		MyApp.getInstance().addToFavoriteMap(video);
		assertEquals(favorite, shown(open(video, false, null)));
		// A track whose last constructor value is null shows no category entry.
		assertEquals("Add to favorites;", shown(open(new Track("9", "loose", "/x.mp4", "xxvideo", null), false, null)));

		plain.findViewById(R.id.menuAddToFavorite).performClick();
		assertEquals(MMMoveToPlaylistActivity.class.getName(),
				shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
	}
}
