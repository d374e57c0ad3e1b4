/*
 * Starts ProphetActivity through its whole create, start and resume lifecycle before each test,
 * then plays the renderer by hand, since no GL thread runs here. The engine side is
 * ShadowProphetNative, whose recorded calls and settable answers the subclasses use through frame,
 * calls and clear.
 */
package com.alveza.propool2012;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.ShadowProphetNative;

/**
 * Launches ProphetActivity as Android does and plays the GL thread: the first surface, then frames
 * with the engine stand-in's mediation commands.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGame {
    protected ActivityController<ProphetActivity> controller;
    protected ProphetActivity activity;
    protected ProphetView view;

    @Before
    public void launch() {
        // These statics survive from one test to the next in the same process; a true
        // hasInitialized would turn the first surface below into Resize instead of Init.
        ShadowProphetNative.reset();
        Prophet.hasInitialized = false;
        Prophet.pauseRefCount = 0;
        Prophet.invalidateInstall = false;
        controller = Robolectric.buildActivity(ProphetActivity.class).setup();
        activity = controller.get();
        view = activity.prophetView;
        view.onSurfaceCreated(null, null);
        // With hasInitialized false, this first surface change reports Init(1280, 720).
        view.onSurfaceChanged(null, 1280, 720);
        idle();
    }

    protected void frame(int commands) {
        ShadowProphetNative.mediationCommands = commands;
        // Advancing the paused main-looper clock by 16 ms gives onDrawFrame a delta of 0.016,
        // which is why frames record Step(0.016).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        view.onDrawFrame(null);
        // onDrawFrame only posts the adverts' update to the UI thread; idling runs it.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's record since the last clear, without the getters' reads and the frames' steps. */
    protected static List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (String call : new ArrayList<>(ShadowProphetNative.calls)) {
            if (!call.startsWith("Get") && !call.startsWith("Step(")) {
                calls.add(call);
            }
        }
        return calls;
    }

    protected static void clear() {
        ShadowProphetNative.calls.clear();
    }
}
