/*
 * Shows a simple dialog with a title, a message and one button that closes it. onCreateView
 * inflates the layout and finds its three views by resource name. setUiBeforeShow then fills in
 * the texts and wires the button, so it relies on the views that onCreateView found.
 */
package com.solrotra.sdk.oversea.na.framework.view.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class DebugDialog extends BaseDialog<DebugDialog> {

    private TextView titleTv;
    private TextView msgTv;
    private Button confirmBtn;
    /**
     * The constructor replaces these defaults with its arguments, so they hold only until
     * construction finishes.
     */
    private String title = "no bug";
    private String msg = "nothing happen!";

    public DebugDialog(Context context, String title, String msg) {
        super(context);

        this.title = title;
        this.msg = msg;
    }

    @Override
    public View onCreateView() {

        // The layout and view ids are looked up by name at run time through ResourcesUtils instead
        // of through generated R fields.
        View contentView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_debug_dialog", "layout", mContext), null);
        titleTv = (TextView) contentView.findViewById(ResourcesUtils.getResourcesID("rs_dd_title_txt", "id", mContext));
        msgTv = (TextView) contentView.findViewById(ResourcesUtils.getResourcesID("rs_dd_msg_txt", "id", mContext));
        confirmBtn = (Button) contentView.findViewById(ResourcesUtils.getResourcesID("rs_dd_confirm_btn", "id", mContext));
        return contentView;
    }

    @Override
    public void setUiBeforeShow() {

        titleTv.setText(title);
        msgTv.setText(msg);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's only action is to close the dialog; nothing is reported back to the
                // caller.
                dismiss();
            }
        });
    }
}
