package valnotro.xxvideo.player;

/**
 * Implemented by the host of the navigation drawer so it is told which entry was chosen.
 */
public interface MMNavigationDrawerCallbacks {
    //called when an item in the drawer is selected

    public void onNavigationDrawerItemSelected(int position);
}
