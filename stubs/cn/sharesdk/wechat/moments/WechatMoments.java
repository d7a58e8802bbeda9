package cn.sharesdk.wechat.moments;

/**
 * Stand-in for ShareSDK's WechatMoments platform: its NAME, by which ShareSDK.getPlatform hands it out.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
