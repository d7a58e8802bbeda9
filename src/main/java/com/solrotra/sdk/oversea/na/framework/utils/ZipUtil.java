package com.solrotra.sdk.oversea.na.framework.utils;

import android.util.Base64;

import com.solrotra.sdk.library.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Keyed reversible encoding for the SDK's protocol fields and stored data:
 * UTF-8 text -> gzip -> each byte XOR the key's UTF-8 bytes (repeated) -> Base64 (NO_WRAP).
 * Decode runs the steps backwards and accepts text whose '=' padding was removed.
 */
public class ZipUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String Encode(String str, String key) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(UTF_8));
            gzip.close();
            return Base64.encodeToString(xor(out.toByteArray(), key), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.d("ZipUtil Encode exception -> " + e.toString());
            return null;
        }
    }

    /**
     * @return the decoded text, or null when str was not made by Encode with this key
     */
    public static String Decode(String str, String key) {
        try {
            byte[] zipped = xor(Base64.decode(str, Base64.NO_WRAP), key);
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(zipped));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            gzip.close();
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.d("ZipUtil Decode exception -> " + e.toString());
            return null;
        }
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return data;
    }
}
