/*
 * Modal dialog that shows a rationale text with one confirm button. The layout and views are
 * looked up by resource name through ResourcesUtils in onCreateView. setUiBeforeShow then wires
 * the button and fills the text, so it relies on onCreateView having run first.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class PermissionRationalDialog extends BaseDialog<PermissionRationalDialog> {

    private Button confirmBtn;
    private TextView rationalTv;
    private Listener mListener;
    private String rationalText;

    public PermissionRationalDialog(Context ctx, String msg, Listener listener) {
        super(ctx);
        rationalText = msg;
        mListener = listener;
    }

    @Override
    public View onCreateView() {
        View containerView =  LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_rational_dialog", mContext), null);
        confirmBtn = (Button) containerView.findViewById(ResourcesUtils.getID("rs_pr_confirm_btn", mContext));
        rationalTv = (TextView) containerView.findViewById(ResourcesUtils.getID("rs_pr_rational_tv", mContext));

        // Back press and outside touches are disabled, so the confirm button is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        return containerView;
    }

    @Override
    public void setUiBeforeShow() {
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click does nothing and the dialog stays open.
                if(mListener != null){
                    mListener.onConfirm();
                    dismiss();
                }
            }
        });

        rationalTv.setText(rationalText);
    }

    public interface Listener {
        void onConfirm();
    }

    @Override
    public void setMaxHeight() {
        // Allows the dialog to grow to the full screen height.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }
}
