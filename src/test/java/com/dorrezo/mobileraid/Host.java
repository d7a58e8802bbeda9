package com.dorrezo.mobileraid;

import android.content.Intent;

import com.android.vending.billing.StubBillingService;
import com.solrotra.sdk.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * The start: runs the game under Robolectric (the Android host here) with the backend stand-in on
 * 127.0.0.1 and reads the native side's events from standard input, one a line:
 * {@code <method> <json>}, the Lua bridge's static calls {@code <class>.<method> [args…]}, or the
 * player's and the device's hand: {@code click <id> [n]}, {@code type <id> <text>}, {@code back},
 * {@code grant}, {@code deny}, {@code wait <ms>}, {@code shot <file.png>}, {@code js <object>.<method> [args…]},
 * {@code link <url>}, {@code pause}, {@code resume}, {@code obb <file>}.
 * It prints each return value, every Lua string sent, toast shown and other app's intent, and what is on screen.
 * Run by start.sh (not a test: surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {

    @Test
    public void run() throws Exception {
        BackendServer backend = BackendServer.start(0);
        Game game = new Game(backend, new StubBillingService(RuntimeEnvironment.getApplication()));
        game.launch();
        report(game, null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split(" ", 3);
            String[] words = line.split(" +");
            Object result = null;
            try {
                switch (parts[0]) {
                    case "click": game.click(parts[1], parts.length > 2 ? Integer.parseInt(parts[2]) : 1); break;
                    case "type": game.type(parts[1], parts.length > 2 ? parts[2] : ""); break;
                    case "back": game.back(); break;
                    case "grant": game.answerPermissions(true); break;
                    case "deny": game.answerPermissions(false); break;
                    case "wait": game.wait(Integer.parseInt(parts[1])); break;
                    case "shot": Game.shot(parts[1]); break;
                    case "js": result = game.js(parts[1], Arrays.copyOfRange(words, 2, words.length)); break;
                    case "link": game.link(parts[1]); break;
                    case "pause": game.pause(); break;
                    case "resume": game.resume(); break;
                    case "obb": game.obb(parts[1]); break;
                    default:
                        if (parts[0].contains(".")) {
                            result = game.callStatic(parts[0], Arrays.copyOfRange(words, 1, words.length));
                            break;
                        }
                        String json = line.substring(parts[0].length()).trim();
                        result = game.call(parts[0], json);
                }
            } catch (Exception e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                System.out.println("error: " + cause);
            }
            report(game, result);
        }
        backend.stop();
    }

    private static int intentsRead;
    private static int servicesRead;

    private static void report(Game game, Object result) {
        if (result != null) {
            System.out.println("return: " + result);
        }
        for (String message : game.newMessages()) {
            System.out.println("lua: " + message);
        }
        for (String toast : game.newToasts()) {
            System.out.println("toast: " + toast);
        }
        for (; intentsRead < game.otherApps.size(); intentsRead++) {
            Intent intent = game.otherApps.get(intentsRead);
            System.out.println("intent: " + intent.getAction() + " " + intent.getDataString());
        }
        for (; servicesRead < game.serviceStarts.size(); servicesRead++) {
            System.out.println("service: " + game.serviceStarts.get(servicesRead).getComponent().getClassName());
        }
        System.out.println("screen: " + Game.screen());
    }
}
