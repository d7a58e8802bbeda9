/*
 * Shows a web page, given by the "url" intent extra, in a centered panel sized from the screen,
 * with a close button. Each load goes through showWebHandler, which checks for a network
 * connection and loads currentUrl. The WebViewClient subclass shows a progress dialog and starts a
 * timeout runnable when a page starts. A timed-out page is reloaded up to RETRY_LOAD_COUNTS times;
 * after that, or on any other error, a toast appears and closeHandler finishes the activity. Page
 * script can ask for a reload or a close through the "webUtils" object, and every finish shows the
 * float window again.
 */
package com.solrotra.sdk.oversea.na.framework.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.OsReqWebUtils;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebviewClient;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.WebViewHandler;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.WebviewUtils;

/**
 * 客服中心界面
 * 
 */

@SuppressWarnings("deprecation")
public class ServiceCenterActivity extends Activity{
	private Context mContext;
	private SdkWebview webView;
	private LoadingDialog waitDialog;
	private SdkWebChromeClient sdkWebChromeClient;
	private String currentUrl;
	/**
	 * The limit is checked against a per-URL count stored through WebviewUtils, not a field, so it
	 * holds across reloads of the same URL.
	 */
	private final int RETRY_LOAD_COUNTS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setFinishOnTouchOutside(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// The setup below runs only for a non-empty URL; otherwise webView stays null, which
		// onDestroy checks for.
		currentUrl = getIntent().getStringExtra("url");
		LogUtils.e("OverSea----->", "Web页加载url:" + currentUrl);
		if (!TextUtils.isEmpty(currentUrl)) {
			setContentView(ResourceUtils.getResourcesIdByName("rastar_sdk_dialog_service_center", "layout", mContext));
			FrameLayout.LayoutParams lParams;
			if(ResourceUtils.isScreenLandscape(mContext)){
				// Landscape sizes both sides from the width, for example 2000 px wide gives 1300 x
				// 780; portrait 1080 x 1920 gives 972 x 1248.
				lParams = new FrameLayout.LayoutParams((int) (screenWidth* 0.65), (int) (screenWidth* 0.65 * 0.6));
			}else{
				lParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenHeight * 0.65));
			}
			lParams.gravity = Gravity.CENTER;
			LinearLayout layout = (LinearLayout) findViewById(ResourceUtils.getResourcesIdByName("rastar_sdk_service_center_content", "id", mContext));
			layout.setLayoutParams(lParams);
			ImageView close = (ImageView) findViewById(ResourceUtils.getResourcesIdByName("rastar_sdk_service_center_close", "id", mContext));
			RelativeLayout rastar_sdk_service_center_rl = (RelativeLayout) findViewById(ResourceUtils.getResourcesIdByName("rastar_sdk_service_center_rl", "id", mContext));
			webView = new SdkWebview(mContext);
			webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			rastar_sdk_service_center_rl.addView(webView);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			webView.setEnableHardwareAccelerated(false);
			// 隐藏软键盘
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			sdkWebChromeClient = new SdkWebChromeClient(mContext, webLoadCallback);
			webView.setDownloadListener(new MyWebViewDownLoadListener());
			webView.setWebViewClient(new myWebViewClient(mContext));
			webView.setWebChromeClient(sdkWebChromeClient);
			String uaName = webView.getSettings().getUserAgentString();
			// String.replace changes every "Android" in the stock agent, so pages can detect this
			// container.
			webView.getSettings().setUserAgentString(uaName.replace("Android", "Android RastarWebView"));
			webView.addJavascriptInterface(new ServiceCenterActivity.JsObj(mContext), "webUtils");
			// The first load is posted 100 ms later, and the view stays invisible until
			// onPageFinished reveals it.
			showWebHandler.sendEmptyMessageDelayed(0, 100);
			webView.setVisibility(View.INVISIBLE);
		}
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String minetype,
                long contentLength) {
        	// Downloads are not handled in the WebView; the URL is passed to
        	// OsReqWebUtils.openBrowserByUri.
        	OsReqWebUtils osReqWebUtils=new OsReqWebUtils();
        	osReqWebUtils.openBrowserByUri(mContext,url);
        }
    }
	private void showWaitDialog(Context context) {
		if (context != null) {
			// A single dialog is created lazily and reused by every later page load.
			if (waitDialog == null) {
				waitDialog = new LoadingDialog(context);
				waitDialog.setCanceledOnTouchOutside(false);
			}
			if (waitDialog != null && !waitDialog.isShowing()) {
				waitDialog.show();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the activity and never steps back through web history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Every close path (button, back key, closeHandler) ends here, so the float window is
		// shown again each time.
		super.finish();
		FloatWindowManager.getInstance().show();
	}
	private void hideWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	private void updateWaitDialog(String msg) {
		// Progress that arrives after the dialog is hidden is dropped.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.setLoadingMessage(msg);
		}
	}

	public class myWebViewClient extends SdkWebviewClient {
		public myWebViewClient(Context context) {
			super(context);
		}

		@Override
		public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
			sendLog("myWeb onPageStarted");
			super.onPageStarted(view, url, favicon);
			// Retries and refreshes reload this URL, so a page reached by navigation is the one
			// reloaded.
			currentUrl = url;
			// The earlier timer is cancelled so that only one timeout is pending at a time.
			removeTimeoutCheckingRunnable();
			runnable = new Runnable() {
				@Override
				public void run() {
					sendLog("myWeb timeout..");
					onReceivedError(view, WebViewClient.ERROR_TIMEOUT, "网络超时，请稍后再试.", url);
				}
			};
			// If neither onPageFinished nor onReceivedError cancels it within LOAD_TIMEOUT (5000
			// ms), the runnable reports ERROR_TIMEOUT for this URL.
			WebViewHandler.postDelayed(runnable, LOAD_TIMEOUT);
			WebviewUtils.setUrlLoadTime(mContext, url, System.currentTimeMillis());
			showWaitDialog(mContext);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			sendLog("myWeb onPageFinished");
			super.onPageFinished(view, url);
			removeTimeoutCheckingRunnable();
			// A page finished within the timeout sets its stored count back to 1; a late finish
			// leaves the count alone but still reveals the page.
			if (WebviewUtils.isLoadOneTime(mContext, url, LOAD_TIMEOUT)) {
				sendLog("当前页面:超时前加载完成");
				WebviewUtils.setUrlLoadCount(mContext, url, 1);
			} else {
				sendLog("当前页面:超时后加载完成");
			}
			hideWaitDialog();
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failedUrl) {
			sendLog("myWeb onReceivedError");
			removeTimeoutCheckingRunnable();
			if (WebViewClient.ERROR_TIMEOUT == errorCode) {
				// Worked case: count 0 is stored as 1 and the page reloads in 500 ms; counts 1 and
				// 2 do the same, and count 3 goes to the error handler.
				int count = WebviewUtils.getUrlLoadCount(mContext, failedUrl);
				if (count < RETRY_LOAD_COUNTS) {
					sendLog("超时处理，准备加载第" + (count + 1) + "次");
					WebviewUtils.setUrlLoadCount(mContext, failedUrl, count + 1);
					// showWebHandler ignores msg.what, so message 1 reloads currentUrl just as
					// message 0 does.
					showWebHandler.sendEmptyMessageDelayed(1, 500);
				} else {
					showErrorWebHandler.sendEmptyMessageDelayed(1, 200);
				}
			} else {
				// Any error other than a timeout closes the activity without a retry.
				showErrorWebHandler.sendEmptyMessageDelayed(1, 200);
			}
		}
	}

	private Runnable runnable;
	private void removeTimeoutCheckingRunnable() {
		if (runnable != null) {
			// The runnable is cleared after removal so that repeated calls do nothing.
			WebViewHandler.removeCallbacks(runnable);
			runnable = null;
		}
	}

	/**
	 * 关闭当前界面
	 */
	private Handler closeHandler = new Handler(Looper.myLooper()) {
		// Any message closes the activity once the default dispatch has run.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			finish();
		}
	};
	private long LOAD_TIMEOUT = 5000;
	private Handler showErrorWebHandler = new Handler(Looper.myLooper()) {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
				// The activity closes 1000 ms after the toast.
				Toast.makeText(mContext, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
				closeHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};
	/**
	 * 获取加载WebView的进度
	 */
	private SdkWebCallback webLoadCallback = new SdkWebCallback() {
		@Override
		public void loading(int progress) {
			// For example, progress 40 shows the loading string followed by "40%".
			String loadingMsg = ResourceUtils.getStringByName("rastar_sdk_loading", mContext);
			updateWaitDialog(loadingMsg + progress + "%");
		}

		@Override
		public void loadStart(String url) {

		}

		@Override
		public void loadFinish(String url) {

		}

		@Override
		public void loadError(String url, String description) {

		}

		@Override
		public void shouldOverrideUrlLoading(String url) {
		}
	};

	class JsObj extends SdkWebJsInterface {
		public JsObj(Context context) {
			// The cast needs an Activity context; onCreate passes this activity.
			super((Activity) context, webView);
		}

		@JavascriptInterface
		public void enRefresh() {
			sendLog("wap 调用enRefresh");
			// Refresh reuses the normal load path, so the network and empty-URL checks apply.
			showWebHandler.sendEmptyMessageDelayed(0, 200);
		}

		@Override
		@JavascriptInterface
		public void enClose() {
			super.enClose();
			sendLog("wap 调用enClose");
			// This closes through closeHandler after the superclass enClose has run.
			closeHandler.sendEmptyMessage(0);
		}
	}

	private boolean isTransparent = false;
	private Handler showWebHandler = new Handler(Looper.myLooper()) {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// An empty URL shows a toast and closes after 1000 ms instead of loading.
			if (TextUtils.isEmpty(currentUrl)) {
				Toast.makeText(mContext, "网页已消失，即将关闭..", Toast.LENGTH_SHORT).show();
				closeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				if (NetworkUtils.isConnected()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The transparent background is applied only after loadUrl has been
							// issued.
							webView.loadUrl(currentUrl);
							if (isTransparent) {
								webView.setBackgroundColor(Color.TRANSPARENT);
							}
						}
					});
				} else {
					Toast.makeText(mContext, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
					closeHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		sendLog("myWeb被销毁，先关闭加载进度框");
		hideWaitDialog();
		// Pending timeout and load messages are cancelled before the view is destroyed, so none of
		// them touch the destroyed WebView.
		removeTimeoutCheckingRunnable();
		showWebHandler.removeCallbacksAndMessages(null);
		if (webView != null) {
			webView.destroy();
		}
		// WebviewUtils state, used above for per-URL load times and counts, is cleared when the
		// activity is destroyed.
		WebviewUtils.clearWebviewPrefs(mContext);
		super.onDestroy();
	}

	/**
	 * 将结果转交给 WebChromeClient
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (null != sdkWebChromeClient) {
			// File-chooser and other results started by the page go back to the chrome client.
			sdkWebChromeClient.onActivityResult(requestCode, resultCode, intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (null != sdkWebChromeClient) {
			// Both the chrome client's Lollipop path and onActivityResult run, so the chrome
			// client also gets the older-style callback.
			sdkWebChromeClient.onActivityResultAboveL(requestCode, resultCode, intent);
			onActivityResult(requestCode, resultCode, intent);
		}
	}

	private void sendLog(String log) {
		// Every log line carries the same tag and the class name.
		LogUtils.e("OverSea----->", "ServiceCenterActivity", log);
	}
}
