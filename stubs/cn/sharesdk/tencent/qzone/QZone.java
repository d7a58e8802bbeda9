package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's QZone platform: its NAME, by which ShareSDK.getPlatform hands it out.
 */
public class QZone {
    public static final String NAME = "QZone";
}
