package valnotro.xxvideo.player.utils;

import android.content.Context;

/**
 * Image helper of the app; MyApp keeps one for the whole process.
 */
public class MyImageUtil {

	private final Context mContext;

	public MyImageUtil(Context context) {
		mContext = context.getApplicationContext();
	}
}
