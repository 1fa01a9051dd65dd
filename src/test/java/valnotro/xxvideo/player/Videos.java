package valnotro.xxvideo.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import valnotro.xxvideo.player.fragment.MediaByCategory;
import valnotro.xxvideo.player.model.Track;

/** Test helpers: adds videos to the device's media store as a camera app would, and waits. */
public final class Videos {

	/** A video in the folder of relativePath ("Movies/", "DCIM/Camera/"), with a 1536-byte file. */
	public static Track add(String relativePath, String name) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
		Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null, null)) {
			cursor.moveToFirst();
			Track track = MediaByCategory.toTrack(cursor);
			File file = new File(track.getPath());
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new byte[1536]);
			return track;
		}
	}

	/** Runs the main looper until the condition holds, while loaders and worker threads finish. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(5);
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}
}
