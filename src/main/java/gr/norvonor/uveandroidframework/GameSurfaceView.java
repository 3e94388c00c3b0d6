/*
 * Sets up an OpenGL ES 2 view whose MyRenderer is built with this view. Input is taken on the UI
 * thread and forwarded to NativeLibWrapper through queueEvent, so the engine sees it on the GL
 * thread in arrival order. In the other direction, adHandler receives message codes and calls the
 * activity's adManager on the main looper. The activity is set in the constructor before
 * setRenderer, so it is in place before any input or ad message arrives.
 */
package gr.norvonor.uveandroidframework;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

// ------------------------------------------------------------------------------------------------
// The OpenGL ES 2 surface the native engine draws on. It hands touches and keys to the engine on
// the GL thread, and shows or hides ads on the UI thread when MyRenderer asks for it.
class GameSurfaceView extends GLSurfaceView {
    private UveAndroidFramework activity;
    /**
     * Package-visible so the renderer that setRenderer hands to the GL thread can be reached from
     * outside the view, as the tests do.
     */
    final MyRenderer renderer;

    // --------------------------------------------------------------------------------------------
    // Handles the ad messages of MyRenderer on the UI thread.
    final Handler adHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any other code is ignored.
            switch (msg.what) {
                case 1: // MSGID_SHOW_BANNER_AD
                    activity.adManager.showBanner();
                    break;
                case 2: // MSGID_HIDE_BANNER_AD
                    activity.adManager.hideBanner();
                    break;
                case 3: // MSGID_SHOW_INTERSTITIAL
                    activity.adManager.showInterstitial();
                    break;
            }
        }
    };

    // --------------------------------------------------------------------------------------------
    GameSurfaceView(UveAndroidFramework _activity) {
        super(_activity);
        activity = _activity;

        // This must come before setRenderer, which fixes the context version when it starts the GL
        // thread.
        setEGLContextClientVersion(2);
        renderer = new MyRenderer(activity, this);
        setRenderer(renderer);

        // Keys reach the view only while it has the focus.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    // --------------------------------------------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Time and action are read now, on the UI thread, and the runnables below capture these
        // copies.
        final long time = event.getEventTime();
        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_CANCEL) {
            queueEvent(new Runnable() {
                public void run() {
                    NativeLibWrapper.onTouchesCancel();
                }
            });
            // Cancel ends every touch at once, so no pointer data is sent.
            return true;
        }

        // Down and up concern the pointer at the action index, a move every pointer.
        int first = event.getActionIndex(), last = first;
        if (action == MotionEvent.ACTION_MOVE) {
            first = 0;
            last = event.getPointerCount() - 1;
        }

        for (int i = first; i <= last; i++) {
            // The event is recycled after this method returns, so its values are copied here.
            final int id = event.getPointerId(i);
            final float x = event.getX(i), y = event.getY(i);
            queueEvent(new Runnable() {
                public void run() {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_POINTER_DOWN:
                            NativeLibWrapper.onTouchDown(id, x, y, time);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            NativeLibWrapper.onTouchMove(id, x, y, time);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            NativeLibWrapper.onTouchUp(id, x, y, time);
                            break;
                    }
                }
            });
        }
        // Every touch is consumed, including actions the switch does not match, which then send
        // nothing.
        return true;
    }

    // --------------------------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK closes the app as in any activity, unless the engine captures it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !activity.captureBackKey)
            return super.onKeyDown(keyCode, event);

        // Read now because the event may be reused once this returns. It is 0 when the key gives
        // no character, and a combining accent sets the sign bit, so the test against zero below
        // skips both.
        final int unicodeChar = event.getUnicodeChar();
        queueEvent(new Runnable() {
            public void run() {
                NativeLibWrapper.onKeyDown(keyCode);
                if (unicodeChar > 0) // not a dead key
                    NativeLibWrapper.onCharacter(keyCode, String.valueOf(Character.toChars(unicodeChar)));
            }
        });
        return true;
    }

    // --------------------------------------------------------------------------------------------
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // This mirrors onKeyDown, so a captured BACK sends both its down and its up to the engine,
        // and an uncaptured one sends neither.
        if (keyCode == KeyEvent.KEYCODE_BACK && !activity.captureBackKey)
            return super.onKeyUp(keyCode, event);

        queueEvent(new Runnable() {
            public void run() {
                NativeLibWrapper.onKeyUp(keyCode);
            }
        });
        return true;
    }
}
