/*
 * Holds the track-menu tests shared by both menu activities. A subclass passes the menu class and
 * the view ids of its remove, rename, delete, info, share, category and move entries. Each test
 * starts from one video added in Movies and opens the menu with the same three extras the list
 * pages send. It then clicks an entry, usually confirms its dialog, and checks the provider rows,
 * the file, MyApp's map, the toasts or the started intent.
 */
package valnotro.xxvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import valnotro.xxvideo.player.app.MyApp;
import valnotro.xxvideo.player.db.MyProvider;
import valnotro.xxvideo.player.db.MySql;
import valnotro.xxvideo.player.model.Track;
import valnotro.xxvideo.player.utils.MyUtils;

/** The cases both track menus share; each menu's test names its class and its entries' ids. */
public abstract class MenuCases {

	protected final Context app = RuntimeEnvironment.getApplication();
	protected Track video;
	private final Class<? extends Activity> menu;
	private final int remove, rename, delete, info, share, category, move;

	protected MenuCases(Class<? extends Activity> menu, int remove, int rename, int delete, int info, int share,
			int category, int move) {
		this.menu = menu;
		this.remove = remove;
		this.rename = rename;
		this.delete = delete;
		this.info = info;
		this.share = share;
		this.category = category;
		this.move = move;
	}

	@Before
	public void addVideo() throws Exception {
		video = Videos.add("Movies/", "holiday.mp4");
	}

	/**
	 * MySql treats a null playlist name as every playlist, which the rename test relies on.
	 */
	protected Activity open(Track track, boolean favorite, String playlist) {
		return Robolectric.buildActivity(menu, new Intent(app, menu).putExtra("EXTRA_TRACK", track)
				.putExtra("EXTRA_IS_FAVORITE", favorite).putExtra("EXTRA_PLAYLIST_NAME", playlist)).setup().get();
	}

	/**
	 * Returns the latest dialog Robolectric has seen. That can be an earlier dialog, or null, if
	 * the entry opened none.
	 */
	private static AlertDialog click(Activity menu, int entry) {
		menu.findViewById(entry).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idling the main looper runs the work posted by the button before the test checks results.
	 */
	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives each favorite row as "playlist=title", ordered by playlist name, so one list
	 * comparison checks both the rows and their order.
	 */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		try (Cursor cursor = app.getContentResolver().query(MyProvider.FAVORITE_URI,
				new String[]{"playlist_name", "track_name"}, null, null, "playlist_name")) {
			while (cursor.moveToNext()) {
				rows.add(cursor.getString(0) + "=" + cursor.getString(1));
			}
		}
		return rows;
	}

	/**
	 * Makes a non-empty folder beside the video. File.delete fails on it, so MySql.removeMedia
	 * reports failure, and it also serves as a path that is not a plain video file.
	 */
	private File folderWithAFile() throws Exception {
		File folder = new File(new File(video.getPath()).getParentFile(), "folder");
		folder.mkdirs();
		Files.write(new File(folder, "inside").toPath(), new byte[1]);
		return folder;
	}

	@Test
	public void removeAfterOkDeletesTheRowOfThatPlaylist() throws Exception {
		MySql.addToPlaylist(app, video, "Road");
		MySql.addToPlaylist(app, video, "Sea");
		Activity opened = open(video, true, "Road");
		ok(click(opened, remove));
		// Only the Road row goes; the Sea row of the same video stays.
		Videos.until(() -> rows().equals(List.of("Sea=holiday")));
		// removeFavorite takes the video out of MyApp's map even though its Sea row remains.
		assertFalse(MyApp.getInstance().isFavorite(video));
		assertTrue(opened.isFinishing());
	}

	@Test
	public void renameRefusesAnEmptyNameThenRetitles() throws Exception {
		MySql.addToPlaylist(app, video, "Road");
		MySql.addToPlaylist(app, video, "Sea");
		// A null playlist makes the rename apply to every row of the video.
		Activity opened = open(video, true, null);
		AlertDialog dialog = click(opened, rename);
		EditText name = dialog.findViewById(R.id.titleEdit);
		assertEquals("holiday", name.getText().toString());
		// The name trims to empty, so it is refused with a toast and the menu stays open.
		name.setText(" ");
		ok(dialog);
		assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
		assertFalse(opened.isFinishing());

		dialog = click(opened, rename);
		((EditText) dialog.findViewById(R.id.titleEdit)).setText("Trip");
		ok(dialog);
		Videos.until(() -> rows().equals(List.of("Road=Trip", "Sea=Trip")));
		assertTrue(opened.isFinishing());
	}

	@Test
	public void deleteRemovesFileAndRecordOrToasts() throws Exception {
		// The folder path cannot be deleted, so the menu shows the cannot-delete toast and stays
		// open.
		Activity failing = open(new Track(video.getId(), "folder", folderWithAFile().getPath(), "xxvideo", "Movies"), false, null);
		ok(click(failing, delete));
		assertEquals(app.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
		assertFalse(failing.isFinishing());

		Track doomed = Videos.add("Movies/", "doomed.mp4");
		Activity opened = open(doomed, false, null);
		ok(click(opened, delete));
		// Success removes both the file and its MediaStore record, and closes the menu.
		assertFalse(new File(doomed.getPath()).exists());
		try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Video.Media._ID + " = ?", new String[]{doomed.getId()}, null)) {
			assertEquals(0, cursor.getCount());
		}
		assertTrue(opened.isFinishing());
	}

	@Test
	public void infoListsFileDetailsAndNothingForAnEmptyPath() throws Exception {
		String message = shadowOf(click(open(video, false, null), info)).getMessage().toString();
		// getFileSizeString gives "1.5 KB" for 1536 bytes, since 1536 / 1024 = 1.5 in unit K.
		assertTrue(message, message.contains("Size: 1.5 KB") && message.contains("Modified: ")
				&& message.contains("Path: " + video.getPath()));

		File folder = folderWithAFile();
		message = shadowOf(click(open(new Track("1", "folder", folder.getPath(), "xxvideo", null), false, null), info))
				.getMessage().toString();
		// The folder's length goes through the same helper, so the expected text is computed
		// rather than fixed.
		assertTrue(message, message.contains("Size: " + MyUtils.getFileSizeString(folder.length())));

		// Cleared so that a null latest dialog proves the empty path opened none.
		ShadowAlertDialog.reset();
		click(open(new Track("1", "none", "", "xxvideo", null), false, null), info);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void shareNeedsAnAppThatTakesVideos() {
		Activity opened = open(video, false, null);
		opened.findViewById(share).performClick();
		assertEquals(app.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
		assertTrue(opened.isFinishing());

		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "other.app";
		player.activityInfo.name = "other.app.Share";
		// Registers one matching activity so the share query finds it and a chooser is started.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), player);
		opened = open(video, false, null);
		opened.findViewById(share).performClick();
		Intent chooser = shadowOf(opened).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("file:///" + video.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void categoryOpensTheChannelsScreen() {
		Activity opened = open(video, false, null);
		opened.findViewById(category).performClick();
		Intent screen = shadowOf(opened).getNextStartedActivity();
		assertEquals(MM_CategoryActivity_sion.class.getName(), screen.getComponent().getClassName());
		Track folder = screen.getParcelableExtra("EXTRA_TRACK");
		// The folder screen gets the channel title as both id and name, the same form
		// CategoryActivityTest builds.
		assertEquals("Movies", folder.getId());
		assertEquals("Movies", folder.getName());
		assertTrue(opened.isFinishing());
	}

	@Test
	public void successfulMoveBroadcastsAndCloses() {
		Activity opened = open(video, true, "");
		opened.findViewById(move).performClick();
		ShadowActivity.IntentForResult mover = shadowOf(opened).getNextStartedActivityForResult();
		// The move screen is started for a result with request code 20.
		assertEquals(20, mover.requestCode);
		assertEquals(MMMoveToOtherPlaylistActivity.class.getName(), mover.intent.getComponent().getClassName());
		// A cancelled result leaves the menu open; only RESULT_OK sends the favorites reload
		// broadcast and closes the menu.
		shadowOf(opened).receiveResult(mover.intent, Activity.RESULT_CANCELED, null);
		assertFalse(opened.isFinishing());
		shadowOf(opened).receiveResult(mover.intent, Activity.RESULT_OK, null);
		// get(0) is the first broadcast sent during this test. It is the one that makes the
		// favorites page restart its loader.
		assertEquals("ACTION_UPDATE_MAIN_FAVORITE", shadowOf((Application) app).getBroadcastIntents().get(0).getAction());
		assertTrue(opened.isFinishing());
	}
}
