/*
 * A loading dialog with a spinner and text that stays up for a minimum time, even when asked to
 * close earlier. onCreate builds the views in code: a full-screen centered layout holds a 120dp
 * background box, with the animation view above a text label. show posts a delayed message to
 * mHandler, which starts the animation and then arms the minimum-time timer. dismiss closes only
 * once that timer has fired; before then it records the request, and the timer's message closes
 * the dialog when it arrives. dismiss and the handler share two flags, which are reset after each
 * real close.
 */
package com.solrotra.sdk.oversea.na.framework.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.SizeUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

public class LoadingDialog extends Dialog {
    private LoadingSmileView mLoading;
    //消息
    private CharSequence mMessage;
    //文本显示
    private TextView mTextView;

    private Context mContext;

    /**
     * Minimum visible time in seconds; defaults to 1.
     */
    private int showTime = 1;

    /**
     * isDefaultTimeEnd turns true when the minimum time has passed; isUserTimeEnd marks a dismiss
     * that arrived too early and is waiting.
     */
    private boolean isDefaultTimeEnd = false;
    private boolean isUserTimeEnd = false;

    public LoadingDialog(Context context) {
        super(context);
        mContext = context;
    }

    LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is looked up by name at run time and set on the dialog's context before the
        // views are created.
        getContext().setTheme(ResourcesUtils.getStyleID("rastar_sdk_dialog_theme_main", mContext));

        //父框架
        RelativeLayout fatherView = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fatherView.setLayoutParams(flp);
        fatherView.setGravity(Gravity.CENTER);

        //背景框架
        RelativeLayout child = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams childLp = new RelativeLayout.LayoutParams(
                SizeUtils.dp2px(120), SizeUtils.dp2px(120));
        child.setGravity(Gravity.CENTER);
        int padding = SizeUtils.dp2px(10);
        int bg = ResourcesUtils.getDrawableID("rastar_sdk_loading_dialog_bg", mContext);
        child.setPadding(padding, padding, padding, padding);
        child.setBackgroundResource(bg);
        fatherView.addView(child, childLp);

        //loading图标
        mLoading = new LoadingSmileView(mContext);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout
                .LayoutParams(SizeUtils.dp2px(50), SizeUtils.dp2px(50));
        lp1.bottomMargin = SizeUtils.dp2px(10);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        child.addView(mLoading, lp1);
        // A fixed id lets the text label's BELOW rule refer to the animation view.
        mLoading.setId(1000);

        //文本
        mTextView = new TextView(mContext);
        mTextView.setText(ResourcesUtils.getStringID("rastar_sdk_loading", mContext));
        mTextView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.BELOW, mLoading.getId());
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        child.addView(mTextView, lp2);

        setContentView(fatherView);

    }

    /**
     * 设置消息
     *
     * @param msg
     */
    public void setLoadingMessage(CharSequence msg) {
        mMessage = msg;
        // Before onCreate, mTextView is null, so the message is only kept in mMessage. An empty
        // message leaves the current text in place.
        if (!TextUtils.isEmpty(mMessage) && mTextView != null) {
            mTextView.setText(mMessage);
        }
    }

    /**
     * 设置最短显示时间
     *
     * @param time 秒
     */
    public void setShowTime(int time) {
        // Values of 1 or less are ignored, so the minimum stays at 1 second or more;
        // setShowTime(3) makes it 3 seconds.
        if (time > 1) {
            showTime = time;
        }
    }

    @Override
    public void show() {
        // Message 0 arrives about 100 ms after show and starts the animation; the minimum-time
        // clock starts there.
        mHandler.sendEmptyMessageDelayed(0, 100);
        super.show();
    }

    /**
     * 开始处理dismiss之前，isDefaultTimeEnd要为true,缺省时间到了，才能dismiss dialog
     */
    @Override
    public void dismiss() {
        // Example with showTime 3: a dismiss at 0.5 s only sets isUserTimeEnd. The dialog actually
        // closes about 3.1 s after show, when message 1 arrives.
        if (isDefaultTimeEnd) {
            mLoading.stopAnim();
            super.dismiss();
            // Clearing both flags lets the same dialog be shown again with a fresh minimum time.
            resetAttr();
        } else {
            isUserTimeEnd = true;
        }
    }

    private void resetAttr() {
        isDefaultTimeEnd = false;
        isUserTimeEnd = false;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructed the dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mLoading.startAnim();
                    sendEmptyMessageDelayed(1, showTime * 1000);
                    break;
                case 1:
                    // Marks the minimum time as over; if a dismiss was already requested, calling
                    // dismiss now closes the dialog because this flag is set.
                    isDefaultTimeEnd = true;
                    //当调用方想要结束的时候，真正的执行结束
                    if (isUserTimeEnd) {
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
