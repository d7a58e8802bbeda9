/*
 * Asks the user to grant the draw-over-other-apps permission. It shows a settings path built from
 * string resources and the app name, and only its two buttons can close it. The settings button
 * opens the overlay permission screen for this package with the request code the dialog was given,
 * so the host activity's result handler can match the reply.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

class AlertWindowTipsDialog extends BaseDialog<AlertWindowTipsDialog> {

    private Button refuseBtn;
    private Button goSettingsBtn;
    private TextView pathTv;

    private AlertWindowTipsDialog.Listener mListener;
    /**
     * The default of 1 is always replaced by the constructor argument. FloatWindowManager passes
     * ALERT_WINDOW_REQUEST_CODE, so its handleOnActivityResult recognises the result.
     */
    private int requestCode = 1;


    public interface Listener {
        void onRefuse();
    }

    public AlertWindowTipsDialog(Context ctx, AlertWindowTipsDialog.Listener listener, int reqCode) {
        super(ctx);
        mListener = listener;
        requestCode = reqCode;
    }

    @Override
    public View onCreateView() {
        View containerView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_alert_window_permission_setting_dialog",mContext),null);
        refuseBtn = containerView.findViewById(ResourcesUtils.getID("rs_awps_refuse_btn", mContext));
        goSettingsBtn = containerView.findViewById(ResourcesUtils.getID("rs_awps_go_setting_btn", mContext));
        pathTv = containerView.findViewById(ResourcesUtils.getID("rs_awps_setting_path_tv", mContext));
        StringBuilder pathSb = new StringBuilder();
        // Joins three pieces with no separator: the first path string, the app name, then the
        // overlay path string. Any spacing must therefore be part of the resources.
        pathSb.append(mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_1", mContext)))
                .append(AppUtils.getAppName())
                .append(mContext.getString(ResourcesUtils.getStringID("rastar_sdk_draw_over_other_apps_path", mContext)));
        pathTv.setText(pathSb.toString());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return containerView;
    }

    @Override
    public void setUiBeforeShow() {
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, tapping refuse does nothing, not even dismiss, because dismiss
                // sits inside the null check.
                if (mListener != null) {
                    mListener.onRefuse();
                    dismiss();
                }
            }
        });
        goSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //启动Activity让用户授权
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The package URI opens the overlay screen for this app. mContext is cast to
                // Activity to call startActivityForResult, so the dialog must be built with an
                // activity context.
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                intent.setData(uri);
                ((Activity) mContext).startActivityForResult(intent, requestCode);
                dismiss();
            }
        });
    }

    @Override
    public void setMaxHeight() {
        // Raises the height limit to the full display height.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }
}
