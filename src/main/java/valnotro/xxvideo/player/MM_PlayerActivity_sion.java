package valnotro.xxvideo.player;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import valnotro.xxvideo.player.app.MyApp;
import valnotro.xxvideo.player.fragment.MediaByCategory;
import valnotro.xxvideo.player.model.Track;

/**
 * The built-in player: plays the track of "EXTRA_TRACK" at the saved volume; at its end it plays
 * the next video of the same folder when that setting is on, else it closes.
 */
public class MM_PlayerActivity_sion extends MM_BaseActivity_sion
		implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private VideoView videoView;
	private Track track;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mmactivity_player);
		videoView = (VideoView) findViewById(R.id.video);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		play(getIntent().getParcelableExtra("EXTRA_TRACK"));
	}

	private void play(Track next) {
		track = next;
		videoView.setVideoPath(track.getPath());
		videoView.start();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		float volume = MyApp.getInstance().getPlayerVolumVideo() / 100f;
		mp.setVolume(volume, volume);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Track next = isSwitchNextVideo ? nextTrack() : null;
		if (next == null) {
			finish();
		} else {
			play(next);
		}
	}

	/** The video after this one in its folder, or null when this is the last. */
	private Track nextTrack() {
		Cursor cursor = MediaByCategory.newLoader(this, track.getChannelTitle()).loadInBackground();
		try {
			while (cursor.moveToNext()) {
				if (cursor.getString(0).equals(track.getId())) {
					return cursor.moveToNext() ? MediaByCategory.toTrack(cursor) : null;
				}
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
