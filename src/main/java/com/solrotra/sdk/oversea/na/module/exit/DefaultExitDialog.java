/*
 * Two-button exit dialog whose views come from the rastar_sdk_exit_default_dialog layout, looked
 * up by name. The single-argument constructor inflates the layout straight away. setUiBeforeShow
 * wires nothing, so callers attach behaviour through the left and right button listener setters.
 */
package com.solrotra.sdk.oversea.na.module.exit;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class DefaultExitDialog extends BaseDialog<DefaultExitDialog> {

    private TextView titleView;
    private Button leftBtn,rightBtn;
    private View view;
    private String TAG="DefaultExitDialog";

    public DefaultExitDialog(Context ctx) {
        super(ctx);
        init();
    }

    /**
     * This constructor skips init, so the view and buttons stay null. onCreateView and the
     * listener setters then have nothing to work with.
     */
    public DefaultExitDialog(Context context, boolean flag) {
        super(context, flag);
    }


    private void init() {
        Log.i(TAG,"ExitDialog   init()");
        view=LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_exit_default_dialog",mContext), null);
        titleView=view.findViewById(ResourcesUtils.getID("rs_exit_title",mContext));
        leftBtn=view.findViewById(ResourcesUtils.getID("rs_exit_left_btn",mContext));
        rightBtn=view.findViewById(ResourcesUtils.getID("rs_exit_right_btn",mContext));
    }

    @Override
    public View onCreateView() {
        return view;
    }

    @Override
    public void setUiBeforeShow() {

    }

    /**
     * Can be called right after the single-argument constructor, because init has already found
     * the buttons.
     */
    public void setLeftBtnListener(View.OnClickListener clickListener){
        leftBtn.setOnClickListener(clickListener);
    }

    public void setRightBtnListener(View.OnClickListener clickListener){
        rightBtn.setOnClickListener(clickListener);
    }
}
