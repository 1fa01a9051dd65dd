/*
 * Holds process-wide state for the app. On creation it stores itself as a static instance, builds
 * the image helper, and copies saved preferences into static flags on MM_BaseActivity_sion, which
 * the settings screen later updates in place. It also keeps an in-memory favorites map from id to
 * type, changed and queried through the add, remove and is methods. The player volume is read from
 * and written to the default preferences.
 */
package valnotro.xxvideo.player.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import java.util.concurrent.ConcurrentHashMap;

import valnotro.xxvideo.player.MM_BaseActivity_sion;
import valnotro.xxvideo.player.model.Constant;
import valnotro.xxvideo.player.model.Track;
import valnotro.xxvideo.player.utils.MyImageUtil;
import valnotro.xxvideo.player.utils.MyUtils;

public class MyApp extends Application {

	private static MyApp instance;
	private MyImageUtil mMyImageUtil;
	
	/**
	 * Keyed by track or channel id, with the type string as value. Because adds use putIfAbsent, a
	 * second add with the same id keeps the first type. The map starts empty on each launch.
	 */
	private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<>();

	@Override
	public void onCreate() {
		super.onCreate();

		initState();

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
		// be loaded.
		MultiDex.install(this);
	}

	public MyImageUtil getMyImageUtil() {
		return mMyImageUtil;
	}

	private void initState() {
		// getInstance returns null until onCreate reaches this line.
		instance = this;

		mMyImageUtil = new MyImageUtil(this);

		SharedPreferences pref  = PreferenceManager.getDefaultSharedPreferences(MyApp.this);

		MM_BaseActivity_sion.isBUiltInVideoViewer = pref.getBoolean("main_video_viewer", true);

		MM_BaseActivity_sion.isSwitchNextVideo = pref.getBoolean("switch_to_next_video", true);

		MM_BaseActivity_sion.isPortraitMode = pref.getBoolean("portrait_mode_off", false);
		MM_BaseActivity_sion.isSleepMode = pref.getBoolean("sleep_mode_off", false);


		MM_BaseActivity_sion.sSortOrder = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS,0);
		// The layout list preference stores its choice as a string, so it is parsed here. A
		// non-numeric stored value would throw NumberFormatException at startup.
		MM_BaseActivity_sion.sLayout = Integer.valueOf(pref.getString("layout", "0"));

	}

	public static MyApp getInstance() {
		return instance;
	}

	public ConcurrentHashMap<String, String> getFavoriteMap() {
		return mFavoriteMap;
	}

	public void addToFavoriteMap(Track track) {
		mFavoriteMap.putIfAbsent(track.getId(),track.getType());
	}

	public void removeFromFavoriteMap(Track track) {
		mFavoriteMap.remove(track.getId());
	}

	public void removeFromFavoriteMap(String typeId) {

		// Concatenating with "" turns a null id into the string "null", so
		// ConcurrentHashMap.remove never receives null, which it rejects.
		mFavoriteMap.remove(typeId + "");
	}

	public boolean isFavorite(Track track) {
		return mFavoriteMap.containsKey(track.getId());
	}

	public boolean isFavoriteChannel(String idChannel) {
		return mFavoriteMap.containsKey(idChannel);
	}

	public void clearFavoriteMap() {
		mFavoriteMap.clear();
	}
	
	public void addToFavoriteMap(String id,String type) {
		mFavoriteMap.putIfAbsent(id,type);
	}

	public int getPlayerVolumVideo() {

		// Defaults to 100 when no volume has been saved.
		return getPref(this).getInt("player_volum_video",100);
	}

	private SharedPreferences getPref(Context c){
		return PreferenceManager.getDefaultSharedPreferences(c);
	}

	public void setPlayerVolumVideo(int progress) {
		// commit writes synchronously and blocks the caller until the value is stored.
		getPref(this).edit().putInt("player_volum_video",progress).commit();
	}




}
