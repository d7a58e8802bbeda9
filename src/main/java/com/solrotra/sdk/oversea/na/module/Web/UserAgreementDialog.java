/*
 * Shows the user agreement as a web page inside a dialog, with a title bar, back, forward, refresh
 * and close buttons, and an error tip. onCreateView binds the views, and setUiBeforeShow uses
 * those fields to wire the listeners and configure the WebView, which also starts loading the
 * page. The WebView callbacks drive a separate LoadingDialog: it is shown when a page starts, its
 * message shows the loading percentage, and it is hidden when the page finishes. Cancelling the
 * dialog and pressing close both show the floating window again.
 */
package com.solrotra.sdk.oversea.na.module.Web;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;

public class UserAgreementDialog extends BaseDialog<UserAgreementDialog> implements View.OnClickListener {

	private TextView titleTv;
	private ImageButton refreshBtn;
	private ImageButton closeBtn;
	private ImageButton backBtn;
	private ImageButton goBtn;
	private WebView mWebView;
	private TextView errorTipsTv;

	/**
	 * Read only once, when setMWebViewConfig loads the first page; later navigation happens inside
	 * the WebView.
	 */
	private String currentURL = ApiUrl.API_USER_AGREEMENT;

	/**
	 * Created on the first page start and then reused for every later page load.
	 */
	private LoadingDialog waitDialog;


	public UserAgreementDialog(Context ctx) {
		super(ctx);
	}

	@Override
	public View onCreateView() {
		View contentView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_web_user_agreement", mContext), null);
		titleTv = (TextView) contentView.findViewById(ResourcesUtils.getID("rs_wua_title_content_tv", mContext));
		refreshBtn = (ImageButton) contentView.findViewById(ResourcesUtils.getID("rs_wua_refresh_btn", mContext));
		closeBtn = (ImageButton) contentView.findViewById(ResourcesUtils.getID("rs_wua_close_btn", mContext));
		backBtn = (ImageButton) contentView.findViewById(ResourcesUtils.getID("rs_wua_back_btn", mContext));
		goBtn = (ImageButton) contentView.findViewById(ResourcesUtils.getID("rs_wua_go_btn", mContext));
		mWebView = (WebView) contentView.findViewById(ResourcesUtils.getID("rs_wua_web_view", mContext));
		errorTipsTv = (TextView) contentView.findViewById(ResourcesUtils.getID("rs_wua_error_tips_tv", mContext));
		return contentView;
	}

	@Override
	public void setUiBeforeShow() {
		// Cancelling with the back key runs the cancel listener below. Dialog.dismiss does not
		// call a cancel listener, so the close button shows the floating window itself.
		this.setCancelable(true);
		refreshBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		goBtn.setOnClickListener(this);
		// Also starts loading, so the click listeners are in place before any page arrives.
		setMWebViewConfig();
		// Load errors arrive later and asynchronously, so hiding the tip here does not hide an
		// error from the first load.
		errorTipsTv.setVisibility(View.GONE);
		//设置回弹浮标按钮
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				FloatWindowManager.getInstance().show();
			}
		});
	}

	@Override
	public void setMaxHeight() {
		// Lets the dialog grow to the full screen height.
		mMaxHeight = ScreenUtils.getScreenHeight();
	}

	private void setMWebViewConfig() {
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setSupportZoom(true);
		// Together with the wide viewport below, this scales the page so that its full width fits
		// the view.
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setUseWideViewPort(true);

		mWebSettings.setDefaultTextEncodingName("utf-8");
		mWebSettings.setLoadsImagesAutomatically(true);

		//支持js
		mWebSettings.setJavaScriptEnabled(true);

		//开启localStorage功能。
		saveData(mWebSettings);

		//新窗口管理。
		newWin(mWebSettings);

		//接口实现
		mWebView.setWebChromeClient(webChromeClient);
		// Both clients are set before loadUrl, so the first page's start, progress and title
		// callbacks reach them.
		mWebView.setWebViewClient(webViewClient);

		//加载网站
		mWebView.loadUrl(currentURL);
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Runs on every page start, including reloads and back or forward navigation. The
			// isShowing check in showWaitDialog keeps repeated starts from stacking dialogs.
			showWaitDialog(mContext);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideWaitDialog();
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// The error tip stays visible after later pages load. Only the refresh button hides
			// it. A failed sub-resource leaves the page as it is.
			if (request.isForMainFrame()) {
				errorTipsTv.setVisibility(View.VISIBLE);
			}
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			//进度显示
			String msg = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_loading", mContext)) + newProgress + "%";
			// For example, at 45% the loading label is shown followed by "45%". updateWaitDialog
			// drops progress that arrives while the wait dialog is not showing.
			updateWaitDialog(msg);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The title bar follows the page's own title, so it changes as the user navigates.
			titleTv.setText(title);
		}
	};

	@Override
	public void onClick(View v) {
		// The buttons are told apart by comparing view IDs, since one listener serves all four.
		if (v.getId() == refreshBtn.getId()) {
			mWebView.reload();
			errorTipsTv.setVisibility(View.GONE);
		} else if (v.getId() == closeBtn.getId()) {
			// The wait dialog is a separate window, so it is hidden before this dialog goes away.
			hideWaitDialog();
			dismiss();
			FloatWindowManager.getInstance().show();
		} else if (v.getId() == backBtn.getId()) {
			// On the first page there is no history, so the button does nothing.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		} else if (v.getId() == goBtn.getId()) {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
		}
	}

	private void saveData(WebSettings mWebSettings) {
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setDatabaseEnabled(true);
		mWebSettings.setAppCacheEnabled(true);
		// The cache directory is taken from the application context held by the Facebook SDK, not
		// from this dialog's context.
		String appCachePath = FacebookSdk.getApplicationContext().getCacheDir().getAbsolutePath();
		mWebSettings.setAppCachePath(appCachePath);
	}

	private void newWin(WebSettings mWebSettings) {
		// With multiple windows off, pages that ask for a new window load in this same WebView.
		mWebSettings.setSupportMultipleWindows(false);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	}


	/**
	 * With a null context, no loading dialog is created or shown.
	 */
	private void showWaitDialog(Context context) {
		if (context != null) {
			if (waitDialog == null) {
				waitDialog = new LoadingDialog(context);
				waitDialog.setCanceledOnTouchOutside(false);
			}
			if (waitDialog != null && !waitDialog.isShowing()) {
				waitDialog.show();
			}
		}
	}

	private void hideWaitDialog() {
		// Does nothing if no page has started yet or the dialog is already hidden.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	private void updateWaitDialog(String msg) {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.setLoadingMessage(msg);
		}
	}

}
