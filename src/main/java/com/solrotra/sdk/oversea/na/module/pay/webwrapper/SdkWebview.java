/*
 * WebView subclass that applies a fixed set of settings when built, with JavaScript and DOM
 * storage on, no cache for page loads, zoom without on-screen controls, and database and app-cache
 * paths in the app's private storage. Settings that some Android releases lack are applied by
 * method name through ReflectionUtils.invoke. A static helper empties the app cache directory and
 * deletes two WebView database files. Hardware acceleration can be switched off, after which
 * onDraw moves the view to a software layer.
 */
package com.solrotra.sdk.oversea.na.module.pay.webwrapper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * Subclass of WebView
 *
 */
public class SdkWebview extends WebView {

    /**
     * Starts true, so the view keeps the default layer until setEnableHardwareAccelerated(false)
     * is called.
     */
    private boolean isUseGPU = true;

    public SdkWebview(Context context) {
        super(context);
        // Only this constructor tags the view with WebView.class; all three run init.
        setTag(WebView.class);
        init();
    }

    public SdkWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SdkWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // Clear cache files
    public static void clearWebviewCache(Context context) {
        File dir = context.getCacheDir();
        // With numDays 0 the cutoff is the current time, so every file modified before the call is
        // deleted.
        clearCacheFolder(dir, 0);
        System.out.println("cache = " + dir);
        // Clear database
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    // Recursively delete files older than numDays days, returns the number deleted
    private static int clearCacheFolder(File dir, int numDays) {
        int deletedFiles = 0;
        // A null path or a plain file gives 0.
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return 0;
            }
            try {
                long curTime = (new Date()).getTime();
                int count = files.length;
                for (int i = 0; i < count; i++) {
                    File child = files[i];
                    if (child.isDirectory()) {
                        // Children are cleared first, because File.delete fails on a directory
                        // that still has entries.
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // The long cast keeps the millisecond product from overflowing int past about
                    // 24 days; e.g. numDays 1 gives a cutoff of now minus 86,400,000 ms, so a file
                    // last changed two days ago is deleted.
                    if (child.lastModified() < curTime - (long) numDays * 24 * 60 * 60 * 1000) {
                        // Only successful deletes are counted.
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    // Initialized
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // WebView setup
        setInitialScale(0);
        // setInitialScale(0) leaves the starting zoom to the WebView's default.
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        requestFocusFromTouch();
        requestFocus();
        setFocusable(true);

        WebSettings webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        // Called by name, since this setter was dropped from later Android SDKs.
        ReflectionUtils.invoke(webSettings, "setPluginsEnabled", new Object[]{true});
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE loads every page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        ReflectionUtils.invoke(webSettings, "setDomStorageEnabled", new Object[]{Boolean.TRUE});
        // These calls run only below Honeycomb and Jelly Bean respectively.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ReflectionUtils.invoke(webSettings, "setNavDump", new Object[]{Boolean.TRUE});
        }
        // 4.1
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ReflectionUtils.invoke(webSettings, "setPageCacheCapacity", new Object[]{20});
        }

        // H5 database and app cache configuration
        ReflectionUtils.invoke(webSettings, "setDatabaseEnabled", new Object[]{Boolean.TRUE});
        // The app-cache path is the same cache directory that clearWebviewCache empties.
        ReflectionUtils.invoke(webSettings, "setDatabasePath", new Object[]{getDataBasePath()});
        // 8 MiB, which is 8,388,608 bytes.
        ReflectionUtils.invoke(webSettings, "setAppCacheMaxSize", new Object[]{8L * 1024 * 1024});
        ReflectionUtils.invoke(webSettings, "setAppCacheEnabled", new Object[]{Boolean.TRUE});
        ReflectionUtils.invoke(webSettings, "setAppCachePath", new Object[]{getAppCachePath()});

        // Operation focus change of the event
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        Field defaultScale = WebView.class.getDeclaredField("mDefaultScale");
                        defaultScale.setAccessible(true);
                        defaultScale.setFloat(SdkWebview.this, 1.0f);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    // Draw in software when GPU use is turned off
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onDraw(Canvas canvas) {
        if (!isUseGPU) {
            disableGPU(canvas);
        }
        super.onDraw(canvas);
    }

    // Set whether to use GPU hardware acceleration
    public void setEnableHardwareAccelerated(boolean enable) {
        // Acts only on a change; enabling resets the layer at once, while disabling waits until
        // the next onDraw.
        if (isUseGPU != enable) {
            isUseGPU = enable;
            if (enable) {
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableGPU(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Switches only when the canvas is hardware accelerated; later canvases are no longer
            // accelerated, so the layer is not set again on every draw.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && canvas.isHardwareAccelerated()) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Access Web Cache path
    // ------------------------------------------------------------------------------------------
    private String getAppCachePath() {
        // Application context cache directory, passed to setAppCachePath.
        return getContext().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    // ------------------------------------------------------------------------------------------
    // Access Web Database path
    // ------------------------------------------------------------------------------------------
    private String getDataBasePath() {
        // Private "database" directory, created if absent, passed to setDatabasePath.
        return getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    }

}
