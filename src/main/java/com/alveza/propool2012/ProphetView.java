package com.alveza.propool2012;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.WindowInsets;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game view. An OpenGL ES 2 surface that renders through itself: the first surface
 * initialises the engine, every frame steps it, and touches go straight to it.
 */
public class ProphetView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private long lastFrameTime = 0;

    public ProphetView(boolean translucent, int depth, int stencil) {
        super(Prophet.appActivity);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, translucent ? 8 : 0, depth, stencil);
        if( translucent ) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setRenderer(this);
    }

    //---------------------------------------------------------------------------------------------------------------------
    // setDisplayInsets: Hands the display insets to the engine
    //---------------------------------------------------------------------------------------------------------------------
    public static void setDisplayInsets(int left, int right, int top, int bottom) {
        ProphetNative.SetDisplayInsets(left, right, top, bottom);
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onApplyWindowInsets: Works out the display insets from the display cutout
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets.getDisplayCutout() != null ) {
            DisplayCutout cutout = insets.getDisplayCutout();
            Prophet.displayLeftInset = cutout.getSafeInsetLeft();
            Prophet.displayRightInset = cutout.getSafeInsetRight();
            Prophet.displayTopInset = cutout.getSafeInsetTop();
            Prophet.displayBottomInset = cutout.getSafeInsetBottom();
            setDisplayInsets(Prophet.displayLeftInset, Prophet.displayRightInset, Prophet.displayTopInset, Prophet.displayBottomInset);
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        lastFrameTime = SystemClock.uptimeMillis();
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onSurfaceChanged: The first surface initialises the engine, later ones resize it
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if( !Prophet.hasInitialized ) {
            ProphetNative.Init(width, height);
            Prophet.hasInitialized = true;
        } else {
            ProphetNative.Resize(width, height);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onDrawFrame: Steps the engine, then the adverts on the UI thread, by the seconds since the last frame
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.uptimeMillis();
        final float deltaTime = (now - lastFrameTime) / 1000.0f;
        lastFrameTime = now;

        ProphetNative.Step(deltaTime);

        if( Prophet.adverts != null ) {
            Prophet.appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Prophet.adverts.update(deltaTime);
                }
            });
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onTouchEvent: Each pointer of the event goes to the engine; only the pointer that changed carries the action
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for( int i = 0; i < event.getPointerCount(); i++ ) {
            int action = (i == event.getActionIndex()) ? event.getActionMasked() : MotionEvent.ACTION_MOVE;
            ProphetNative.TouchEvent(action, event.getPointerId(i), event.getX(i), event.getY(i));
        }
        return true;
    }
}
