/*
 * Decodes image files into bitmaps, writes bitmaps out as PNG files under a directory it creates
 * when missing, and checks that a path is non-empty and exists; the static methods share no state.
 */
package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具
 */
public class ImageTools {
    private static final String TAG = "ImageTools";

    /**
     * 读取图片文件，失败返回null
     */
    public static Bitmap pathToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 把图片保存为 dir/name.png，目录不存在时创建
     *
     * @return 是否保存成功
     */
    public static boolean savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            Log.d(TAG, "savePhotoToSDCard: no bitmap");
            return false;
        }
        File dirFile = new File(dir);
        // The directory is created only when it is missing, and a failed creation returns false
        // before any output file is opened.
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            Log.d(TAG, "savePhotoToSDCard: cannot create " + dir);
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dirFile, name + ".png"));
            // PNG is lossless, so the quality of 100 has no effect; the result is compress's own
            // success flag, and the finally block still closes the stream after this return.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isFileExists(String path) {
        // A null or empty path returns false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
