/*
 * Modal dialog that tells the user where to enable permissions in the system settings and offers
 * refuse and go-to-settings buttons. The constructor registers the result callback with
 * PermOnActivityResultHandle under the given code. The settings button then starts the app-details
 * screen for a result with that same code, so the host forwarding that code to handleMethod
 * reaches the callback.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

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

public class PermissionSettingsDialog extends BaseDialog<PermissionSettingsDialog> {

    private Button refuseBtn;
    private Button goSettingsBtn;
    private TextView pathTv;
    private SettingsCallback mCallback;

    private int requestCode;

    public PermissionSettingsDialog(Context ctx, SettingsCallback callback,
                                    PermOnActivityResultHandle.PermOnActivityResultCallback perCallback, int reqCode) {
        super(ctx);
        mCallback = callback;

        // Registering here ties perCallback to reqCode before the dialog is shown; a null
        // perCallback is skipped by registerCallback.
        PermOnActivityResultHandle.getInstance().registerCallback(reqCode, perCallback);

        requestCode = reqCode;
    }

    @Override
    public View onCreateView() {
        View containerView =  LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_settings_dialog", mContext), null);
        refuseBtn = (Button) containerView.findViewById(ResourcesUtils.getID("rs_ps_refuse_btn", mContext));
        goSettingsBtn = (Button) containerView.findViewById(ResourcesUtils.getID("rs_ps_go_setting_btn", mContext));
        pathTv = (TextView) containerView.findViewById(ResourcesUtils.getID("rs_ps_setting_path_tv", mContext));

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The path text is built as the first resource string, then the app name, then the second
        // resource string.
        String settingsPath = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_1", mContext))
                + AppUtils.getAppName()
                + mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_2", mContext));
        pathTv.setText(settingsPath);

        return containerView;
    }

    @Override
    public void setUiBeforeShow() {
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the refuse button neither notifies nor dismisses.
                if(mCallback != null){
                    mCallback.onRefuse();
                    dismiss();
                }
            }
        });


        goSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this package's app-details settings page. mContext must be an Activity for
                // the cast on the next call, or a ClassCastException is thrown.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                intent.setData(uri);
                ((Activity) mContext).startActivityForResult(intent, requestCode);

                dismiss();
            }
        });
    }

    public interface SettingsCallback {
        void onRefuse();
    }

    @Override
    public void setMaxHeight() {
        mMaxHeight = mDisplayMetrics.heightPixels;
    }
}
