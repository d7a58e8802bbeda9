package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's ShareSDK: hands out a platform by its NAME.
 */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
