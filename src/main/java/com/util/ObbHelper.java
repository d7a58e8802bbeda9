/*
 * Finds an APK expansion file in the app's OBB directory, checks that it is complete, and unpacks
 * it as a zip archive into a target directory. The file name is built from the main or patch kind,
 * a version number and the package name. The file counts as present only when its length matches
 * an expected size. unzipObbFile calls that check first and returns quietly when it fails, so a
 * file of the wrong size is never unpacked. One buffer is reused for every entry of a single
 * unzip.
 */
package com.util;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * APK扩展文件（obb）：&lt;main|patch&gt;.&lt;versionCode&gt;.&lt;包名&gt;.obb，位于应用的obb目录
 */
public class ObbHelper {
    private static final String TAG = "ObbHelper";

    private static File getObbFile(Activity activity, boolean isMain, int fileVersion) {
        // For example, isMain true and version 3 give main.3.<package>.obb.
        String name = (isMain ? "main" : "patch") + "." + fileVersion + "." + activity.getPackageName() + ".obb";
        return new File(activity.getObbDir(), name);
    }

    /**
     * @return 文件存在且大小等于 fileSize
     */
    public static boolean isObbFileExist(Activity activity, boolean isMain, int fileVersion, long fileSize) {
        File obbFile = getObbFile(activity, isMain, fileVersion);
        // isFile rules out a directory of that name, and a size mismatch is reported as absent.
        boolean exist = obbFile.isFile() && obbFile.length() == fileSize;
        Log.d(TAG, "isObbFileExist " + obbFile.getPath() + " -> " + exist);
        return exist;
    }

    /**
     * 把obb（zip格式）解压到 path 目录，保留其中的目录结构
     */
    public static void unzipObbFile(Activity activity, String path, boolean isMain, int fileVersion, long fileSize) {
        if (!isObbFileExist(activity, isMain, fileVersion, fileSize)) {
            Log.d(TAG, "unzipObbFile: no complete obb file, skip");
            return;
        }
        File obbFile = getObbFile(activity, isMain, fileVersion);
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(obbFile));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(path, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive may list a file without its directory entry, so the parent
                // directories are created before each file is written.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(zis, out, buffer);
                } finally {
                    out.close();
                }
            }
            Log.d(TAG, "unzipObbFile: " + obbFile.getPath() + " -> " + path);
        } catch (IOException e) {
            // An I/O error stops the unpacking and is only printed; files already written stay on
            // disk.
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int len;
        // ZipInputStream's read returns -1 at the end of the current entry, so each call copies
        // exactly one entry.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
