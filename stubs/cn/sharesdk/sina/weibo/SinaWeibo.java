package cn.sharesdk.sina.weibo;

/**
 * Stand-in for ShareSDK's SinaWeibo platform: its NAME, by which ShareSDK.getPlatform hands it out.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
