/*
 * A popup menu that sits at the bottom of the screen and acts on one video track passed in the
 * starting intent. init reads the extras, chooses which entries to show from the favorite state,
 * the channel title and whether the menu was opened from the player, and then registers this
 * activity as the click listener. onClick sends each entry to its action: launching another
 * screen, sharing, or opening a confirm, rename, delete or info dialog. Most actions finish the
 * menu. The move entry instead waits for request code 20 in onActivityResult, which broadcasts an
 * update and then closes the menu.
 */
package valnotro.xxvideo.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import valnotro.xxvideo.player.app.MyApp;
import valnotro.xxvideo.player.db.MySql;
import valnotro.xxvideo.player.model.Track;
import valnotro.xxvideo.player.utils.MyImageUtil;
import valnotro.xxvideo.player.utils.MyUtils;

public class MM_MenuActivitymain_sion extends Activity implements View.OnClickListener {

	private TextView menuAddToFavorite, menuRemoveToFavorite, menuEditFavorite, menuOpenVideo,
			menuShareLink, menuCategory, menuDelete, menuInfo,moveFavorite;
	private Track mTrack;
	private MyImageUtil mMyImageUtil;

	/**
	 * Boxed flags copied from the intent extras and unboxed in the if-conditions below.
	 */
	private Boolean mIsFavorite, mIsFromPlayer, mIsFromLastView;
	/**
	 * Prefix for the remove-favorite message. deleteMedia declares a local of the same name that
	 * hides this field.
	 */
	private String deleteBody;

	/**
	 * Stays null when the intent has no playlist name. Both favorite database calls receive it as
	 * given.
	 */
	private String mPlaylistName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Anchors the window to the bottom edge so the menu shows as a bottom sheet.
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.mmactivity_menu_main);
		// Runs after setContentView because every findViewById in init needs the inflated layout.
		init();
	}

	private void init() {
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		Intent i = getIntent();
		deleteBody = getString(R.string.dialog_delete_from_favorite_body);

		// init requires this extra, because getChannelTitle and the favorite check are called on
		// the track without a null test.
		mTrack = i.getParcelableExtra("EXTRA_TRACK");
		// Each missing boolean extra defaults to false.
		mIsFavorite = i.getBooleanExtra("EXTRA_IS_FAVORITE", false);
		mIsFromPlayer = i.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
		mIsFromLastView = i.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
		mPlaylistName = i.getStringExtra("EXTRA_PLAYLIST_NAME");

		menuAddToFavorite = (TextView) findViewById(R.id.menuAddToFavorite);
		menuRemoveToFavorite = (TextView) findViewById(R.id.menuRemoveToFavorite);
		menuEditFavorite = (TextView) findViewById(R.id.menuEditFavorite);
		menuOpenVideo = (TextView) findViewById(R.id.menuOpenVideo);
		menuShareLink = (TextView) findViewById(R.id.menuShareLink);

		menuCategory = (TextView) findViewById(R.id.menuCategory);

		menuDelete = (TextView) findViewById(R.id.menuDelete);
		menuInfo = (TextView) findViewById(R.id.menuInfo);
		moveFavorite = (TextView) findViewById(R.id.moveFavorite);

		menuShareLink.setText(R.string.share);

		// The favorite branch applies when the caller says so or the app reports the track as a
		// favorite. The edit entry is visible in both branches. Only this branch registers the
		// move listener, so the move entry is both hidden and inert otherwise.
		if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
			moveFavorite.setVisibility(View.VISIBLE);
			menuAddToFavorite.setVisibility(View.GONE);
			menuRemoveToFavorite.setVisibility(View.VISIBLE);
			menuEditFavorite.setVisibility(View.VISIBLE);
			moveFavorite.setOnClickListener(this);
		} else {
			moveFavorite.setVisibility(View.GONE);
			menuAddToFavorite.setVisibility(View.VISIBLE);
			menuRemoveToFavorite.setVisibility(View.GONE);
			menuEditFavorite.setVisibility(View.VISIBLE);

		}

		menuCategory.setOnClickListener(this);
		menuDelete.setOnClickListener(this);
		menuInfo.setOnClickListener(this);
		menuAddToFavorite.setOnClickListener(this);
		menuRemoveToFavorite.setOnClickListener(this);
		menuEditFavorite.setOnClickListener(this);
		menuShareLink.setOnClickListener(this);
		menuOpenVideo.setOnClickListener(this);

		String categotyStr = mTrack.getChannelTitle();
		// TextUtils.isEmpty is true for both null and "", so a track without a channel hides the
		// category entry.
		if (TextUtils.isEmpty(categotyStr)) {
			menuCategory.setVisibility(View.GONE);
		} else {
			menuCategory.setVisibility(View.VISIBLE);
			menuCategory.setText(categotyStr);
		}

		// From the player the video is already playing, so the open entry is hidden.
		if (mIsFromPlayer) {
			menuOpenVideo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuAddToFavorite:

			// Opens the add-to-playlist screen with new-task and clear-top flags, then closes this
			// menu.
			startActivity(new Intent(this, MMMoveToPlaylistActivity.class)
					.putExtra("EXTRA_TRACK", mTrack)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			break;

		case R.id.menuCategory:
			// The channel is passed as a new Track whose id and title are both the channel title
			// and whose type is "xxvideo".
			Track track = new Track();
			track.setId(mTrack.getChannelTitle());
			track.setTitle(mTrack.getChannelTitle());
			track.setType("xxvideo");

			startActivity(new Intent(this, MM_CategoryActivity_sion.class)
					.putExtra("EXTRA_TRACK", track));
			finish();
			break;

		case R.id.menuDelete:
			// Only opens the confirm dialog. The menu closes later, and only if the deletion
			// succeeds.
			deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
			break;

		case R.id.menuEditFavorite:
			editFavorite(mTrack);
			break;

		case R.id.menuInfo:
			showInfo(mTrack.getName(), mTrack.getPath());
			break;

		case R.id.menuOpenVideo:
			// Playback receives the last-view flag, and the menu then closes.
			MyUtils.playVideo(this, mTrack, mIsFromLastView);
			finish();
			break;

		case R.id.menuRemoveToFavorite:
			removeFavorite(mTrack);
			break;

		case R.id.menuShareLink:
			// The track path becomes a file URI stream with a video MIME type.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("video/*");
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));
			// The chooser opens only if some app can handle the intent. Otherwise a toast shows.
			// The menu finishes either way.
			if (MyUtils.isCanLaunchIntent(this, share)) {
				startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));

			} else {
				Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case R.id.moveFavorite:
			// Request code 20 must match the check in onActivityResult. The menu stays open while
			// the other screen runs.
			startActivityForResult(new Intent(this, MMMoveToOtherPlaylistActivity.class)
					.putExtra("EXTRA_TRACK", mTrack), 20);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for code 20 broadcasts the favorites update and closes the menu. A
		// cancel leaves the menu open.
		if (requestCode == 20 && resultCode == RESULT_OK) {
			sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
			finish();
		}
	}

	/**
	 * Asks for confirmation with a message built as the prefix, the track name and " ?". On OK the
	 * database removal starts on a new thread, and the activity finishes without waiting for it.
	 */
	private void removeFavorite(final Track track) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.dialog_delete_from_favorite_title);
		adb.setMessage(deleteBody + track.getName() + " ?");
		adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Uses the application context because the activity finishes right after
						// starting this thread.
						MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
					}
				}).start();
				finish();
			}
		});

		adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = adb.create();
		alert.show();
	}

	/**
	 * Shows a rename dialog prefilled with the current title, with the cursor placed at the end.
	 */
	private void editFavorite(final Track track) {
		View view = LayoutInflater.from(this).inflate(R.layout.mmdialog_edit_video, null);

		final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);

		// If the title is null, title.length() throws and the catch leaves the field blank.
		try {
			String title = track.getTitle();
			inputTitle.setText(title);
			inputTitle.setSelection(title.length());
		} catch (Exception e) {
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.rename);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The input is trimmed, so whitespace-only text counts as empty. In that case a
				// toast shows, the dialog closes, and the menu stays open.
				final String newTitle = inputTitle.getText().toString().trim();

				if (TextUtils.isEmpty(newTitle)) {
					Toast.makeText(MM_MenuActivitymain_sion.this, R.string.empty_field,
							Toast.LENGTH_SHORT).show();
				} else {
					// The rename runs off the UI thread, and the menu finishes at once.
					new Thread(new Runnable() {
						@Override
						public void run() {
							new Thread(new Runnable() {
								@Override
								public void run() {
									MySql.renameFavorite(getApplicationContext(), track, mPlaylistName, newTitle);
								}
							}).start();
						}
					}).start();
					finish();
				}
			}
		});

		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		alert.setView(view);
		alert.show();
	}

	/**
	 * Confirms the deletion with the title and path in the message. removeMedia then runs on the
	 * UI thread. A true result closes the menu, while false or an exception shows a toast and
	 * keeps it open.
	 */
	protected void deleteMedia(String title, final String data, final String id) {
		final Activity activity = this;
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		String deleteBody = getString(R.string.dialog_delete_from_media_title) + " ";
		adb.setTitle(deleteBody);
		adb.setMessage(deleteBody + title + " ?\n" + data);
		adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				try {
					boolean result = MySql.removeMedia(activity, id, data);
					if (result) {
						finish();
					} else {
						Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
				}

			}
		});

		adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = adb.create();
		alert.show();
	}

	/**
	 * Builds "label: value<br>" lines and renders them with Html.fromHtml. An empty path shows
	 * nothing. If any step in the main block throws, for example reading a file that is not media,
	 * the catch rebuilds the dialog from file attributes alone. The finally block releases the
	 * retriever on both paths.
	 */
	protected void showInfo(String title, String data) {
		if (TextUtils.isEmpty(data))
			return;
		StringBuilder sb = new StringBuilder();
		File file = new File(data);
		String fullPath = file.getAbsolutePath();

		MediaMetadataRetriever mRetriever = null;
		try {
			mRetriever = new MediaMetadataRetriever();
			// The retriever reads through a file descriptor, and the stream is closed once
			// setDataSource has returned or thrown.
			try (FileInputStream inputStream = new FileInputStream(file)) {
				// The try-with-resources closes the stream as soon as setDataSource returns or
				// throws.
				mRetriever.setDataSource(inputStream.getFD());
			}
			String video_width = mRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			// A width line is added only when the metadata has one. The height below follows the
			// same rule.
			if (!TextUtils.isEmpty(video_width)) {
				sb.append(MyUtils.getBoldString(this, R.string.video_width)).append(": ")
						.append(video_width).append("<br>");
			}

			String video_height = mRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			if (!TextUtils.isEmpty(video_height)) {
				sb.append(MyUtils.getBoldString(this, R.string.video_height)).append(": ")
						.append(video_height).append("<br>");
			}

			try {
				// Duration arrives in milliseconds. For example, "125000" becomes 125 seconds
				// before formatting. A null or non-numeric value throws, and only this line is
				// left out.
				String durationStr = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				int duration = Integer.valueOf(durationStr);
				sb.append(MyUtils.getBoldString(this, R.string.duration)).append(": ")
						.append(MyUtils.secondsToString(duration / 1000)).append("<br>");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String size = MyUtils.getFileSizeString(file.length());
				sb.append(MyUtils.getBoldString(this, R.string.size)).append(": ").append(size)
						.append("<br>");
			} catch (Exception e) {
				e.printStackTrace();
			}

			String canReadStr;
			// Each permission line reads yes or no from the file's access checks.
			if (file.canRead()) {
				canReadStr = getString(R.string.yes);
			} else {
				canReadStr = getString(R.string.no);
			}
			sb.append(MyUtils.getBoldString(this, R.string.can_read)).append(": ")
					.append(canReadStr).append("<br>");

			String canWriteStr;
			if (file.canWrite()) {
				canWriteStr = getString(R.string.yes);
			} else {
				canWriteStr = getString(R.string.no);
			}
			sb.append(MyUtils.getBoldString(this, R.string.can_write)).append(": ")
					.append(canWriteStr).append("<br>");

			String canExecuteStr;
			if (file.canExecute()) {
				canExecuteStr = getString(R.string.yes);
			} else {
				canExecuteStr = getString(R.string.no);
			}
			sb.append(MyUtils.getBoldString(this, R.string.can_execute)).append(": ")
					.append(canExecuteStr).append("<br>");

			java.util.Date d = new java.util.Date(file.lastModified());
			// The pattern gives the day without a leading zero, the short month name, the year and
			// 24-hour time in parentheses, in the device locale.
			SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
			sb.append(MyUtils.getBoldString(this, R.string.modified)).append(": ").append(df.format(d))
					.append("<br>");

			if (!TextUtils.isEmpty(fullPath)) {
				sb.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ")
						.append(fullPath).append("<br>");
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Concatenating with "" turns a null title into the text "null".
			builder.setTitle(title + "");
			builder.setMessage(Html.fromHtml(sb.toString()));
			builder.setNegativeButton(R.string.close,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} catch (Exception e) {
			// Metadata could not be read: show the plain file details instead
			e.printStackTrace();
			// The fallback appends to the same builder, so any lines added before the failure
			// remain.
			try {
				String size = MyUtils.getFileSizeString(file.length());
				sb.append(MyUtils.getBoldString(this, R.string.size)).append(": ").append(size)
						.append("<br>");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			String canReadStr;
			if (file.canRead()) {
				canReadStr = getString(R.string.yes);
			} else {
				canReadStr = getString(R.string.no);
			}
			sb.append(MyUtils.getBoldString(this, R.string.can_read)).append(": ")
					.append(canReadStr).append("<br>");

			String canWriteStr;
			if (file.canWrite()) {
				canWriteStr = getString(R.string.yes);
			} else {
				canWriteStr = getString(R.string.no);
			}
			sb.append(MyUtils.getBoldString(this, R.string.can_write)).append(": ")
					.append(canWriteStr).append("<br>");

			String canExecuteStr;
			if (file.canExecute()) {
				canExecuteStr = getString(R.string.yes);
			} else {
				canExecuteStr = getString(R.string.no);
			}
			sb.append(MyUtils.getBoldString(this, R.string.can_execute)).append(": ")
					.append(canExecuteStr).append("<br>");

			java.util.Date d = new java.util.Date(file.lastModified());
			SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
			sb.append(MyUtils.getBoldString(this, R.string.modified)).append(": ").append(df.format(d))
					.append("<br>");

			if (!TextUtils.isEmpty(fullPath)) {
				sb.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ")
						.append(fullPath).append("<br>");
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title + "");
			builder.setMessage(Html.fromHtml(sb.toString()));
			builder.setNegativeButton(R.string.close,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Unlike the success dialog, closing this one also finishes the menu.
							finish();
						}
					});
			builder.create().show();
		} finally {
			// The retriever is null only if its constructor threw, which is logged instead.
			if (mRetriever != null) {
				try {
					mRetriever.release();
					Log.i("mRetriever", "mRetriever release()");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.i("mRetriever", "mRetriever is null");
			}
		}
	}
}
