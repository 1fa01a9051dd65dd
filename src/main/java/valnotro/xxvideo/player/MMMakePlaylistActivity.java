package valnotro.xxvideo.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for a new playlist's name and returns it under "EXTRA_ALBUM_TITLE"; the caller creates the
 * playlist. An empty name is refused and the screen stays open.
 */
public class MMMakePlaylistActivity extends Activity implements View.OnClickListener {

	private EditText mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mmactivity_make_playlist);
		mTitle = (EditText) findViewById(R.id.titleEdit);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.ok:
			String name = mTitle.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, R.string.empty_field, Toast.LENGTH_SHORT).show();
			} else {
				setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", name));
				finish();
			}
			break;
		}
	}
}
