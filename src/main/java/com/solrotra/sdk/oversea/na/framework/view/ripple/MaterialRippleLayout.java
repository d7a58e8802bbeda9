/*
 * Wraps a single view in a FrameLayout that paints a touch ripple: a circle growing from the touch
 * point, plus an optional full-area tint while pressed. dispatchTouchEvent records the press and
 * the touch point and starts the radius animator. The animator's listeners and draw share the
 * pressing, touchX/touchY and radius fields. Every event is still passed on to the child. The
 * RippleBuilder from on(view) copies its options onto a new layout and swaps that layout into the
 * child's slot in the parent.
 */
package com.solrotra.sdk.oversea.na.framework.view.ripple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 按下时显示水波纹的包裹布局
 * 触摸事件照常交给被包裹的View, setOnClickListener也设置在被包裹的View上, 所以onClick收到的仍是原View.
 */
public class MaterialRippleLayout extends FrameLayout {

    /**
     * Milliseconds the circle takes to grow from 0 to its end radius.
     */
    private static final int RIPPLE_DURATION = 350;

    /**
     * One paint serves both the circle and the hover rectangle: black, with its alpha taken from
     * the ripple alpha.
     */
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 波纹画在子View之上
    private boolean rippleOverlay;

    // 按下期间整块区域显示浅色遮罩
    private boolean rippleHover;

    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. It decides whether the hover tint
     * is drawn and whether the circle is cleared when the animator ends.
     */
    private boolean pressing;
    private float touchX, touchY, radius;
    private ValueAnimator rippleAnimator;

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip their own drawing by default; clearing this flag lets the overridden
        // draw run.
        setWillNotDraw(false);
        ripplePaint.setColor(Color.BLACK);
        // An alpha of 0.2 gives (int)(255 * 0.2) = 51.
        setRippleAlpha(0.2f);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    private void setRippleAlpha(float alpha) {
        ripplePaint.setAlpha((int) (255 * alpha));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Forwards the listener to the wrapped child so clicks report the child view. Before a
        // child is added, the listener stays on this layout.
        View child = getChildAt(0);
        if (child != null) {
            child.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressing = true;
                touchX = event.getX();
                touchY = event.getY();
                startRipple();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressing = false;
                // If the grow animation is still running, the circle is left to finish and the end
                // listener clears it, since pressing is now false. Otherwise the circle is cleared
                // right away.
                if (rippleAnimator == null || !rippleAnimator.isRunning()) {
                    radius = 0;
                }
                invalidate();
                break;
            default:
                break;
        }
        // The event is always passed on, so the child still gets its touches and clicks; the
        // layout only watches them.
        return super.dispatchTouchEvent(event);
    }

    private void startRipple() {
        // A new press cancels the previous animator. Its end callback then sees pressing already
        // true and leaves radius alone, and the new animator restarts from 0.
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        // The end radius is the distance to the farthest corner, so the circle covers the whole
        // layout. A touch at (10, 10) in a 100 by 60 layout gives hypot(90, 50) ≈ 103.
        float endRadius = (float) Math.hypot(Math.max(touchX, getWidth() - touchX), Math.max(touchY, getHeight() - touchY));
        rippleAnimator = ValueAnimator.ofFloat(0, endRadius);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 手指已抬起, 波纹走完后消失
                if (!pressing) {
                    radius = 0;
                    invalidate();
                }
            }
        });
        rippleAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // With overlay, the ripple is painted after the children, on top of them. Otherwise it is
        // painted before super.draw, so the background and children paint over it.
        if (rippleOverlay) {
            super.draw(canvas);
            drawRipple(canvas);
        } else {
            drawRipple(canvas);
            super.draw(canvas);
        }
    }

    private void drawRipple(Canvas canvas) {
        // The hover tint covers the full bounds only while pressed. The circle is drawn whenever
        // radius is positive, including after release while the animation finishes.
        if (rippleHover && pressing) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), ripplePaint);
        }
        if (radius > 0) {
            canvas.drawCircle(touchX, touchY, radius, ripplePaint);
        }
    }

    public static class RippleBuilder {

        private final View child;
        private boolean rippleOverlay;
        private boolean rippleHover;
        private float rippleAlpha = 0.2f;

        public RippleBuilder(View child) {
            this.child = child;
        }

        public RippleBuilder rippleOverlay(boolean overlay) {
            this.rippleOverlay = overlay;
            return this;
        }

        public RippleBuilder rippleHover(boolean hover) {
            this.rippleHover = hover;
            return this;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            this.rippleAlpha = alpha;
            return this;
        }

        /**
         * 用新的MaterialRippleLayout替换原View在父布局中的位置, 原View的LayoutParams交给包裹布局
         */
        public MaterialRippleLayout create() {
            MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
            layout.rippleOverlay = rippleOverlay;
            layout.rippleHover = rippleHover;
            layout.setRippleAlpha(rippleAlpha);

            // Rejects a child that already sits in a MaterialRippleLayout. The check runs after
            // the new layout exists but before anything is moved.
            ViewGroup parent = (ViewGroup) child.getParent();
            if (parent instanceof MaterialRippleLayout) {
                throw new IllegalStateException("MaterialRippleLayout could not be created: parent of the view already is a MaterialRippleLayout");
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // The index and params are read before removal, so the wrapper takes the child's exact
            // slot. A child with no parent is just wrapped, and the layout is returned unattached.
            int index = 0;
            if (parent != null) {
                index = parent.indexOfChild(child);
                parent.removeView(child);
            }
            // Inside the wrapper the child fills the whole area; its own params move to the
            // wrapper.
            layout.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (parent != null) {
                parent.addView(layout, index, params);
            }
            return layout;
        }
    }
}
