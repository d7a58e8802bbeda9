/*
 * Adds nothing to LinearLayout: its three constructors pass straight through, so the side buttons
 * it holds are measured and placed by LinearLayout in whatever orientation the layout sets.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 侧边按钮容纳具体按钮的区域, the side buttons one under another (vertical in the layout).
 */
public class FWSideContentView extends LinearLayout {

    public FWSideContentView(Context context) {
        super(context);
    }

    public FWSideContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FWSideContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
