package com.dorrezo.mobileraid;

import com.android.vending.billing.StubBillingService;
import com.solrotra.sdk.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: runs the game under Robolectric (the Android host here) with the backend stand-in on
 * 127.0.0.1 and reads the native side's events from standard input, one a line:
 * {@code <method> <json>}, or the player's and the device's hand: {@code click <id>},
 * {@code type <id> <text>}, {@code back}, {@code grant}, {@code deny}, {@code shot <file.png>}.
 * It prints each method's return value, every Lua string sent and what is on screen.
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
            String result = null;
            try {
                switch (parts[0]) {
                    case "click": game.click(parts[1]); break;
                    case "type": game.type(parts[1], parts.length > 2 ? parts[2] : ""); break;
                    case "back": game.back(); break;
                    case "grant": game.answerPermissions(true); break;
                    case "deny": game.answerPermissions(false); break;
                    case "wait": game.wait(Integer.parseInt(parts[1])); break;
                    case "shot": Game.shot(parts[1]); break;
                    default:
                        String json = line.substring(parts[0].length()).trim();
                        result = game.call(parts[0], json);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            report(game, result);
        }
        backend.stop();
    }

    private static void report(Game game, String result) {
        if (result != null) {
            System.out.println("return: " + result);
        }
        for (String message : game.newMessages()) {
            System.out.println("lua: " + message);
        }
        System.out.println("screen: " + Game.screen());
    }
}
