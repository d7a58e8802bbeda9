/*
 * Downloads remote images into an "image" folder in the app's cache and loads them back into
 * ImageView widgets, with dp/px helpers alongside. getImageArrayDate fetches a list of URLs on one
 * background thread. Each URL goes through loadBitmap, which waits for Glide to return a small
 * center-cropped bitmap and passes it to saveBitmapToLocal. A URL becomes a file name through
 * getBitmapName, and that same name is later given to isExistFile and loadCacheImage, so the three
 * must agree. Every method gets its folder from getImageCacheDir, so writes, lookups, clearing and
 * reads all use one directory as long as external storage availability stays the same between
 * calls.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片缓存处理类
 */
public class ImageCacheUtils {

    /**
     * Name of the sub-folder under the external or internal cache directory; getImageCacheDir is
     * its only user.
     */
    private static final String IMAGE_CACHE_DIR_NAME = "image";

    /**
     * 图片数组 下载到本地
     */
    public static void getImageArrayDate(final Context context, final ArrayList<String> imageUrls) {
        // One thread walks the whole list in order because loadBitmap blocks on each download. A
        // download that fails with one of the caught exceptions is logged and the loop moves on.
        // The list is read while the thread runs, so the caller should not change it afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < imageUrls.size(); i++) {
                    loadBitmap(context, imageUrls.get(i));
                }
            }
        }).start();
    }

    /**
     * 下载图片
     */
    private static void loadBitmap(final Context context, final String url) {
        // Null or empty URLs are skipped without calling Glide.
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = null;
            try {
                // get() blocks until Glide finishes. The target is 20 dp square, so at density 3.0
                // the stored bitmap is 60 x 60 pixels, cropped from the center.
                bitmap = Glide.with(context).load(url).asBitmap().centerCrop().
                        into(dip2px(context, 20), dip2px(context, 20)).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                LogUtils.d("InterruptedException ==" + e);
            } catch (ExecutionException e) {
                e.printStackTrace();
                LogUtils.d("ExecutionException ==" + e);
            }
            // The bitmap stays null when either exception is caught, so nothing is written for a
            // failed download.
            if (bitmap != null) {
                saveBitmapToLocal(context, bitmap, url);
            }
        }
    }

    /**
     * 保存图片到本地硬盘
     */
    private static void saveBitmapToLocal(Context context, Bitmap bitmap, String filePath) {
        File cacheFileDir = getImageCacheDir(context);

        // getImageCacheDir only builds the path, so the folder is created here before the first
        // write.
        if (!cacheFileDir.exists()) {
            cacheFileDir.mkdirs();
        }

        String bitmapName = getBitmapName(filePath);//截取图片名名为文件名

        File file = new File(cacheFileDir, bitmapName);

        // A file that already has this name is left as it is, so the first download of a URL wins
        // and later calls for it write nothing.
        if (!file.exists()) {
            FileOutputStream outPutSteam = null;
            try {
                outPutSteam = new FileOutputStream(file);
                // The format follows the name's last three letters. "a.JPG" is written as JPEG,
                // and anything else, including ".jpeg", is written as PNG, whose encoder ignores
                // the quality value.
                if (isJPGFile(bitmapName)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outPutSteam);
                    outPutSteam.flush();
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outPutSteam);
                    outPutSteam.flush();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the file handle is released whether or not compress
                // succeeded.
                if (outPutSteam != null) {
                    try {
                        outPutSteam.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取图片名
     */
    public static String getBitmapName(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            Pattern p = Pattern.compile("\\\"|\n|\\\\|\\*|\\:|\\<|\\>|\\?|\\/|\\|");
            Matcher m = p.matcher(imgUrl);
            String info = m.replaceAll("");  // 用空字符串替换指定字符
            // URLs that differ only in the removed characters map to the same name and share one
            // cache file.
            return info.trim();
        } else {
            // Empty or null input gives an empty name, which matches no file in isExistFile.
            return "";
        }
    }

    /**
     * 判断是否是JPG
     */
    public static boolean isJPGFile(String bitmapName) {
        int len = bitmapName.length();
        // Takes the last three characters without looking for a dot, so "photojpg" also counts as
        // JPEG.
        String substring = bitmapName.substring(len - 3, len);
        if ("jpg".equalsIgnoreCase(substring)) {
            return true;
        }
        return false;
    }

    /**
     * 根据手机的分辨率从dp的单位 转成为px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 15 dp at density 1.5 is
        // 22.5 and becomes 23.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 根据手机的分辨率从px(像素)的单位 转成为dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in the other direction: 45 px at density 2.0 is 22.5, which
        // becomes 23.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 清除缓存
     */
    public static void clearImageCache(Context context) {
        File cacheFileDir = getImageCacheDir(context);
        // listFiles returns null when the folder does not exist, so clearing before any download
        // does nothing. The folder's contents are removed, but the folder itself stays.
        File[] files = cacheFileDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 判断本地是否有缓存
     */
    public static boolean isExistFile(Context context, String bitmapName) {
        boolean isExist = false;
        File cacheFileDir = getImageCacheDir(context);
        // This lookup creates the folder as a side effect.
        if (!cacheFileDir.exists()) {
            cacheFileDir.mkdirs();
        }

        // Each entry's name is compared exactly, so the argument must already be the output of
        // getBitmapName.
        File[] files = cacheFileDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (bitmapName.equals(file.getName())) {
                    isExist = true;
                }
            }
        }
        return isExist;
    }

    /**
     * 加载本地缓存图片
     */
    public static void loadCacheImage(Context context, ImageView imageView, String bitmapName) {
        File cacheFileDir = getImageCacheDir(context);
        // The path comes from the same folder choice the writer used. A missing file raises
        // FileNotFoundException, which is an IOException, so it is only logged and the view keeps
        // its old image.
        File file = new File(cacheFileDir.getAbsolutePath(), bitmapName);
        Bitmap bitmap = null;
        try (FileInputStream in = new FileInputStream(file)) {
            // Decoding and setting the image happen on the calling thread, which must therefore be
            // the UI thread. decodeStream returns null for an unreadable file, and the view is
            // then cleared.
            bitmap = BitmapFactory.decodeStream(in);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载网络图片
     */
    public static void loadDownImage(final Activity activity, final String url, final ImageView imageView, final String name) {
        // Posting to the UI thread lets callers on any thread use this, because Glide's into must
        // run on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same drawable name is looked up for both placeholder and error. The loaded
                // image is not written to the cache folder, so the next lookup for this URL still
                // misses unless getImageArrayDate has fetched it.
                Glide.with(activity).load(url).centerCrop()
                        .placeholder(ResourcesUtils.getResourcesID(name, "drawable", activity)).
                        error(ResourcesUtils.getResourcesID(name, "drawable", activity)).into(imageView);
            }
        });
    }

    /**
     * Returns a path that may not exist yet; callers that write or list create it first.
     */
    private static File getImageCacheDir(Context context) {
        File cacheFileDir = null;
        File externalCacheDir = context.getExternalCacheDir();
        // The external cache is used only when it is available and its folder exists; otherwise
        // the internal cache is used. If this choice changes between calls, files written earlier
        // are no longer found.
        if (externalCacheDir != null && externalCacheDir.exists()) {
            cacheFileDir = new File(externalCacheDir, IMAGE_CACHE_DIR_NAME);
        } else {
            File cacheDir = context.getCacheDir();
            cacheFileDir = new File(cacheDir, IMAGE_CACHE_DIR_NAME);
        }
        return cacheFileDir;
    }
}
