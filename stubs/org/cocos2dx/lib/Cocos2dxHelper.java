package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: only the game's role id, which the native
 * side sets once a role enters the game (null before that).
 */
public class Cocos2dxHelper {
    public static String gameRoleId;
}
