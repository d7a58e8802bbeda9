package com.google.android.gms.games;

/**
 * Stand-in for Google Play Games' Player: the signed-in player's id and names.
 */
public class Player {
    private final String mPlayerId;
    private final String mDisplayName;
    private final String mName;

    Player(String playerId, String displayName, String name) {
        mPlayerId = playerId;
        mDisplayName = displayName;
        mName = name;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getName() {
        return mName;
    }
}
