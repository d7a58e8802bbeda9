package com.dorrezo.mobileraid;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.module.floatwindow.view.custom.FWContainerView;
import com.solrotra.sdk.stub.server.BackendServer;

import java.util.ArrayList;
import java.util.List;

/** The float ball's and float window's hand: tap the ball, read and tap the side column and the more grid. */
public abstract class FloatJobTest extends JobTest {

    /** The device's Google Play player already belongs to another account, so a guest's silent Google bind is refused. */
    protected void googlePlayerOwnedByAnotherAccount() {
        BackendServer.Account other = new BackendServer.Account();
        other.uid = "9";
        other.uname = "Other";
        other.google = System.getProperty("stub.google.playerId", "g04417521963608210557");
        backend.accounts.add(other);
    }

    /** The guest account the game logged in with (the newest account). */
    protected BackendServer.Account guest() {
        return backend.accounts.get(backend.accounts.size() - 1);
    }

    protected int id(String name) {
        return game.activity.getResources().getIdentifier(name, "id", game.activity.getPackageName());
    }

    /** The float ball's window, or null when the ball is not on screen. */
    protected View ball() {
        for (View w : Game.windows()) {
            if (w.findViewById(id("rs_fl_logo_btn")) != null) {
                return w;
            }
        }
        return null;
    }

    /** The float window, or null when it is not on screen. */
    protected static View floatWindow() {
        for (View w : Game.windows()) {
            if (w instanceof FWContainerView) {
                return w;
            }
        }
        return null;
    }

    /** A finger's tap on the ball: down and up on the same spot. */
    protected void tapBall() {
        View ball = ball();
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        game.settle();
    }

    /** Names of the side column's entries, top first. */
    protected List<String> sideNames() {
        List<String> names = new ArrayList<>();
        for (View v : views(floatWindow(), id("rs_fl_side_text"), new ArrayList<>())) {
            names.add(((TextView) v).getText().toString());
        }
        return names;
    }

    /** Taps the side entry of that name. */
    protected void side(String name) {
        tapItem("rs_fl_side_ll", "rs_fl_side_text", name);
    }

    /** Taps the more grid's cell of that title. */
    protected void moreCell(String title) {
        tapItem("rs_fl_more_files_ly", "rs_fl_more_files_title", title);
    }

    private void tapItem(String item, String text, String name) {
        for (View v : views(floatWindow(), id(item), new ArrayList<>())) {
            if (name.equals(((TextView) v.findViewById(id(text))).getText().toString())) {
                v.performClick();
                game.settle();
                return;
            }
        }
        throw new IllegalArgumentException("no entry " + name);
    }

    /** The URL the shown web page loaded. */
    protected String pageUrl(String webViewId) {
        return shadowOf((WebView) game.find(webViewId)).getLastLoadedUrl();
    }

    /** Types an email, asks for its code, types the code the backend mailed and a password, and binds. */
    protected void bindEmail(String email, String pwd) {
        game.type("rs_be_input_email_etv", email);
        game.click("rs_be_get_vcode_btn");
        game.type("rs_be_input_vcode_etv", backend.lastCode(email));
        game.type("rs_be_input_pwd_etv", pwd);
        game.click("rs_be_binding_btn");
    }

    private static List<View> views(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
        return out;
    }
}
