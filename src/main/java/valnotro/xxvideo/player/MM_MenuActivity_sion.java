/*
 * Shows an action menu for one track passed in the launching intent, and carries out the chosen
 * action: adding or removing it as a favorite, moving it to another playlist, opening a category
 * screen built from its channel title, showing file and media details, sharing, renaming and
 * deleting. init reads the intent extras and gives each layout row its own click listener. Each
 * listener either starts another activity or opens a dialog whose positive button calls into
 * MySql. Most actions end by finishing this activity, so the menu closes once the action is
 * started or done. The playlist name extra is passed through to the favorite removal and rename
 * calls.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import valnotro.xxvideo.player.app.MyApp;
import valnotro.xxvideo.player.db.MySql;
import valnotro.xxvideo.player.model.Track;
import valnotro.xxvideo.player.utils.MyImageUtil;
import valnotro.xxvideo.player.utils.MyUtils;

public class MM_MenuActivity_sion extends Activity {
    ImageView favouriteImage;
    /**
     * Each row is one menu action and gets its own listener in init. The favorite row also decides
     * which icon favouriteImage shows.
     */
    LinearLayout favouriteLayout, transferLayout, galleryLayout, infoLayout, shareLayout, renameLayout, deleteLayout;

    private Track currentTrack;
    private MyImageUtil myImageUtil;
    /**
     * Prefix loaded once in init; removeFavorite appends the track name and " ?" to form the
     * dialog message.
     */
    private String favoriteDeleteBody;
    /**
     * Null when the launching intent has no EXTRA_PLAYLIST_NAME. It is passed unchanged to the
     * MySql favorite remove and rename calls.
     */
    private String playlistName;

    /**
     * isFavorite is the caller's claim that the track is a favorite. Wherever favorite status is
     * decided, it is ORed with MyApp's own lookup.
     */
    private Boolean isFromPlayer, isFavorite, isFromLastView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmactivity_menu);

        // init looks up views, so it has to run after setContentView.
        init();
    }

    private void init() {
        myImageUtil = MyApp.getInstance().getMyImageUtil();
        Intent intent = getIntent();
        favoriteDeleteBody = getString(R.string.dialog_delete_from_favorite_body);
        // Most row listeners call methods on currentTrack, so the launching intent must supply it.
        currentTrack = intent.getParcelableExtra("EXTRA_TRACK");
        isFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        isFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        isFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        playlistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");

        favouriteLayout = (LinearLayout) findViewById(R.id.linfavourite);
        transferLayout = (LinearLayout) findViewById(R.id.lintransfer);
        galleryLayout = (LinearLayout) findViewById(R.id.lingallery);
        infoLayout  = (LinearLayout) findViewById(R.id.lininfo);
        shareLayout = (LinearLayout) findViewById(R.id.linshare);
        renameLayout = (LinearLayout) findViewById(R.id.linrename);
        deleteLayout = (LinearLayout) findViewById(R.id.lindelete);

        favouriteImage = (ImageView) findViewById(R.id.imgfavourite);

        // The highlighted icon shows if either source marks the track as a favorite. The click
        // handler below tests the same two conditions, so the icon and the action it triggers
        // agree.
        if (isFavorite || MyApp.getInstance().isFavorite(currentTrack)) {
            favouriteImage.setImageResource(R.drawable.menu_favorite_hover);
        } else {
            favouriteImage.setImageResource(R.drawable.menu_favorite);
        }

        // [ADD] favorite
        favouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the track is not a favorite yet, it is handed to the playlist picker and this
                // menu closes. If it already is a favorite, the user is asked to confirm before it
                // is removed.
                if (!isFavorite && !MyApp.getInstance().isFavorite(currentTrack)) {
                    // CLEAR_TOP brings an existing picker instance forward, closing the activities
                    // above it, instead of stacking another copy.
                    startActivity(new Intent(MM_MenuActivity_sion.this, MMMoveToPlaylistActivity.class)
                            .putExtra("EXTRA_TRACK", currentTrack).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                } else {
                    removeFavorite(currentTrack);
                }
            }
        });

        // [Transfer] To other Playlist
        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 20 is the value onActivityResult checks. The menu stays open until
                // that result arrives.
                startActivityForResult(new Intent(MM_MenuActivity_sion.this, MMMoveToOtherPlaylistActivity.class)
                                .putExtra("EXTRA_TRACK", currentTrack),
                        20);
            }
        });

        // [Gallery_channel] open all videos of the channel
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a fresh Track whose id and title are both the channel title.
                // MM_CategoryActivity_sion passes the id to MediaByCategory, so the category
                // screen lists by channel.
                Track track = new Track();
                track.setId(currentTrack.getChannelTitle());
                track.setTitle(currentTrack.getChannelTitle());
                track.setType("xxvideo");
                startActivity(new Intent(MM_MenuActivity_sion.this, MM_CategoryActivity_sion.class)
                                .putExtra("EXTRA_TRACK", track)
                );
                finish();
            }
        });

        // [INFO]
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showInfo returns without a dialog when the path is empty or null.
                showInfo(currentTrack.getName(), currentTrack.getPath());
            }
        });

        // [SHARE]
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                // The stream URI is the file path prefixed with the file scheme, so it points at
                // the local file rather than at a content provider.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + currentTrack.getPath()));

                // The chooser is started only when MyUtils reports the intent can be launched;
                // otherwise a toast is shown. The menu closes in both cases.
                if (MyUtils.isCanLaunchIntent(MM_MenuActivity_sion.this, shareIntent)) {
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(MM_MenuActivity_sion.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                }

                finish();
            }
        });

        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // editFavorite renames the track within playlistName. It closes the menu only when
                // a non-empty title is confirmed.
                editFavorite(currentTrack);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion takes the id and path separately; the name is used only for the
                // confirmation text.
                deleteMedia(currentTrack.getName(), currentTrack.getPath(), currentTrack.getId());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 20 with RESULT_OK broadcasts the favorites update and closes the menu. A
        // cancel or any other code leaves it open.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    // [Remove Favorite]
    private void removeFavorite(final Track track) {
        AlertDialog.Builder adb = new AlertDialog.Builder(MM_MenuActivity_sion.this);
        adb.setTitle(R.string.dialog_delete_from_favorite_title);
        adb.setMessage(favoriteDeleteBody + track.getName() + " ?");
        adb.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The database write runs off the UI thread, and finish() follows at once without
                // waiting. The write may therefore still be running after the menu is gone. It
                // uses the application context, which stays valid after this activity finishes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MySql.removeFavorite(getApplicationContext(), track, playlistName);

                    }
                }).start();
                finish();
            }
        });

        adb.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alert = adb.create();
        alert.show();
    }

    /**
     * Shows a dialog with the current title filled in and the caret at its end. A confirmed
     * non-empty title is written with MySql.renameFavorite.
     */
    private void editFavorite(final Track track) {
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.mmdialog_edit_video, null);
        final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);
        // If the title is null, length() throws and the empty catch swallows it. The field is left
        // without a caret placement, and the dialog still opens.
        try {
            String old_name = track.getTitle();
            inputTitle.setText(old_name);
            inputTitle.setSelection(old_name.length());
        } catch (Exception e) {
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.rename);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // The input is trimmed, so a whitespace-only entry counts as empty. In that case a
                // toast appears, the dialog closes as alert buttons do, nothing is renamed, and
                // the menu stays open.
                final String newTitle = inputTitle.getText().toString().trim();
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(MM_MenuActivity_sion.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {

                    // The rename runs on a background thread that is started from another
                    // background thread. finish() waits for neither, so the rename may complete
                    // after the menu closes.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MySql.renameFavorite(getApplicationContext(), track, playlistName, newTitle);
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
     * Confirms using the media title and path, then asks MySql.removeMedia to delete by id and
     * path, running on the UI thread.
     */
    protected void deleteMedia(String title, final String data, final String id) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // The same prefix serves as the dialog title and as the start of the message. The message
        // then adds the title, " ?", a line break and the path.
        final String deleteBody = getString(R.string.dialog_delete_from_media_title) + " ";
        adb.setTitle(deleteBody);
        adb.setMessage(deleteBody + title + " ?\n" + data);
        // Keeps a reference to this activity for use inside the anonymous listener, where this
        // would mean the listener itself.
        final Activity activity = this;
        adb.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // A true result closes the menu. A false result or any exception shows the
                    // same cannot-delete toast and keeps the menu open.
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
        adb.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });
        AlertDialog alert = adb.create();
        alert.show();
    }


    /**
     * Builds an HTML list of bold labels and values, one per line joined with <br>, and shows it
     * in a dialog titled with the track name. Media fields come from MediaMetadataRetriever and
     * file fields come from java.io.File.
     */
    protected void showInfo(String title, String data) {

        // With no path there is nothing to inspect, so no dialog appears.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        // A File object is created even for a nonexistent path. It is opening the stream below
        // that fails and sends control to the catch.
        File file = new File(data);
        String fullPath = file.getAbsolutePath();

        // Null until constructed, so the finally block can tell whether there is a retriever to
        // release.
        MediaMetadataRetriever mRetriever = null;
        try {
            mRetriever = new MediaMetadataRetriever();
            // The retriever reads through the descriptor, so the stream can be closed once the
            // source is set, or has failed to be.
            try (FileInputStream fis = new FileInputStream(file)) {
                mRetriever.setDataSource(fis.getFD());
            }

            String video_width = mRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // extractMetadata gives null for a key it cannot find. TextUtils.isEmpty covers both
            // null and empty, so the line is simply left out.
            if (!TextUtils.isEmpty(video_width)) {
                sb.append(MyUtils.getBoldString(this, R.string.video_width))
                        .append(": ").append(video_width).append("<br>");
            }

            String video_height = mRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (!TextUtils.isEmpty(video_height)) {
                sb.append(MyUtils.getBoldString(this, R.string.video_height))
                        .append(": ").append(video_height).append("<br>");
            }

            // Duration has its own try. A null or non-numeric value makes Integer.valueOf throw,
            // and only the duration line is dropped. The value is in milliseconds, so 125000
            // becomes 125 seconds before formatting.
            try {
                String duration = mRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int mduration = Integer.valueOf(duration);
                sb.append(MyUtils.getBoldString(this, R.string.duration))
                        .append(": ")
                        .append(MyUtils.secondsToString(mduration / 1000))
                        .append("<br>");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // File.length() returns 0 for a missing file rather than throwing.
                long fileSize = file.length();
                String fileSizeStr = MyUtils.getFileSizeString(fileSize);
                sb.append(MyUtils.getBoldString(this, R.string.size))
                        .append(": ").append(fileSizeStr)
                        .append("<br>");
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            String canRead = file.canRead() ? getString(R.string.yes)
                    : getString(R.string.no);
            sb.append(MyUtils.getBoldString(this, R.string.can_read))
                    .append(": ").append(canRead).append("<br>");

            String canWrite = file.canWrite() ? getString(R.string.yes)
                    : getString(R.string.no);
            sb.append(MyUtils.getBoldString(this, R.string.can_write))
                    .append(": ").append(canWrite).append("<br>");

            String canExecute = file.canExecute() ? getString(R.string.yes)
                    : getString(R.string.no);
            sb.append(MyUtils.getBoldString(this, R.string.can_execute))
                    .append(": ").append(canExecute).append("<br>");

            // lastModified() is milliseconds since the epoch, or 0 if unknown. The pattern prints
            // the unpadded day, the short month name, the four-digit year and 24-hour time in
            // parentheses, in the device locale.
            Date lastModDate = new Date(file.lastModified());
            SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy (HH:mm)",
                    Locale.getDefault());
            String date_modify = formatter.format(lastModDate);
            sb.append(MyUtils.getBoldString(this, R.string.modified))
                    .append(": ").append(date_modify).append("<br>");

            if (!TextUtils.isEmpty(fullPath)) {
                sb.append(MyUtils.getBoldString(this, R.string.fullPath))
                        .append(": ").append(fullPath).append("<br>");
            }

            AlertDialog.Builder mediaInfoDialog = new AlertDialog.Builder(
                    this);
            // Appending "" turns a null title into the text "null" instead of passing null.
            mediaInfoDialog.setTitle(title + "");
            // Html.fromHtml renders the bold labels and turns each <br> into a line break.
            mediaInfoDialog.setMessage(Html.fromHtml(sb.toString()));

            // In this path, closing the dialog also finishes the menu.
            mediaInfoDialog.setNegativeButton(R.string.close,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            dialog.dismiss();
                            finish();
                            return;
                        }
                    });
            mediaInfoDialog.create().show();

        } catch (Exception e) {
            // Metadata could not be read: show the plain file details only
            e.printStackTrace();
            // Reached when any step above throws without being caught locally, most directly
            // opening the file or setDataSource. The file lines are built again, without width,
            // height or duration.
            try {
                long fileSize = file.length();
                String fileSizeStr = MyUtils.getFileSizeString(fileSize);
                sb.append(MyUtils.getBoldString(this, R.string.size))
                        .append(": ").append(fileSizeStr)
                        .append("<br>");
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            String canRead = file.canRead() ? getString(R.string.yes)
                    : getString(R.string.no);
            sb.append(MyUtils.getBoldString(this, R.string.can_read))
                    .append(": ").append(canRead).append("<br>");

            String canWrite = file.canWrite() ? getString(R.string.yes)
                    : getString(R.string.no);
            sb.append(MyUtils.getBoldString(this, R.string.can_write))
                    .append(": ").append(canWrite).append("<br>");

            String canExecute = file.canExecute() ? getString(R.string.yes)
                    : getString(R.string.no);
            sb.append(MyUtils.getBoldString(this, R.string.can_execute))
                    .append(": ").append(canExecute).append("<br>");

            Date lastModDate = new Date(file.lastModified());
            SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy (HH:mm)",
                    Locale.getDefault());
            String date_modify = formatter.format(lastModDate);
            sb.append(MyUtils.getBoldString(this, R.string.modified))
                    .append(": ").append(date_modify).append("<br>");

            if (!TextUtils.isEmpty(fullPath)) {
                sb.append(MyUtils.getBoldString(this, R.string.fullPath))
                        .append(": ").append(fullPath).append("<br>");
            }

            AlertDialog.Builder mediaInfoDialog = new AlertDialog.Builder(
                    this);
            mediaInfoDialog.setTitle(title + "");
            mediaInfoDialog.setMessage(Html.fromHtml(sb.toString()));

            mediaInfoDialog.setNegativeButton(R.string.close,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Unlike the success path, closing here only dismisses the dialog, so
                            // the menu stays open.
                            dialog.dismiss();
                        }
                    });
            mediaInfoDialog.create().show();

        } finally {
            // Runs after either path, so the retriever is released whether or not metadata was
            // read. It is null only if its constructor threw.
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
