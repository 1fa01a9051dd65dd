/*
 * Hosts a category listing screen. It reads the Track passed as EXTRA_TRACK, shows its name as the
 * title, and fills the main container with a MediaByCategory fragment keyed by the track's id.
 * Tapping the title image closes the screen.
 */
package valnotro.xxvideo.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import valnotro.xxvideo.player.fragment.MediaByCategory;
import valnotro.xxvideo.player.model.Track;

public class MM_CategoryActivity_sion extends MM_BaseActivity_sion implements View.OnClickListener {
    private Track track;
    private Intent intent;

    private TextView titleView;
    private ImageView titleImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmactivity_new_window);

        intent = getIntent();
        // Get the requested track object
        track = intent.getParcelableExtra("EXTRA_TRACK");

        titleView = (TextView) findViewById(R.id.title);
        titleImage = (ImageView) findViewById(R.id.titleImage);

        titleImage.setOnClickListener(this);
		titleView.setText(track.getName());

        changePage(MediaByCategory.newInstance(track.getId()));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleImage: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void changePage(Fragment newFragment) {
        // A null fragment is ignored. Otherwise replace drops whatever fragment currently sits in
        // the main container.
        if (newFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.main, newFragment).commit();
        }
    }
}
