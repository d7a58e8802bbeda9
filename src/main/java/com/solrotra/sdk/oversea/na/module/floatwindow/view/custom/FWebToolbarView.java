/*
 * Toolbar for the web page. It is a LinearLayout that, from each of its constructors, inflates the
 * toolbar layout and adds it as a child. It then offers setters that pass title text, title color,
 * click listeners for the left and right icons, and left-icon visibility on to the inflated views.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

/**
 * 网页页面使用的toolbar
 */
public class FWebToolbarView extends LinearLayout {

    private LinearLayout linearLayout;
    private ImageView leftView;
    private ImageView rightView;
    private TextView titleView;

    public FWebToolbarView(Context context) {
        super(context);
        init(context);
    }

    public FWebToolbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FWebToolbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Inflating with a null parent drops the root's layout params from the XML. That is why
        // MATCH_PARENT params are set explicitly before addView, so the inflated toolbar fills
        // this view.
        View view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_web_toolbar_layout", context), null);
        linearLayout = view.findViewById(ResourcesUtils.getID("rs_fl_web_toolbar_ly", context));
        leftView = view.findViewById(ResourcesUtils.getID("rs_web_toolbar_left_iv", context));
        titleView = view.findViewById(ResourcesUtils.getID("rs_web_toolbar_title", context));
        rightView = view.findViewById(ResourcesUtils.getID("rs_web_toolbar_right_iv", context));
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(view);
    }

    /**
     * Listeners are attached to the inner image views, not to this toolbar. These setters work
     * only after init has filled the fields, which every constructor does.
     */
    public void setLeftButtonListener(OnClickListener btnListener) {
        leftView.setOnClickListener(btnListener);
    }

    public void setRightButtonListener(OnClickListener btnListener) {
        rightView.setOnClickListener(btnListener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * GONE takes the left icon out of the layout, so the other views take over its space.
     * showLeftButton brings it back with VISIBLE.
     */
    public void dimssLeftButton() {
        leftView.setVisibility(GONE);
    }

    public void showLeftButton() {
        leftView.setVisibility(VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }
}
