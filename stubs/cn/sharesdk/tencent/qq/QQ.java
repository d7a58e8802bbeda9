package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform: its NAME, by which ShareSDK.getPlatform hands it out.
 */
public class QQ {
    public static final String NAME = "QQ";
}
