/*
 * Shares an existing image file to social platforms through ShareSDK, either straight to one named
 * platform or through the one-key share panel. init must run first: it stores the Activity,
 * creates the single ShareCallback used as listener for every share, sets the external-storage
 * folder copies go into, and initialises MobSDK. Both public entry points do nothing when the
 * source file is missing. When the phone-state or storage-write permission is absent they only
 * request it, so the share has to be triggered again after the grant. The WeChat paths send
 * decoded bitmap data, while the other paths first save a PNG copy under a random UUID name and
 * share that file path.
 */
package com.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.util.ImageTools;
import com.util.PermissionUtil;

import java.util.UUID;

/**
 * 一键分享 （Android）
 */
public class ShareSDKEx {
    /**
     * Set by init; used as the host for the share panel and for permission checks and requests.
     */
    private static Activity _gameActivity = null;
    private static final String AppKey = "YOUR_MOB_APP_KEY";
    private static final String AppSecret = "YOUR_MOB_APP_SECRET";
    /**
     * Folder that image copies are saved into; null until init runs.
     */
    private static String path2SDCard = null;
    /**
     * One listener shared by every platform and by the one-key panel, created in init.
     */
    private static ShareCallback platformActionListener = null;

    public static void init(Activity context) {
        _gameActivity = context;
        //创建分享回调
        platformActionListener = new ShareCallback(_gameActivity);

        //保存分享图片的目录
        path2SDCard = Environment.getExternalStorageDirectory().getPath() + "/rastar";

        // Registers the app with MobSDK using the key and secret constants; the ShareSDK calls
        // below come after this.
        MobSDK.init(context, AppKey, AppSecret);
    }

    /**
     * 分享图片
     *
     * @param platform 分享平台
     * @param path 图片路径
     */
    public static void showShare(String platform, String path) {
        // A missing source file ends the call with no share and no callback.
        if (ImageTools.isFileExists(path)) {
            // 检查读取手机状态和读写存储权限
            if (!hasPermissions()) {
                // Only asks for the permissions; the share is not queued, so it must be called
                // again once they are granted.
                requestPermissions();
            } else {
                // Platform names match case-insensitively, e.g. "WeChat" and "wechat" both reach
                // wechatShare; an unknown name does nothing.
                if (platform.equalsIgnoreCase("wechat")) {
                    wechatShare(path);
                } else if (platform.equalsIgnoreCase("wechatMoment")) {
                    wechatMomentShare(path);
                } else if (platform.equalsIgnoreCase("QQ")) {
                    QQShare(path);
                } else if (platform.equalsIgnoreCase("QQZone")) {
                    QQZoneShare(path);
                } else if (platform.equalsIgnoreCase("sinaWeibo")) {
                    sinaWeiboShare(path);
                }
            }
        }
    }

    /**
     * 分享
     *
     * @param path 图片路径
     */
    public static void onekeyShare(String path) {
        if (ImageTools.isFileExists(path)) {
            // 检查读取手机状态和读写存储权限
            if (!hasPermissions()) {
                requestPermissions();
            } else {
                // The panel lets the user choose the platform; SSO is disabled for authorisation
                // and the text box starts empty.
                final OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();

                // 文本框默认显示文字
                oks.setText("");

                // 获取文件名
                String imageName = UUID.randomUUID().toString();
                // 保存图片到分享默认文件夹下
                if(saveImage2SDCard(path, path2SDCard, imageName)) {
                    // 设置图片路径
                    oks.setImagePath(path2SDCard + "/" + imageName + ".png");
                    // 设置分享事件回调
                    oks.setCallback(platformActionListener);
                    // The panel is shown only when the PNG copy was saved; otherwise the call ends
                    // silently.
                    oks.show(_gameActivity);
                }
            }
        }
    }
    /**
     * 即时通信 微信联系人
     *
     * @param path 图片路径
     */
    public static void wechatShare(String path) {
        // Decodes the file into a Bitmap and passes it as raw image data, so no copy is written.
        // Called directly, this method runs no file or permission check.
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setImageData(ImageTools.pathToBitmap(path));
        shareParams.setShareType(Platform.SHARE_IMAGE);
        platform.setPlatformActionListener(platformActionListener); //  分享回调
        platform.share(shareParams);
    }

    /**
     * 即时通信 微信朋友圈
     *
     * @param path 图片路径
     */
    public static void wechatMomentShare(String path) {
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setImageData(ImageTools.pathToBitmap(path));
        shareParams.setShareType(Platform.SHARE_IMAGE);
        platform.setPlatformActionListener(platformActionListener); //  分享回调
        platform.share(shareParams);
    }

    /**
     * 即时通信 QQ
     *
     * @param path 图片路径
     */
    public static void QQShare(String path) {
        // QQ is given a file path rather than bitmap data, so the image is first saved as
        // <UUID>.png in path2SDCard; if saving fails nothing is shared.
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // 获取文件名
        String imageName = UUID.randomUUID().toString();
        // 保存图片到分享默认文件夹下
        if (saveImage2SDCard(path, path2SDCard, imageName)) {
            // 设置图片路径
            shareParams.setImagePath(path2SDCard + "/" + imageName + ".png");
            platform.setPlatformActionListener(platformActionListener); //  分享回调
            shareParams.setShareType(Platform.SHARE_IMAGE);
            platform.share(shareParams);
        }
    }

    /**
     * 即时通信 QQ空间
     *
     * @param path 图片路径
     */
    public static void QQZoneShare(String path) {
        // Same save-then-share-path flow as QQ, with empty text and Tencent Weibo sharing turned
        // off.
        Platform platform = ShareSDK.getPlatform(QZone.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // 获取文件名
        String imageName = UUID.randomUUID().toString();
        // 保存图片到分享默认文件夹下
        if (saveImage2SDCard(path, path2SDCard, imageName)) {
            // 设置图片路径
            shareParams.setImagePath(path2SDCard + "/" + imageName + ".png");
            shareParams.setText("");
            shareParams.setShareTencentWeibo(false);
            shareParams.setShareType(Platform.SHARE_IMAGE);
            platform.setPlatformActionListener(platformActionListener); //  分享回调
            platform.share(shareParams);
        }
    }

    /**
     * 即时通信 新浪微博
     *
     * @param path 图片路径
     */
    public static void sinaWeiboShare(String path) {
        // Same save-then-share-path flow as QQ, with empty text set before the save.
        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText("");
        // 获取文件名
        String imageName = UUID.randomUUID().toString();
        // 保存图片到分享默认文件夹下
        if (saveImage2SDCard(path, path2SDCard, imageName)) {
            // 设置图片路径
            shareParams.setImagePath(path2SDCard + "/" + imageName + ".png");
            // 本地没有安装新浪客户端时设置url
            if (!isValidClientSina("com.sina.weibo")) {
                // Attached only when the Weibo client package is not found on the device.
                shareParams.setUrl("http://www.mob.com");
            }
            shareParams.setShareType(Platform.SHARE_IMAGE);
            platform.setPlatformActionListener(platformActionListener); //  分享回调
            platform.share(shareParams);
        }
    }

    /**
     * 保存图片到dir文件夹下，name文件名
     *
     * @param src  图片原路径
     * @param dir  保存目录
     * @param name 文件名
     * @return 是否保存成功
     */
    private static boolean saveImage2SDCard(String src, String dir, String name) {
        // Decodes the source and writes it into dir under name. Callers build the share path as
        // dir + "/" + name + ".png", so the saved file has to match that form.
        Bitmap bmp = ImageTools.pathToBitmap(src);
        return ImageTools.savePhotoToSDCard(bmp, dir, name);
    }

    /**
     * 检查新浪是否安装
     *
     * @param packageName 包名
     */
    private static boolean isValidClientSina(String packageName) {
        // Returns true only if getPackageInfo succeeds; any Throwable, including the not-found
        // exception for an absent package, leaves it false.
        boolean result = false;
        try {
            PackageManager pm = MobSDK.getContext().getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            result = true;
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * 检查和请求权限
     */
    private static boolean hasPermissions() {
        // True only when both the phone-state and external-storage write permissions are granted,
        // as judged by PermissionUtil.
        return PermissionUtil.checkPermissions(_gameActivity, new String[] {Manifest.permission.READ_PHONE_STATE ,Manifest.permission.WRITE_EXTERNAL_STORAGE });
    }

    private static void requestPermissions() {
        // Asks for the same two permissions with request code 1001; no listener is passed.
        PermissionUtil.requestPermissions(_gameActivity, 1001, new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, null);
    }
}
