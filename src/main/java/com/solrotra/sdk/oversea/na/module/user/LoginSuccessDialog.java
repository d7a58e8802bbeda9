/*
 * Shows a short welcome banner after login, with the account's user name and an icon chosen by
 * login type. show() schedules the exit and opens the dialog, and the show listener slides the
 * content in. A Handler then drives two timed steps: slide the content out, then dismiss. The
 * resulting timeline is a 500 ms slide-in, the exit starting at 1300 ms, and a dismiss about 300
 * ms later, near 1600 ms. dismiss() clears any pending steps, so an early dismiss stops the
 * sequence.
 */
package com.solrotra.sdk.oversea.na.module.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class LoginSuccessDialog extends BaseDialog<LoginSuccessDialog> {
    private RelativeLayout contentLy;
    private ImageView iconImg;
    private TextView nameTv;

    private static final int ACTION_START = 0;
    private static final int ACTION_END = 1;

    private int loginType;
    /**
     * Multiplies the 300 ms wait before dismiss; at 1 the dismiss lands just as the 300 ms
     * slide-out ends.
     */
    private int showTime = 1;

    public LoginSuccessDialog(Context ctx,int type) {
        super(ctx, false);
        this.loginType = type;
    }

    @Override
    public View onCreateView() {
        View fatherView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_user_welcome", mContext), null);
        contentLy = (RelativeLayout) fatherView.findViewById(ResourcesUtils.getID("rs_uw_content_ly", mContext));
        iconImg = (ImageView) fatherView.findViewById(ResourcesUtils.getID("rs_uw_icon_img", mContext));
        nameTv = (TextView) fatherView.findViewById(ResourcesUtils.getID("rs_uw_name_tv", mContext));

        // The slide-in starts only once the window is shown, and it uses contentLy's bottom edge
        // as read at that moment.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LogUtils.d("login success on show");
                startAnimate(contentLy,mContext);
            }
        });

        return fatherView;
    }

    @Override
    public void setUiBeforeShow() {
        // Reads the name from the account info held in RastarSDKCore's configuration, so login
        // must have stored it before this dialog is shown.
        nameTv.setText(RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getUname());
        // A login type that matches none of these branches leaves the icon from the layout
        // unchanged.
        if(loginType == UserManger.TYPE_FACEBOOK_LOGIN){//facebook
            iconImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_welcome_facebook_icon",mContext));
        }else if(loginType == UserManger.TYPE_EMAIL_LOGIN){//email
            iconImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_welcome_email_icon", mContext));
        }else if((loginType == UserManger.TYPE_GUEST_LOGIN) || (loginType == UserManger.TYPE_SILENT_LOGIN)){
            // Guest and silent logins share one icon, and the isHKStype setting picks between its
            // two variants.
            if (RastarSDKCore.getInstance().sdkConfiguration.isHKStype){
                iconImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_welcome_guest_hk_icon",mContext));
            } else {
                iconImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_welcome_guest_icon",mContext));
            }
        }
    }

    private void startAnimate(View view, Context context) {
        // Moves the view from -bottom to 0 on the Y axis; for example, with a bottom of 200 px the
        // content starts 200 px higher, with its lower edge at the parent's top, and slides down
        // into place.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -view.getBottom(),
                Animation.ABSOLUTE, 0);

        // The 500 ms slide-in finishes well before the exit step that show() schedules at 1300 ms.
        translateAnimation.setDuration(500);
        // 填充
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }

    private void endAnimate(View view, Context context) {
        // The reverse of startAnimate: from 0 up to -bottom in 300 ms. Fill-after keeps the
        // content hidden until the dialog closes.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -view.getBottom());

        translateAnimation.setDuration(300);
        // 填充
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }

    @Override
    public void show() {
        // The exit starts 1000 + 300 = 1300 ms after show, leaving the banner fully visible from
        // about 500 ms to 1300 ms.
        mHandler.sendEmptyMessageDelayed(ACTION_START,1000 + 300);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing messages after an early dismiss keeps a pending ACTION_START or ACTION_END from
        // animating or dismissing a closed dialog.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
     * dialog must be created on a thread with a Looper, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_START:
                    endAnimate(contentLy,mContext);
                    // 300 ms × showTime; with showTime 1 this equals the slide-out duration.
                    sendEmptyMessageDelayed(ACTION_END, 300 * showTime);
                    break;
                case ACTION_END:
                    dismiss();
                    break;
            }
        }
    };
}
