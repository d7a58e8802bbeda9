package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's OnekeyShare panel: the user picks WeChat, and the picture and text are
 * shared there (see Platform); the callback hears the outcome.
 */
public class OnekeyShare {
    private final Platform.ShareParams mParams = new Platform.ShareParams();
    private PlatformActionListener mCallback;

    public void disableSSOWhenAuthorize() {
    }

    public void setText(String text) {
        mParams.setText(text);
    }

    public void setImagePath(String imagePath) {
        mParams.setImagePath(imagePath);
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        mParams.setShareType(Platform.SHARE_IMAGE);
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(mCallback);
        platform.share(mParams);
    }
}
