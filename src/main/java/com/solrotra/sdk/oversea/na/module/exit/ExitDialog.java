/*
 * Exit dialog showing an image and two buttons. The left button only closes the dialog. Tapping
 * the image opens the URL given through setUrl in a viewer activity. The right button asks the SDK
 * proxy to run its user-exit flow and then closes the dialog. Views are built in the
 * single-argument constructor, and click handlers are attached in setUiBeforeShow.
 */
package com.solrotra.sdk.oversea.na.module.exit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class ExitDialog extends BaseDialog<ExitDialog> {
	
	private ImageView imageView;
	private Button leftBtn,rightBtn;
	private View view;
	private String TAG="ExitDialog";
	/**
	 * The class keeps its own context field, assigned in each constructor after super, so that
	 * init can inflate with it.
	 */
	private Context mContext;


	private String url;

	public ExitDialog(Context ctx) {
		super(ctx);
		mContext=ctx;
		init();
	}

    public ExitDialog(Context context, boolean flag) {
        super(context, flag);
		mContext=context;

    }


	private void init() {
		Log.i(TAG,"ExitDialog   init()");
		view=LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_exit_dialog",mContext), null);
		imageView=view.findViewById(ResourcesUtils.getID("rs_exit_image",mContext));
		leftBtn=view.findViewById(ResourcesUtils.getID("rs_exit_left_btn",mContext));
		rightBtn=view.findViewById(ResourcesUtils.getID("rs_exit_right_btn",mContext));
	}

	@Override
	public View onCreateView() {
		Log.i(TAG,"ExitDialog   onCreateView");
		// A back press or a touch outside closes the dialog, which has the same effect as the left
		// button.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		return view;
	}

	@Override
	public void setUiBeforeShow() {
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// url must be set with setUrl before the image is tapped. The dialog closes once
				// the viewer activity has been started.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
				dismiss();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				RastarSDKPoxy.getInstance().userExit();
				dismiss();
			}
		});
		
	}

	public void setUrl(String url){
		this.url=url;
	}

	public ImageView getImageView(){
		return imageView;
	}

	public void setBitmap(Bitmap bitmap){
		imageView.setImageBitmap(bitmap);
	}

}
