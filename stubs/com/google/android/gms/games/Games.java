package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games' Games entry point: one player, from the settings (System
 * properties) stub.google.playerId, stub.google.displayName and stub.google.name. The player is
 * the current one while the client is connected and not signed out.
 */
public final class Games {
    public static final Api API = new Api("Games.API");

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    public static final class Players {

        public static Player getCurrentPlayer(GoogleApiClient client) {
            if (!client.isConnected()) {
                return null;
            }
            String displayName = System.getProperty("stub.google.displayName", "Stub Player");
            return new Player(System.getProperty("stub.google.playerId", "g04417521963608210557"),
                    displayName, System.getProperty("stub.google.name", displayName));
        }
    }
}
