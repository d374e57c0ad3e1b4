/*
 * Holds process-wide static state shared by the Java layer. This covers the current activity and
 * application context, the service objects ProphetActivity creates, screen and navigation bar
 * measurements, and fixed ad and store settings. A pause counter lets other code hold off the
 * native Stop call that ProphetActivity makes when it pauses or stops. The display helpers measure
 * the screen with or without navigation bars, using the newer window APIs from Android 11 on and
 * the older Display calls before that. appActivity and appContext stay null until
 * ProphetActivity.onCreate sets them, and both display helpers need them.
 */
package com.alveza.propool2012;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.File;

public class Prophet {
    public static String TAG = "ProphetJava";

    public static final boolean DEBUG = false;
    public static final String DEBUG_OPTIONS_FILE = "/storage/emulated/0/com.alveza.debug.options";

    /**
     * Set in ProphetActivity.onCreate before any service is built, then read wherever an activity
     * or context is needed.
     */
    public static Activity appActivity    = null;
    public static Context appContext     = null;
    public static boolean debugOptionsEnabled = false;
    public static boolean invalidateInstall = false;
    public static boolean hasInitialized = false;
    /**
     * Read by calculateNavigationBarHeight to choose between its portrait and landscape branches.
     */
    public static boolean isLandscape = true;
    /**
     * Count of outstanding pause() calls; while it is above zero, ProphetActivity skips
     * ProphetNative.Stop.
     */
    public static int pauseRefCount = 0;

    public static ProphetInstall installer = null;
    public static ProphetAdverts adverts  = null;
    public static ProphetShop shop     = null;
    public static PermissionHandler permissionHandler = null;
    public static ProphetRateApp rateApp = null;

    // display insets
    public static int displayLeftInset = 0;
    public static int displayRightInset = 0;
    public static int displayTopInset = 0;
    public static int displayBottomInset = 0;

    // navigation bar size
    public static int navigationBarWidth = 0;
    /**
     * Both are reset and then filled by ProphetActivity.calculateNavigationBarHeight, which leaves
     * at most one of them nonzero.
     */
    public static int navigationBarHeight = 0;

    public static final boolean bannerEnabled = false;

    // Market Place on Android
    public static final int marketPlace = 0;

    // AdMob Prophet IDs (AdMob is primary)
    public static final String adMobAppId = "YOUR_ADMOB_APP_ID";
    public static final String adMobPhoneBannerId = "YOUR_ADMOB_PHONE_BANNER_ID";
    public static final String adMobTabletBannerId = "YOUR_ADMOB_TABLET_BANNER_ID";
    public static final String adMobPhoneInterstitialId = "YOUR_ADMOB_PHONE_INTERSTITIAL_ID";
    public static final String adMobTabletInterstitialId = "YOUR_ADMOB_TABLET_INTERSTITIAL_ID";
    public static final String adMobRewardedVideoId = "YOUR_ADMOB_REWARDED_VIDEO_ID";
    public static final int    bannerAdGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

    // AppLovin Prophet IDs
    public static final String appLovinSdkKey = "YOUR_APPLOVIN_SDK_KEY";
    public static final String appLovinInterstitialId = "YOUR_APPLOVIN_INTERSTITIAL_ID";
    public static final String appLovinRewardedVideoId = "YOUR_APPLOVIN_REWARDED_VIDEO_ID";
    public static final String appLovinBannerId = null;

    // ChartBoost Prophet IDs
    public static final String chartBoostAppId = "YOUR_CHARTBOOST_APP_ID";
    public static final String chartBoostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

    // InMobi Prophet IDs
    public static final String inMobiAccountId  = "YOUR_INMOBI_ACCOUNT_ID";

    // Iron Source Prophet IDs
    public static final String ironSourceAppKey = "YOUR_IRONSOURCE_APP_KEY";

    // moPub Prophet IDs
    public static final String moPubPhoneBannerId   = "YOUR_MOPUB_PHONE_BANNER_ID";
    public static final String moPubTabletBannerId  = "YOUR_MOPUB_TABLET_BANNER_ID";

    // AerServ Prophet IDs
    public static final String aerServAppId = "YOUR_AERSERV_APP_ID";

    // Google Play Key
    public static final String playGoogleKey = "YOUR_PLAY_LICENSE_KEY";

    /**
     * Calls must be paired with resume; two pauses and one resume still leave isPaused true.
     */
    public static void pause(){
        pauseRefCount++;
    }
    public static void resume(){
        pauseRefCount--;
    }
    public static boolean isPaused(){
        return pauseRefCount > 0;
    }

    //-----------------------------------------------------------------------------
    // Name: checkForDebugOptionsFile()
    // Desc: Enables debug options if the debug options file exists
    //-----------------------------------------------------------------------------
    public static void checkForDebugOptionsFile() {
        // Check to see if we have debug options enabled from a file
        try {
            File debugOptionsFile = new File(DEBUG_OPTIONS_FILE);
            // Only the file's existence matters; its contents are not read.
            Prophet.debugOptionsEnabled = debugOptionsFile.exists();
        } catch (Exception e) {
            // Any exception while checking counts as disabled.
            Prophet.debugOptionsEnabled = false;
        } finally {
            // Runs on every path, so the native side always receives the final flag.
            ProphetNative.EnableDebugOptions(Prophet.debugOptionsEnabled);
        }
    }

    //--------------------------------------------------------------------------------------------------
    // getFullDisplaySize
    // This gets the full size of the screen and ignores navigation bars
    //--------------------------------------------------------------------------------------------------
    public static Point getFullDisplaySize(){
        // Real metrics include the areas taken by system bars, so this is the physical pixel size
        // in the current orientation.
        Point screenSize = new Point();
        DisplayMetrics metrics = new DisplayMetrics();

        Display display;
        // Activity.getDisplay exists from Android 11 on; earlier versions go through
        // WindowManager.getDefaultDisplay.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            display = appActivity.getDisplay();
        } else {
            WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }

        display.getRealMetrics(metrics);
        screenSize.x = metrics.widthPixels;
        screenSize.y = metrics.heightPixels;
        return screenSize;
    }

    //--------------------------------------------------------------------------------------------------
    // getUsableScreenSize
    // This gets the screen size, but ignores navigation bar areas
    //--------------------------------------------------------------------------------------------------
    public static Point getUsableScreenSize() {
        Point screenSize = new Point();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            // Navigation bar insets from the current window metrics are subtracted from the real
            // size; for example, a 2400 by 1080 display with a 126 pixel bar on the right gives
            // 2274 by 1080.
            Insets currentInsets = windowManager.getCurrentWindowMetrics().getWindowInsets().getInsets(WindowInsets.Type.navigationBars());
            appActivity.getDisplay().getRealMetrics(metrics);
            screenSize.x = metrics.widthPixels - (currentInsets.left + currentInsets.right);
            screenSize.y = metrics.heightPixels - (currentInsets.top + currentInsets.bottom);
        } else {
            // getSize returns the app-usable size, which can exclude system decoration areas such
            // as the navigation bar.
            windowManager.getDefaultDisplay().getSize(screenSize);
        }

        return screenSize;
    }

}
