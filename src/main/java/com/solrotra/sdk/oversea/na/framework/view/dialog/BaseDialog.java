/*
 * Base for the SDK's dialogs: subclasses build their content once and refresh it on every show,
 * and the base wraps that content in a container capped at a maximum height. It also sizes the
 * window to 90% of the screen's shorter side. On first show onCreate measures the screen, sets the
 * default cap, lets setMaxHeight change it, then builds the container. onStart runs
 * setUiBeforeShow each time the dialog is shown.
 */
package com.solrotra.sdk.oversea.na.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * SDK对话框基类
 * 子类在onCreateView中返回内容View, 在setUiBeforeShow中设置数据与监听; setMaxHeight可改变内容的最大高度.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    /**
     * The context the dialog was built with; onCreate reads display metrics and resources from it.
     */
    protected Context mContext;

    // 屏幕信息, onCreate时取得
    protected DisplayMetrics mDisplayMetrics;

    // 内容最大高度(px), 默认屏幕高度减去状态栏
    protected float mMaxHeight;

    // 内容容器, 装着onCreateView返回的View
    protected LinearLayout mLlControlHeight;

    // 弹出式对话框背后不变暗
    private boolean mIsPopupStyle;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    public BaseDialog(Context context, boolean isPopupStyle) {
        this(context);
        mIsPopupStyle = isPopupStyle;
    }

    /**
     * 创建对话框内容View, 在第一次show时调用一次
     */
    public abstract View onCreateView();

    /**
     * 每次显示前调用, 此时onCreateView已执行
     */
    public abstract void setUiBeforeShow();

    /**
     * 设置内容最大高度, 子类给mMaxHeight赋值
     */
    public void setMaxHeight() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        int statusBarId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height comes from the platform dimen looked up by name; if no such id
        // exists, 0 is subtracted and the cap is the full screen height.
        mMaxHeight = mDisplayMetrics.heightPixels - (statusBarId > 0 ? mContext.getResources().getDimensionPixelSize(statusBarId) : 0);
        // Called after the default cap and mDisplayMetrics are set, so an override can base
        // mMaxHeight on them; it must run before the container measures.
        setMaxHeight();

        // The container reads mMaxHeight on every measure pass, so a later change takes effect on
        // the next layout.
        mLlControlHeight = new LinearLayout(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int maxHeight = (int) mMaxHeight;
                // The parent's limit is applied only when it gives one: with mMaxHeight 1000 and a
                // parent offering 800, the limit becomes 800; with UNSPECIFIED it stays 1000.
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                    maxHeight = Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
                }
                // AT_MOST lets shorter content wrap while taller content is held to maxHeight.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
            }
        };
        mLlControlHeight.setOrientation(LinearLayout.VERTICAL);
        // onCreateView is called here, once per dialog instance, since onCreate runs only on first
        // show.
        mLlControlHeight.addView(onCreateView());
        setContentView(mLlControlHeight, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 宽度为屏幕短边的90%, 横竖屏一致; 高度随内容, 不超过mMaxHeight
        Window window = getWindow();
        // Transparent so only the content view's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Uses the shorter side so the width is the same in both orientations: on a 1080x1920
        // screen, 1080 * 0.9 gives 972 px.
        window.setLayout((int) (Math.min(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels) * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mIsPopupStyle) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart on each show, after onCreate has built the content on the first
        // one.
        setUiBeforeShow();
    }
}
