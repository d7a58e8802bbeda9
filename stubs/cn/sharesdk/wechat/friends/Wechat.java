package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's Wechat platform: its NAME, by which ShareSDK.getPlatform hands it out.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
