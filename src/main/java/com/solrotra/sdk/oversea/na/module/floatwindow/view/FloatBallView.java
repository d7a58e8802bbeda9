/*
 * Shows a draggable floating button as its own window through WindowManager, docked to the left or
 * right screen edge. floatBallInit must run first: it inflates the layout, picks the logo images
 * and builds the window parameters, which floatBallShow and floatBallHidden then use without null
 * checks. Showing adds the view, restores the saved height and side, and starts a 2.5 s timer
 * whose finish collapses the button to an edge image. Touches drag it, snap it to the nearer edge
 * on release and save the position, while a short tap goes to the listener.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

/**
 * 控制芭芭的类
 */
public class FloatBallView {

    // 缩进动画时常
    private static final int SHRINK_TIME = 2500;
    /**
     * Tick interval for the shrink timer; onTick does nothing, so only the 2500 ms total matters.
     */
    private static final int TIME_INTERVAL = 1000;

    private FloatBallListener floatBallListener = null;
    /**
     * Guards addView and removeViewImmediate, so the view is added only while not showing and
     * removed only while showing.
     */
    private boolean isFloatBallShowing = false;
    /**
     * Read only when the full logo is drawn, so a change shows on the next updateLogoStatus(true).
     */
    private boolean shouldShowRedIcon = true;

    private Context mContext;
    private WindowManager windowManager;
    private WindowManager.LayoutParams wmParams;

    // loge参数
    private ImageView logoImg;
    private ImageView logoOutImg;
    private ImageView redIconImg;
    private ImageView logoLeftImg;
    private ImageView logoRightImg;

    private View contentView;
    /**
     * Posts the collapse onto the looper of the thread that constructs this object, so the view
     * changes in updateLogoStatus run there.
     */
    private Handler floatHandler = new Handler(Looper.myLooper());
    //定时器对象
    private CountDownTimer shrinkCountTimer = new CountDownTimer(SHRINK_TIME, TIME_INTERVAL) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            floatHandler.post(new Runnable() {
                @Override
                public void run() {
                    // false collapses the ball to the edge image on the side given by wmParams.x.
                    updateLogoStatus(false);
                }
            });
        }
    };

    /**
     * Only stores the context; no view or window parameters exist until floatBallInit runs.
     */
    public FloatBallView(Context ctx) {
        mContext = ctx;
    }

    /**
     * 初始化芭芭欻
     *
     * @param floatBallListener 芭芭欻点击事件的回调
     */
    public void floatBallInit(FloatBallListener floatBallListener) {
        this.floatBallListener = floatBallListener;
        // Order matters: initFloatBallView creates windowManager and contentView, and
        // initWindowParams creates wmParams, all of which floatBallShow needs.
        initFloatBallView();
        initWindowParams();
    }

    /**
     * 显示芭芭欻，如果芭芭欻显示则不需要在此处显示
     * 并且启动定时器，到时后收缩芭芭欻
     * 注意该方法必须要在主线程中执行
     */
    public void floatBallShow() {
        // When already showing, only the timer start and full-logo update below run, so a repeated
        // call re-expands a collapsed ball.
        if (!isFloatBallShowing) {
            windowManager.addView(contentView, wmParams);
            isFloatBallShowing = true;
            // Only the side is restored from the saved X: with a width of 1080, a saved 1080 gives
            // x = 1080 and a saved 300 gives x = 0.
            int floatBallLeftPosition = RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.getInt("rs_float_ball_X", 0);
            int x = 0;
            if (floatBallLeftPosition > ScreenUtils.getScreenWidth() / 2) {
                x = ScreenUtils.getScreenWidth();
            }
            int y = RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.getInt("rs_float_ball_y", ScreenUtils.getScreenHeight() / 2);
            // Also writes x and y back to the settings and applies wmParams to the view just
            // added.
            updateFloatBallLocation(x, y);

            updateLogoStatus(true);
        }
        shrinkCountTimer.start();
        updateLogoStatus(true);
    }

    public void setRedIconStatus(boolean status) {
        // Does not redraw; the badge follows the new value on the next full-logo update, such as a
        // show or a touch-down.
        shouldShowRedIcon = status;
    }

    /**
     * 将芭芭欻隐藏掉
     * 注意该方法必须要在主线程中执行
     */
    public void floatBallHidden() {
        // Cancelling the timer here keeps a later collapse from touching the removed view.
        if (isFloatBallShowing) {
            windowManager.removeViewImmediate(contentView);
            if (shrinkCountTimer != null) {
                shrinkCountTimer.cancel();
            }
            isFloatBallShowing = false;
        }
    }

    //初始化欻芭
    private void initFloatBallView() {
        // The window manager is fetched once and reused, while the view is inflated anew on each
        // init.
        if (windowManager == null) {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        //浮动窗口按钮
        contentView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_ball_layout", mContext), null);
        logoImg = contentView.findViewById(ResourcesUtils.getID("rs_fl_logo_btn", mContext));
        logoOutImg = contentView.findViewById(ResourcesUtils.getID("rs_fb_out_img", mContext));
        redIconImg = contentView.findViewById(ResourcesUtils.getID("rs_fl_red_img", mContext));
        logoLeftImg = contentView.findViewById(ResourcesUtils.getID("rs_fl_logo_left_btn", mContext));
        logoRightImg = contentView.findViewById(ResourcesUtils.getID("rs_fl_logo_right_btn", mContext));

        // The touch listener consumes every event, so the click listener is reached only through
        // performClick in ACTION_UP.
        contentView.setOnTouchListener(floatBallOnTouchListener);
        contentView.setOnClickListener(floatBallOnClickListener);

        // logoLeftImg, shown when docked at the left edge, gets the drawable named with right, and
        // logoRightImg the one named with left.
        if (RastarSDKCore.getInstance().sdkConfiguration.isHKStype) {
            logoImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_hk_logo", mContext));
            logoLeftImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo_hk_right", mContext));
            logoRightImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo_hk_left", mContext));
        } else {
            logoImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo", mContext));
            logoLeftImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo_right", mContext));
            logoRightImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo_left", mContext));
        }
    }

    private void initWindowParams() {
        // NOT_FOCUSABLE leaves key input with the app window, and NOT_TOUCH_MODAL lets touches
        // outside the ball reach windows behind it.
        wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, and the code uses x
        // equal to the screen width for the right side.
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;

        // Same side-and-height rule as in floatBallShow, here setting wmParams before the view is
        // added.
        int floatBallLeftPosition = RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.getInt("rs_float_ball_X", 0);
        int x = 0;
        if (floatBallLeftPosition > ScreenUtils.getScreenWidth() / 2) {
            x = ScreenUtils.getScreenWidth();
        }
        int y = RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.getInt("rs_float_ball_y", ScreenUtils.getScreenHeight() / 2);
        wmParams.x = x;
        wmParams.y = y;
    }

    private void updateFloatBallLocation(int x, int y) {
        // Does nothing until floatBallInit has built the window state.
        if (windowManager == null || wmParams == null || contentView == null) {
            return;
        }
        wmParams.x = x;
        wmParams.y = y;
        // The position is saved on every call, including each MOVE event of a drag.
        RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.put("rs_float_ball_y", y);
        RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.put("rs_float_ball_X", x);
        windowManager.updateViewLayout(contentView, wmParams);
    }

    /**
     * true shows the logo, outer ring, optional red badge and scale animation; false hides them
     * and shows only the edge image for the current side.
     */
    private void updateLogoStatus(boolean isAll) {
        if (windowManager == null || wmParams == null || contentView == null) {
            return;
        }

        if (isAll) {
            logoImg.setVisibility(View.VISIBLE);
            logoOutImg.setVisibility(View.VISIBLE);
            if (shouldShowRedIcon) {
                redIconImg.setVisibility(View.VISIBLE);
            } else {
                redIconImg.setVisibility(View.GONE);
            }
            logoLeftImg.setVisibility(View.GONE);
            logoRightImg.setVisibility(View.GONE);

            AnimationScaleOut();
        } else {
            logoImg.setVisibility(View.GONE);
            logoOutImg.setVisibility(View.GONE);
            redIconImg.setVisibility(View.GONE);
            int currentX = wmParams.x;
            // With a width of 1080, x = 1080 shows logoRightImg and x = 0 shows logoLeftImg.
            if (currentX > ScreenUtils.getScreenWidth() / 2) {
                logoRightImg.setVisibility(View.VISIBLE);
                logoRightImg.setAlpha(100);
                logoLeftImg.setVisibility(View.GONE);
            } else {
                logoLeftImg.setVisibility(View.VISIBLE);
                logoLeftImg.setAlpha(100);
                logoRightImg.setVisibility(View.GONE);
            }

        }

        // Layout errors, for example when the view is not attached, are logged instead of thrown.
        try {
            windowManager.updateViewLayout(contentView, wmParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("FloatBallView --> updateViewLayout --> " + e.toString());
        }
    }

    //缩放动画
    private void AnimationScaleOut() {

        logoOutImg.setVisibility(View.VISIBLE);
        // Grows the outer image from 80% to 100% about its centre over 300 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        logoOutImg.startAnimation(scaleAnimation);
    }

    //芭芭欻触摸事件
    private View.OnTouchListener floatBallOnTouchListener = new View.OnTouchListener() {
        // lastX and lastY track the finger position already applied to the window; downX and downy
        // keep the press point for tap detection.
        private float lastX, lastY, nowX, nowY, tranX, tranY;
        //手指按下时的坐标
        private float downX;
        private float downy;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                // Pressing stops the collapse countdown and expands the ball, so it stays full
                // while held.
                case MotionEvent.ACTION_DOWN:
                    if (shrinkCountTimer != null) {
                        shrinkCountTimer.cancel();
                    }
                    updateLogoStatus(true);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    downX = event.getRawX();
                    downy = event.getRawY();
                    break;
                // A release within 12 px of the press on both axes is a tap: down at (100,200) and
                // up at (108,205) clicks, up at (115,205) drags. A tap does not restart the timer,
                // so the ball stays expanded; a drag restarts it and snaps to the edge on the
                // release side, keeping the height.
                case MotionEvent.ACTION_UP:
                    //判断手指抬起的位置是否和落下的位置不变
                    if (Math.abs(event.getRawX() - downX) < 12 && Math.abs(event.getRawY() - downy) < 12) {
                        //如果手指起落间距很小就认为是单击事件
                        contentView.performClick();
                    } else {
                        if (shrinkCountTimer != null) {
                            shrinkCountTimer.start();
                        }
                        if (event.getRawX() > ScreenUtils.getScreenWidth() / 2) {
                            updateFloatBallLocation(ScreenUtils.getScreenWidth(), wmParams.y);
                        } else {
                            updateFloatBallLocation(0, wmParams.y);
                        }
                    }
                    break;
                // Each MOVE shifts the window by the finger's travel not yet applied, truncated to
                // int. For example, a move from 100.0 to 103.7 shifts it by 3 px, and the 0.7 left
                // over counts towards the next move.
                case MotionEvent.ACTION_MOVE:
                    nowX = event.getRawX();
                    nowY = event.getRawY();
                    tranX = nowX - lastX;
                    tranY = nowY - lastY;
                    updateFloatBallLocation(wmParams.x + (int) tranX, wmParams.y + (int) tranY);
                    lastX += (int) tranX;
                    lastY += (int) tranY;
                    break;
            }
            // Consuming every event keeps the view's own click detection out, so performClick
            // above is the only click source.
            return true;
        }
    };

    //芭芭欻点击事件
    private View.OnClickListener floatBallOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the root view has this listener, and the call goes to the listener given to
            // floatBallInit.
            if (v.getId() == contentView.getId()) {
                floatBallListener.onFloatBallClick();
            }
        }
    };

    /**
     * 芭芭欻点击事件
     */
    public interface FloatBallListener {
        /**
         * Called when a touch is released as a tap.
         */
        public void onFloatBallClick();
    }
}
