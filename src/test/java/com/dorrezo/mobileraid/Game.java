package com.dorrezo.mobileraid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.StubBillingService;
import com.easyndk.classes.AndroidNDKHelper;
import com.solrotra.sdk.library.okhttp.plus.OkHttpProxy;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.stub.server.BackendServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the start command and the tests: launches AppActivity with the backend
 * stand-in, hands the native side's calls to AndroidNDKHelper on the main thread, runs the main
 * looper until work settles, and plays the player's hand (click, type, back) and the device
 * (permission answers, screenshots).
 */
public class Game {
    public final BackendServer backend;
    public final StubBillingService store;
    public ActivityController<AppActivity> controller;
    public AppActivity activity;
    private int read;
    private ShadowActivity.IntentSenderRequest answered;

    /** The store is bound for the intent the billing client uses; the host plays its buy screen. */
    public Game(BackendServer backend, StubBillingService store) {
        this.backend = backend;
        this.store = store;
        read = AndroidNDKHelper.sentMessages.size();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        shadowOf((Application) RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    /** Points the SDK's URLs at the backend stand-in (the init answer does the same) and starts the game. */
    public Game launch() throws Exception {
        // The setting sdk.backend gives the backend's address; by default, the stand-in's.
        String base = System.getProperty("sdk.backend", backend.url());
        for (Field f : ApiUrl.class.getFields()) {
            f.set(null, base + ((String) f.get(null)).replaceFirst("^https?://[^/]+", ""));
        }
        // A device has an Android id and an external volume; Robolectric's has neither until they are set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5b1f3c2a9d8e7f60");
        ShadowEnvironment.addExternalDir("sdcard");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        settle();
        return this;
    }

    /** The native side's call: receiver.method(json); returns the method's String result. */
    public String call(String method, String json) throws Exception {
        String result = AndroidNDKHelper.receiveNativeCall(method, new JSONObject(json == null || json.isEmpty() ? "{}" : json));
        settle();
        return result;
    }

    /** Lua strings sent since the last call of this method. */
    public List<String> newMessages() {
        List<String> all = AndroidNDKHelper.sentMessages;
        List<String> out = new ArrayList<>(all.subList(read, all.size()));
        read = all.size();
        return out;
    }

    /** Runs the main looper with its clock following real time, until no task is due and no request is running. */
    public void settle() {
        long end = System.currentTimeMillis() + 20000;
        long quietSince = 0;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean quiet = shadowOf(Looper.getMainLooper()).isIdle()
                    && OkHttpProxy.getInstance().dispatcher().runningCallsCount() == 0;
            if (!quiet) {
                quietSince = 0;
            } else if (quietSince == 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                if (!answerStore()) {
                    return;
                }
                quietSince = 0;
            }
        }
    }

    /** The store's buy screen: answers a purchase the game started with the store's result. */
    private boolean answerStore() {
        ShadowActivity.IntentSenderRequest request = activity == null ? null : shadowOf((Activity) activity).getLastIntentSenderRequest();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        Instrumentation.ActivityResult result = store.purchaseResult();
        activity.onActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
        return true;
    }

    /** Lets the main looper's clock run on, e.g. past a banner's or a count-down's time. */
    public void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Root views of the windows on screen, bottom first. */
    public static List<View> windows() {
        List<View> out = new ArrayList<>();
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        for (String name : wmg.getViewRootNames()) {
            View root = wmg.getRootView(name);
            if (root != null && root.isShown()) {
                out.add(root);
            }
        }
        return out;
    }

    public static View top() {
        List<View> w = windows();
        return w.isEmpty() ? null : w.get(w.size() - 1);
    }

    /** Visible texts of the top window, and the id names of the views that can be clicked (as #id). */
    public static List<String> screen() {
        List<String> texts = new ArrayList<>();
        View top = top();
        if (top != null) {
            collectTexts(top, texts);
        }
        return texts;
    }

    private static void collectTexts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(((TextView) v).getTransformationMethod() instanceof PasswordTransformationMethod
                        ? t.toString().replaceAll(".", "•") : t.toString());
            }
        }
        if ((v.isClickable() || v instanceof EditText) && v.getId() > 0x7f000000) {
            out.add("#" + v.getResources().getResourceEntryName(v.getId()));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    /** The visible view of that id name, top window first. */
    public View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0 && id != 0; i--) {
            View v = w.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view on screen: " + idName);
    }

    public void click(String idName) {
        find(idName).performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    public void back() {
        View top = top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Answers the last system permission prompt. */
    public void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf((Activity) activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /** The top window as a PNG. */
    public static void shot(String file) throws Exception {
        View top = top();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        top.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
