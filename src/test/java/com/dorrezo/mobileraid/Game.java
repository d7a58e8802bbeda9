package com.dorrezo.mobileraid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.TextView;

import com.android.vending.billing.StubBillingService;
import com.easyndk.classes.AndroidNDKHelper;
import com.solrotra.sdk.library.okhttp.plus.OkHttpProxy;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.stub.server.BackendServer;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.FutureTask;

/**
 * The host's part for the start command and the tests: launches AppActivity with the backend
 * stand-in, hands the native side's calls to AndroidNDKHelper on the main thread, runs the main
 * looper until work settles, and plays the player's hand (click, type, back, a page's script and
 * links) and the device (permission answers, screenshots, the app's activities and services, page
 * loads, the store's expansion file).
 */
public class Game {
    public final BackendServer backend;
    public final StubBillingService store;
    public ActivityController<AppActivity> controller;
    public AppActivity activity;
    /** This app's activities as Android stacks them: the game first, the top one last. */
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Each start command this app's services got, in order. */
    public final List<Intent> serviceStarts = new ArrayList<>();
    /** The intents the game started for other apps (settings, the store, a page's link). */
    public final List<Intent> otherApps = new ArrayList<>();
    /** The URL each WebView last finished loading. */
    private final Map<WebView, String> loaded = new WeakHashMap<>();
    private int read;
    private int toastsRead;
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
        // The same package, the Play Store, answers market:// links.
        ComponentName market = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(market);
        packages.addIntentFilterForActivity(market, filter);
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
        activities.add(controller);
        settle();
        return this;
    }

    /** The native side's call: receiver.method(json); returns the method's String result. */
    public String call(String method, String json) throws Exception {
        if (method.equals("sdkRprtLoginServer")) {
            // The native side keeps the role that entered the game.
            Cocos2dxHelper.gameRoleId = new JSONObject(json).getString("roleId");
        }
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
                if (!answerStore() && !launchStarted() && !loadPages()) {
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

    /**
     * As Android does: this app's activities and services the game started are created and started
     * (an activity covers the one beneath, which comes back when it finishes); other apps' intents are kept.
     */
    private boolean launchStarted() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        boolean acted = false;
        for (Intent intent; (intent = app.getNextStartedService()) != null; acted = true) {
            if (ours(intent)) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService(load(name, Service.class), intent).create();
                    services.put(name, service);
                }
                serviceStarts.add(intent);
                service.withIntent(intent).startCommand(0, serviceStarts.size());
            }
        }
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; acted = true) {
            if (ours(intent)) {
                current().pause().stop();
                activities.add(Robolectric.buildActivity(load(intent.getComponent().getClassName(), Activity.class), intent).setup());
            } else {
                otherApps.add(intent);
            }
        }
        ActivityController<? extends Activity> top = current();
        if (activities.size() > 1 && top.get().isFinishing()) {
            activities.remove(top);
            top.pause().stop().destroy();
            current().restart().resume();
            acted = true;
        }
        return acted;
    }

    private static boolean ours(Intent intent) {
        return intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static <T> Class<? extends T> load(String name, Class<T> type) {
        try {
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The top activity. */
    public ActivityController<? extends Activity> current() {
        return activities.get(activities.size() - 1);
    }

    /** The player leaves the game: the top activity pauses and stops. */
    public void pause() {
        current().pause().stop();
        settle();
    }

    /** The player comes back: the top activity restarts, starts and resumes. */
    public void resume() {
        current().restart().resume();
        settle();
    }

    /** A page a WebView on screen was told to load is fetched and finishes loading, as its clients hear it. */
    private boolean loadPages() {
        boolean acted = false;
        for (View window : windows()) {
            for (WebView view : views(window, WebView.class, new ArrayList<>())) {
                String url = shadowOf(view).getLastLoadedUrl();
                if (url != null && !url.startsWith("javascript:") && !url.equals(loaded.put(view, url))) {
                    try (InputStream page = new URL(url).openStream()) {
                        page.readAllBytes();
                    } catch (IOException e) {
                        // a page that can't be had still finishes, as a WebView's error page does
                    }
                    WebViewClient client = shadowOf(view).getWebViewClient();
                    WebChromeClient chrome = shadowOf(view).getWebChromeClient();
                    client.onPageStarted(view, url, null);
                    if (chrome != null) {
                        chrome.onProgressChanged(view, 100);
                    }
                    client.onPageFinished(view, url);
                    acted = true;
                }
            }
        }
        return acted;
    }

    private static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** The shown WebView of the top window. */
    public static WebView page() {
        for (WebView view : views(top(), WebView.class, new ArrayList<>())) {
            if (view.isShown()) {
                return view;
            }
        }
        throw new IllegalStateException("no page on screen");
    }

    /**
     * The page's script calls object.method(args) through the interface object its WebView holds, on
     * a thread other than the main one as a WebView does; args are converted to the parameter types.
     */
    public Object js(String call, String... args) throws Exception {
        Object target = shadowOf(page()).getJavascriptInterface(call.substring(0, call.indexOf('.')));
        String name = call.substring(call.indexOf('.') + 1);
        for (Method method : target == null ? new Method[0] : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(args[i]) : args[i];
                }
                method.setAccessible(true); // a page reaches the object's methods whatever its class's access
                FutureTask<Object> script = new FutureTask<>(() -> method.invoke(target, values));
                HandlerThread bridge = new HandlerThread("JavaBridge");
                bridge.start();
                new Handler(bridge.getLooper()).post(script);
                Object result = script.get();
                bridge.quit();
                settle();
                return result;
            }
        }
        throw new IllegalArgumentException("no script interface " + call + " with " + args.length + " arguments");
    }

    /** The player taps a link on the top window's page: the WebView's client decides, else the page loads it. */
    public void link(String url) {
        WebView page = page();
        WebViewClient client = shadowOf(page).getWebViewClient();
        if (!client.shouldOverrideUrlLoading(page, request(url))) {
            page.loadUrl(url);
        }
        settle();
    }

    /** A tap on a link to url. */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** The Lua side's bridge calls a public static method with String arguments; returns its result. */
    public Object callStatic(String classAndMethod, String... args) throws Exception {
        int dot = classAndMethod.lastIndexOf('.');
        for (Method method : Class.forName(classAndMethod.substring(0, dot)).getMethods()) {
            if (method.getName().equals(classAndMethod.substring(dot + 1)) && method.getParameterCount() == args.length
                    && Modifier.isStatic(method.getModifiers())) {
                Object result = method.invoke(null, (Object[]) args);
                settle();
                return result;
            }
        }
        throw new IllegalArgumentException("no static method " + classAndMethod + " with " + args.length + " arguments");
    }

    /** The store places an expansion file: copied into the app's OBB folder under its own name. */
    public void obb(String file) throws Exception {
        File from = new File(file);
        File to = new File(activity.getObbDir(), from.getName());
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Texts of the toasts shown since the last call of this method. */
    public List<String> newToasts() {
        List<Toast> all = shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> out = new ArrayList<>();
        for (Toast toast : all.subList(toastsRead, all.size())) {
            out.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        toastsRead = all.size();
        return out;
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
        if (v instanceof WebView) {
            out.add("page:" + shadowOf((WebView) v).getLastLoadedUrl());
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
        return find(idName, 1);
    }

    /** The n-th visible view of that id name, counted top window first and in the order screen() lists them. */
    public View find(String idName, int n) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0 && id != 0; i--) {
            for (View v : views(w.get(i), View.class, new ArrayList<>())) {
                if (v.getId() == id && v.isShown() && --n == 0) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no view on screen: " + idName);
    }

    public void click(String idName) {
        click(idName, 1);
    }

    public void click(String idName, int n) {
        find(idName, n).performClick();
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
