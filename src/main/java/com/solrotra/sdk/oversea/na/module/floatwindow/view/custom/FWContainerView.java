/*
 * Root layout of the float window that sends two kinds of events to handlers set from outside: the
 * back key, and touches whose coordinates fall outside its own bounds. Each such event goes to its
 * handler and is marked consumed. When no handler is set, or for any other key or touch, normal
 * dispatch runs.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 浮窗的根布局
 * Hands the back key and touches that land outside the window to its handlers.
 */
public class FWContainerView extends RelativeLayout {

    private KeyEventHandler keyEventHandler;
    private TouchEventHandler touchEventHandler;

    public FWContainerView(Context context) {
        super(context);
    }

    public FWContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FWContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyEventHandler(KeyEventHandler keyEventHandler) {
        this.keyEventHandler = keyEventHandler;
    }

    public void setTouchEventHandler(TouchEventHandler touchEventHandler) {
        this.touchEventHandler = touchEventHandler;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up event of the back key reach the handler, so it may be called
        // twice per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEventHandler != null) {
            keyEventHandler.onKeyEvent(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击浮窗以外的区域: the window is touch modal, so those touches come here with
        // coordinates outside this view.
        if (touchEventHandler != null
                && (ev.getX() < 0 || ev.getY() < 0 || ev.getX() > getWidth() || ev.getY() > getHeight())) {
            // A point exactly on the right or bottom edge, where x equals the width, still counts
            // as inside and goes to normal dispatch.
            touchEventHandler.onTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Receives only back key events, from dispatchKeyEvent.
     */
    public interface KeyEventHandler {
        void onKeyEvent(KeyEvent event);
    }

    public interface TouchEventHandler {
        void onTouchEvent(MotionEvent ev);
    }
}
