// The start under Robolectric, which plays Android: it launches ProphetActivity as Android does;
// this launcher plays the GL thread and a user, then prints what the engine stand-in received.
// Run: mvn -q test -Dtest=StartGame -Dsize=1280x720 -Dframes=3 (not part of the normal test run).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alveza.propool2012.ProphetActivity;
import com.alveza.propool2012.ProphetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        String[] size = System.getProperty("size", "1280x720").split("x");
        int frames = Integer.parseInt(System.getProperty("frames", "3"));

        ActivityController<ProphetActivity> controller = Robolectric.buildActivity(ProphetActivity.class).setup();
        ProphetActivity activity = controller.get();
        ProphetView view = (ProphetView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // the GL thread: surface, then frames 16 ms apart
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.onDrawFrame(null);
        }

        // the user: one touch, one back press
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 200, 0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // Android: pause, resume, finish
        controller.pause().resume();
        activity.finish();
        controller.pause().stop().destroy();

        for (String call : ShadowProphetNative.calls) {
            System.out.println(call);
        }
    }
}
