/*
 * A single entry in the float window's side menu: an icon and a label whose tap opens one of the
 * float window's child views. FWSideContainer creates it with a type string and its list index,
 * then sets its URL, name and colour, and marks the selected entry through setState. On a tap the
 * entry maps its type to an FWViewContainer key and calls specifiedViewShow on the shared
 * FloatWindowView, passing its own index. Every entry reads and writes that view's mClickTime.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;

/**
 * 自定义向导按钮
 */
public class CustomerSideView extends FloatBaseChildView<CustomerSideView> implements View.OnClickListener {

    private ImageView imageView;
    private TextView textView;
    private LinearLayout layout;
    /**
     * One of the FWSideContainer type constants. Any value other than account, more or web opens
     * the generic web view.
     */
    private String type;
    /**
     * URL passed to the web views on a tap; account and more entries pass null instead.
     */
    private String downUrl;
    /**
     * True for the currently selected entry. It decides whether a tap acts at once or needs a
     * quick second tap.
     */
    private boolean state;
    /**
     * Index of this entry in the side list, passed on to specifiedViewShow.
     */
    private int postion;

    public CustomerSideView(Context mContext, FloatWindowView view, String type, int postion) {
        super(mContext, view);
        this.type = type;
        this.postion = postion;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setName(String name) {
        textView.setText(name);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected View createView() {
        // Inflated with no parent view. The click listener goes on the inner LinearLayout, so taps
        // outside it do nothing.
        mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_side_bg", "layout", mContext), null);
        imageView = (ImageView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_fl_side_image", "id", mContext));
        textView = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_fl_side_text", "id", mContext));
        layout = (LinearLayout) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_fl_side_ll", "id", mContext));
        layout.setOnClickListener(this);
        return mCreateView;
    }

    @Override
    protected void setUiBeforeShow() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == layout.getId()) {
            // The selected entry opens its view only when the tap comes within 500 ms of the last
            // recorded tap on any entry. Taps at 1000 and 1300 ms open it; taps at 1000 and 1700
            // ms only move the stamp to 1700.
            if (state) {
                if ((System.currentTimeMillis() - floatWindowView.mClickTime) < 500) {
                    if (FWSideContainer.CHILD_SIDE_ACCOUNT.equals(type)) {
                        floatWindowView.specifiedViewShow(FWViewContainer.CHILD_BIND_ACCOUNT, null, postion, false);
                    } else if (FWSideContainer.CHILD_SIDE_MORE.equals(type)) {
                        floatWindowView.specifiedViewShow(FWViewContainer.CHILD_MORE_LAYOUNT, null, postion, false);
                    } else if (FWSideContainer.CHILD_SIDE_WEB.equals(type)) {
                        floatWindowView.specifiedViewShow(FWViewContainer.CHILD_RASTAR_WBE_SERVICE, downUrl, postion, false);
                    } else {
                        floatWindowView.specifiedViewShow(FWViewContainer.CHILD_WEB_SERVICE, downUrl, postion, false);
                    }
                    // The stamp is refreshed whether or not the view opened, so a further quick
                    // tap opens it again.
                    floatWindowView.mClickTime = System.currentTimeMillis();
                } else {
                    floatWindowView.mClickTime = System.currentTimeMillis();
                }
            } else {
                // An unselected entry opens its view on the first tap. It records the time first,
                // so a quick tap on the selected entry right after counts as the second tap of a
                // pair.
                floatWindowView.mClickTime = System.currentTimeMillis();
                if (FWSideContainer.CHILD_SIDE_ACCOUNT.equals(type)) {
                    floatWindowView.specifiedViewShow(FWViewContainer.CHILD_BIND_ACCOUNT, null, postion, false);
                } else if (FWSideContainer.CHILD_SIDE_MORE.equals(type)) {
                    floatWindowView.specifiedViewShow(FWViewContainer.CHILD_MORE_LAYOUNT, null, postion, false);
                } else if (FWSideContainer.CHILD_SIDE_WEB.equals(type)) {
                    // The web entry gets this entry's URL; the generic branch below covers every
                    // other type.
                    floatWindowView.specifiedViewShow(FWViewContainer.CHILD_RASTAR_WBE_SERVICE, downUrl, postion, false);
                } else {
                    floatWindowView.specifiedViewShow(FWViewContainer.CHILD_WEB_SERVICE, downUrl, postion, false);
                }
            }
        }
    }
}
