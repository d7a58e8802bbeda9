/*
 * Integer codes naming the kind of content to share: URL, image or video.
 */
package com.solrotra.sdk.oversea.na.module.share;

public class ShareType {
    public static int SHARE_URL = 1;
    public static int SHARE_IMAGE = 2;
    public static int SHARE_VIDEO = 3;
}
