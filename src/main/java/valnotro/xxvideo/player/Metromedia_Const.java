/*
 * Holds app-wide settings as public static fields: ad placement IDs, a store link for sharing the
 * app, and a privacy link in HTML and plain form.
 */
package valnotro.xxvideo.player;

public class Metromedia_Const {

    /**
     * These fields are not final, so any code can reassign them at runtime.
     */
    public static String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static String FB_INTRESTITIAL_AD_PUB_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String FB_NATIVE_AD_PUB_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String FB_BANNER_AD_PUB_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String PRIVACY_POLICY = "<a href='http://samplestudio.example/privacy-policy.html'>Ads by Sample Studio</a>";
    public static String PRIVACY_POLICY2 = "http://samplestudio.example/privacy-policy.html";
    /**
     * A switch that other code reads to decide whether AdMob ads are on.
     */
    public static boolean isActive_adMob = true;
}
