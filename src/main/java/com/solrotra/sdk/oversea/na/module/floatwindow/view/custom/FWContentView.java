/*
 * Adds nothing to RelativeLayout: its three constructors pass straight through, so layout,
 * measuring and touch handling are all inherited unchanged.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 浮窗中容纳主要显示内容的区域, one child page at a time.
 */
public class FWContentView extends RelativeLayout {

    public FWContentView(Context context) {
        super(context);
    }

    public FWContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FWContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
