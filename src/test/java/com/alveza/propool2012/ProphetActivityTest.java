/*
 * Checks the activity's wiring to the engine: the start sequence, surface changes and frames,
 * insets, touch and the back key. It also covers pause and stop, the first-start flag kept across
 * launches, and the folder check.
 */
package com.alveza.propool2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import host.ShadowProphetNative;

public class ProphetActivityTest extends LaunchedGame {

    @Test
    public void startInitialisesEngineOnFirstSurfaceAndFramesStepEngineAndAdverts() {
        // The game view is the first child of the content frame.
        assertSame(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Start order: debug options, then Install, then zero insets and Init from the first
        // surface.
        assertEquals("EnableDebugOptions(false)", calls().get(0));
        assertTrue(calls().get(1).startsWith("Install("));
        assertEquals(Arrays.asList("SetDisplayInsets(0, 0, 0, 0)", "Init(1280, 720)"), calls().subList(2, 4));
        assertTrue(Prophet.hasInitialized);

        clear();
        // A second surface change resizes instead of initialising.
        view.onSurfaceChanged(null, 720, 1280);
        frame(0);
        // the adverts' update ran: it reads the commands and the banner visibility
        assertEquals(Arrays.asList("Resize(720, 1280)", "Step(0.016)", "GetMediationCommands()", "GetBannerVisibility()"), ShadowProphetNative.calls);
    }

    @Test
    public void displayCutoutInsetsReachEngine() {
        clear();
        // A cutout with an 80 pixel left safe inset reaches the engine as left 80, with the other
        // sides 0.
        view.onApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(new DisplayCutout(new Rect(80, 0, 0, 0), null)).build());
        assertEquals(Collections.singletonList("SetDisplayInsets(80, 0, 0, 0)"), calls());
    }

    @Test
    public void touchReachesEngine() {
        clear();
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN at (100, 200) arrives as action 0 for pointer 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        assertEquals(Collections.singletonList("TouchEvent(0, 0, 100.0, 200.0)"), calls());
    }

    @Test
    public void backGoesToAdvertFirstAndReleaseAlwaysToEngine() {
        clear();
        back();
        // With an advert that consumes back, the press never reaches the engine, but the release
        // still does.
        Prophet.adverts = new ProphetAdMob() {
            @Override
            public boolean onBackPressed() {
                return true;
            }
        };
        back();
        Prophet.adverts = null;
        back();
        assertEquals(Arrays.asList("SetBackButtonState(true)", "SetBackButtonState(false)",
                "SetBackButtonState(false)",
                "SetBackButtonState(true)", "SetBackButtonState(false)"), calls());
    }

    private void back() {
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void pauseAndStopStopEngineOnlyWhenInitialisedAndNotHeld() {
        clear();
        // Pause and stop each stop the engine once.
        controller.pause().stop();
        assertEquals(Arrays.asList("Stop()", "Stop()"), calls());

        controller.restart().resume();
        // A held pause keeps both from stopping the engine.
        Prophet.pause();
        clear();
        controller.pause().stop();
        assertEquals(Collections.emptyList(), calls());

        Prophet.resume();
        // Without an initialised engine, nothing is stopped either.
        Prophet.hasInitialized = false;
        controller.restart().resume().pause();
        assertEquals(Collections.emptyList(), calls());
    }

    @Test
    public void destroyWithInvalidateInstallMakesNextStartFirstStart() {
        // The first launch in a test has no stored version, so Install reports a first start.
        assertTrue(calls().get(1).endsWith(", true)"));
        controller.pause().stop().destroy();
        // A relaunch of the same version is not a first start.
        assertTrue(relaunchInstall().endsWith(", false)"));

        // With invalidateInstall set, destroying the activity drops the stored version, so the
        // next launch counts as a first start again.
        Prophet.invalidateInstall = true;
        controller.pause().stop().destroy();
        assertTrue(relaunchInstall().endsWith(", true)"));
    }

    private String relaunchInstall() {
        clear();
        controller = Robolectric.buildActivity(ProphetActivity.class).setup();
        // Install is the second engine call of a launch, after EnableDebugOptions.
        return calls().get(1);
    }

    @Test
    public void makeAndValidatePathMakesFoldersAndRefusesFiles() throws Exception {
        File folder = new File(activity.getFilesDir(), "a/b");
        // Missing parent folders are made too.
        assertTrue(ProphetInstall.makeAndValidatePath(folder.getPath()));
        assertTrue(folder.isDirectory());

        File file = new File(activity.getFilesDir(), "file");
        assertTrue(file.createNewFile());
        // A regular file is not a folder, and nothing can be made under it.
        assertFalse(ProphetInstall.makeAndValidatePath(file.getPath()));
        assertFalse(ProphetInstall.makeAndValidatePath(file.getPath() + "/sub"));
    }
}
