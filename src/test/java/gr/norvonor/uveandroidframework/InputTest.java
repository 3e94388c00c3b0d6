/*
 * Feeds made-up touch and key events to the activity and its GL view, then checks which engine
 * calls they became and with what arguments, as recorded by ShadowNativeLibWrapper. Each check
 * runs only after an empty onGlThread task, so events passed to the GL thread have been delivered
 * first. The key test also checks that BACK closes the activity only while the engine has not
 * asked to capture it.
 */
package gr.norvonor.uveandroidframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;

public class InputTest extends AppTestBase {
    /** A touch event at time 100 whose pointers, with ids 0, 1…, stand at these x, y pairs. */
    private static MotionEvent touch(int action, float... xy) {
        // A trailing odd value is dropped: five floats give two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The first argument is the down time and the second is the event time; the second shows
        // up as 100L in every recorded touch call.
        return MotionEvent.obtain(0, 100, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void press(int keyCode) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Both dispatches come first, so the key-down and key-up calls are in the record before
        // the test reads it.
        onGlThread(() -> { });
    }

    @Test
    public void touchesReachTheEngineWithTheirIdsAndPositions() throws Exception {
        startGame();
        activity.glView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        // A move with two pointers gives one onTouchMove per pointer, in pointer order, as checked
        // below.
        activity.glView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
        activity.glView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
        // The cancel is checked only by count: exactly one onTouchesCancel.
        activity.glView.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 12, 22));
        onGlThread(() -> { });
        assertArrayEquals(new Object[]{0, 10f, 20f, 100L}, ShadowNativeLibWrapper.last("onTouchDown"));
        assertArrayEquals(new Object[]{0, 11f, 21f, 100L}, ShadowNativeLibWrapper.calls("onTouchMove").get(0));
        assertArrayEquals(new Object[]{1, 31f, 41f, 100L}, ShadowNativeLibWrapper.calls("onTouchMove").get(1));
        assertArrayEquals(new Object[]{0, 12f, 22f, 100L}, ShadowNativeLibWrapper.last("onTouchUp"));
        assertEquals(1, ShadowNativeLibWrapper.calls("onTouchesCancel").size());
    }

    @Test
    public void keysReachTheEngineAndBackClosesTheAppUnlessCaptured() throws Exception {
        MyRenderer engine = startGame();
        press(KeyEvent.KEYCODE_A);
        assertArrayEquals(new Object[]{KeyEvent.KEYCODE_A}, ShadowNativeLibWrapper.last("onKeyDown"));
        // Besides down and up, the A key also gives a character call carrying its text "a".
        assertArrayEquals(new Object[]{KeyEvent.KEYCODE_A, "a"}, ShadowNativeLibWrapper.last("onCharacter"));
        assertArrayEquals(new Object[]{KeyEvent.KEYCODE_A}, ShadowNativeLibWrapper.last("onKeyUp"));

        engine.c2java_should_capture_BACK_key(true);
        press(KeyEvent.KEYCODE_BACK);
        // While BACK is captured, it reaches the engine as a key up and the activity stays open.
        assertArrayEquals(new Object[]{KeyEvent.KEYCODE_BACK}, ShadowNativeLibWrapper.last("onKeyUp"));
        assertFalse(activity.isFinishing());

        engine.c2java_should_capture_BACK_key(false);
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        // Only two key ups were recorded, from A and from the captured BACK; the uncaptured BACK
        // closed the app without reaching onKeyUp.
        assertEquals(2, ShadowNativeLibWrapper.calls("onKeyUp").size());
    }
}
