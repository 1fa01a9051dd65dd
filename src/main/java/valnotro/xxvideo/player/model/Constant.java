package valnotro.xxvideo.player.model;

/**
 * Preference keys shared by the app.
 */
public class Constant {
	public static final String PREF_SEARCH_ORDERS = "pref_search_orders";
}
