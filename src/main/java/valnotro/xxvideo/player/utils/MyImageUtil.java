package valnotro.xxvideo.player.utils;

import android.content.Context;

/**
 * Image helper of the app; MyApp keeps one for the whole process. No screen calls a member of it
 * yet, so it keeps nothing.
 */
public class MyImageUtil {

	public MyImageUtil(Context context) {
	}
}
