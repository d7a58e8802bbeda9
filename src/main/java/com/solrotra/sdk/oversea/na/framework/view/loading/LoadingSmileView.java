/*
 * Draws a white smiling face that spins while loading: a 140-degree arc is the mouth and two
 * filled dots are the eyes, all sized from the smaller side of the view. startAnim runs a
 * repeating one-second linear animator from 0 to 360. Each value is stored in mRotate as the
 * mouth's rotation and triggers a redraw, and onDraw reads that angle on every frame. stopAnim
 * cancels the animator and resets the angle to 0.
 */
package com.solrotra.sdk.oversea.na.framework.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载中的笑脸动画: 两只眼睛, 嘴巴(圆弧)绕中心转动
 */
public class LoadingSmileView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private ValueAnimator mAnimator;
    // 嘴巴当前转过的角度
    private float mRotate = 0;

    public LoadingSmileView(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the smaller side, and the radius leaves one stroke of margin.
        // For a 100 px square: stroke 10, radius 40, so the arc's outer edge at 40 + 5 stays
        // inside the 50 px half-size.
        float stroke = size / 10;
        float radius = size / 2 - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStrokeWidth(stroke);

        // 嘴巴
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts 20 degrees clockwise from 3 o'clock and sweeps 140 degrees. At mRotate 0
        // it spans 20 to 160 degrees, the lower half, which makes the smile; mRotate is added to
        // the start angle.
        canvas.drawArc(mArcRect, 20 + mRotate, 140, false, mPaint);

        // 眼睛
        mPaint.setStyle(Paint.Style.FILL);
        // The eyes sit half a radius left and right of center and a third of a radius above it.
        // The paint switches to FILL for them and back to STROKE afterwards, because the next
        // onDraw draws the arc with this shared paint without setting its style.
        canvas.drawCircle(cx - radius / 2, cy - radius / 3, stroke / 2 + 1, mPaint);
        canvas.drawCircle(cx + radius / 2, cy - radius / 3, stroke / 2 + 1, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void startAnim() {
        // Cancels any running animator first, so repeated calls never leave two animators updating
        // mRotate.
        stopAnim();
        mAnimator = ValueAnimator.ofFloat(0, 360);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotate = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mRotate = 0;
        invalidate();
    }
}
