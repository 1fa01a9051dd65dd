/*
 * Applies app-wide display settings, held in static volatile flags, to every subclass as it is
 * created. These can lock portrait orientation, keep the screen on, resize the window for the soft
 * keyboard, and hide the action bar. changePage swaps a fragment into R.id.container.
 */
package valnotro.xxvideo.player;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

public class MM_BaseActivity_sion extends FragmentActivity{
	/**
	 * These static volatile fields are shared across all activities and threads. onCreate reads
	 * the portrait and sleep flags, so a change applies only to activities created afterwards.
	 */
	public volatile static boolean isPortraitMode;
	public volatile static boolean isSleepMode;
	public volatile static int sLayout;
	public volatile static int sSortOrder;
	public volatile static boolean isBUiltInVideoViewer = false;
	public volatile static boolean isSwitchNextVideo = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isPortraitMode){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		
		if (isSleepMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		ActionBar ab = getActionBar();
		// getActionBar can return null when the theme has no action bar, hence the check.
		if (ab != null) {
			ab.hide();
		}
	}
	
	/**
	 * A null fragment is ignored. replace removes whatever fragment is in the container, and the
	 * transaction is not added to the back stack, so Back does not bring the previous page back.
	 */
	protected void changePage(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction()
					.replace(R.id.container, fragment)
					.commit();
		}
	}
}
