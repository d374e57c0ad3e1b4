/*
 * The single activity that hosts the native app. On creation it publishes itself through Prophet,
 * loads the native library, installs a ProphetView as its content, goes full screen and builds the
 * advert, installer, shop, permission and rating services. Lifecycle callbacks are forwarded to
 * the advert and shop objects. When the app leaves the foreground, the native side is stopped
 * unless the activity is finishing or some code holds Prophet.pause. The back key becomes a
 * pressed or released state for the native side, and permission results are routed to
 * Prophet.permissionHandler.
 */
package com.alveza.propool2012;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

public class ProphetActivity extends Activity {

    /**
     * True between onPause and the next onResume; it is set before super.onPause and cleared after
     * all resume work.
     */
    public static boolean isPaused = false;

    protected ProphetView prophetView = null;

    //---------------------------------------------------------------------------------------------------------------------
    // onCreate: Called when creating the Activity
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These globals are set first so that anything built later in this method can reach the
        // activity and context through Prophet.
        Prophet.appActivity = this;
        Prophet.appContext = getApplication();

        // native libraries
        System.loadLibrary("NativeApp");

        prophetView = new ProphetView(false, 16, 0);
        setContentView(prophetView);

        // go fullscreen
        setFullScreen();

        // initialize adverts
        Prophet.adverts = new ProphetAdMob();

        // initialize installer
        Prophet.installer = new ProphetInstall();
        // install runs right after the installer is created, before the shop and the other
        // services exist.
        Prophet.installer.install();

        // initialize shopping
        Prophet.shop = new PlayGoogleShop(Prophet.playGoogleKey);

        // initialize permission handler
        Prophet.permissionHandler = new PermissionHandler();

        // initialize app rating support
        Prophet.rateApp = new ProphetRateApp();

        // calculate navigation bar area (we want to avoid menu interactions in this area if possible)
        calculateNavigationBarHeight();

        // Set display insets on device
        ProphetView.setDisplayInsets(Prophet.displayLeftInset, Prophet.displayRightInset, Prophet.displayTopInset, Prophet.displayBottomInset);
    }

    //---------------------------------------------------------------------------------------------------------------------
    // calculateNavigationBarHeight
    //---------------------------------------------------------------------------------------------------------------------
    private void calculateNavigationBarHeight() {
        // Both sizes start at zero and stay zero if the framework resource is missing or says no
        // navigation bar is shown.
        Prophet.navigationBarWidth = 0;
        Prophet.navigationBarHeight = 0;

        final Resources resources = Prophet.appContext.getResources();
        // getIdentifier returns 0 when the resource does not exist, so each > 0 check guards a
        // lookup.
        final int showNavigationBarResourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showNavigationBarResourceId > 0) {
            if (resources.getBoolean(showNavigationBarResourceId)) {
                // Portrait uses the bottom bar height, while landscape decides between a side bar
                // and a bottom bar.
                if( !Prophet.isLandscape ) {
                    final int navBarHeightResourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                    if ( navBarHeightResourceId > 0 ) {
                        Prophet.navigationBarHeight = resources.getDimensionPixelSize(navBarHeightResourceId);
                    }
                } else {
                    boolean hasNavBar = false;
                    Point usableScreenSize = Prophet.getUsableScreenSize();
                    Point fullScreenSize = Prophet.getFullDisplaySize();
                    // Equal full and usable heights mean no bar takes vertical space, so the bar
                    // is taken to sit at the side. For example, full 2400 by 1080 with usable 2274
                    // by 1080 sets the width, while usable 2400 by 954 sets the landscape height
                    // instead.
                    hasNavBar = usableScreenSize.y == fullScreenSize.y;
                    if( hasNavBar ) {
                        final int navBarWidthResourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
                        if ( navBarWidthResourceId > 0 ) {
                            Prophet.navigationBarWidth = resources.getDimensionPixelSize(navBarWidthResourceId);
                        }
                    } else {
                        final int navBarHeightResourceId = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
                        if ( navBarHeightResourceId > 0 ) {
                            Prophet.navigationBarHeight = resources.getDimensionPixelSize(navBarHeightResourceId);
                        }
                    }
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    // setFullScreen: Hides the system bars and keeps the screen on
    //---------------------------------------------------------------------------------------------------------------------
    private void setFullScreen(){
        // Android 11 and later use WindowInsetsController; older versions fall back to system UI
        // visibility flags on the view.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            // for new api versions.
            getWindow().setDecorFitsSystemWindows(false);
            // The controller may be null, in which case the bars are left as they are but the
            // screen is still kept on.
            WindowInsetsController controller = getWindow().getInsetsController();
            if( controller != null ) {
                controller.hide(WindowInsets.Type.statusBars());
                controller.hide(WindowInsets.Type.navigationBars());
                // Swiping from an edge shows the bars briefly, after which they hide again.
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }

            // prevent screen going to sleep
            int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().addFlags(flags);
        } else {
            // for older api versions.
            prophetView.setSystemUiVisibility(
                              View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            // FLAG_FULLSCREEN joins the keep-on flag only on this path.
            int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN;

            getWindow().addFlags(flags);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onActivityResult: Called when a started activity returns a result
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onKeyDown: Forward button presses to engine
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the default finish never runs. The press goes to the native
        // side unless an advert handles it first, or whenever there is no advert object.
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            if( Prophet.adverts == null ) {
                ProphetNative.SetBackButtonState(true);
            } else if( !Prophet.adverts.onBackPressed() ) {
                ProphetNative.SetBackButtonState(true);
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onKeyUp: Forward button presses to engine
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
            // Release is always reported, even when the press was taken by an advert.
            ProphetNative.SetBackButtonState(false);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onConfigurationChanged: Called when config changed, such as orientation change.
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onStart: Called when leaving/joining activity
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onStart() {
        super.onStart();
        // Adverts and shop are told of each start only when they exist.
        if( Prophet.adverts != null ) {
            Prophet.adverts.onStart();
        }

        if( Prophet.shop != null ) {
            Prophet.shop.onStart();
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onResume: Called when leaving/joining activity
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is reapplied on each resume, so the bars are hidden again when the activity
        // returns.
        setFullScreen();
        prophetView.onResume();
        if( Prophet.adverts != null ) {
            Prophet.adverts.onResume();
        }

        if( Prophet.shop != null ) {
            Prophet.shop.onResume();
        }
        // Cleared last, after the view and services have resumed.
        isPaused = false;
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onPause: Called when leaving/joining activity
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onPause() {
        // Set before anything else, so code reading it during the pause sees true.
        isPaused = true;
        super.onPause();
        if( Prophet.adverts != null ) {
            Prophet.adverts.onPause();
        }

        prophetView.onPause();

        // Stop is sent only once initialization has happened, the activity is not finishing and no
        // pause() call is outstanding; for example, after one pause() and no resume(), leaving the
        // app does not stop the native side.
        if( Prophet.hasInitialized ) {
            if( !isFinishing() ) {
                if( !Prophet.isPaused() ) {
                    ProphetNative.Stop();
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onStop: Called when leaving/joining activity
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onStop() {

        super.onStop();
        if( Prophet.adverts != null ) {
            Prophet.adverts.onStop();
        }

        // Same test as onPause, so a trip to the background that passes it sends Stop from both
        // callbacks.
        if( Prophet.hasInitialized ) {
            if( !isFinishing() ) {
                if( !Prophet.isPaused() ) {
                    ProphetNative.Stop();
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onDestroy: Called when destroying activity
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {

        // The installer is invalidated before the adverts and the activity are torn down.
        if( Prophet.invalidateInstall ) {
            Prophet.installer.invalidate();
        }

        if( Prophet.adverts != null ) {
            Prophet.adverts.onDestroy();
        }

        super.onDestroy();

        // After teardown, asks the system to kill background processes belonging to this app's
        // package.
        ActivityManager activityManager = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
        activityManager.killBackgroundProcesses(  Prophet.appContext.getPackageName() );
    }

    //--------------------------------------------------------------------------------------------------
    // onRequestPermissionsResult
    // Reacts to permission response changes from the system
    //--------------------------------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The handler itself drops results whose request code is not its own.
        Prophet.permissionHandler.processResults(requestCode, permissions, grantResults);
    }
}
