/*
 * Produces a stable lowercase device key and keeps it, along with MAC and IMEI values, in encoded
 * files on external storage. getKeyId reads the stored key first. When none is found, it derives
 * one by MD5-hashing the saved advertising ID, or the IMEI when that is empty, plus a fixed
 * suffix, and writes it back so later calls reuse it. Files sit in the keyDir folder under the
 * external storage root and are named after the device manufacturer. Their contents pass through
 * ZipUtil with encodeKey. When external storage is not mounted, reads return null and writes do
 * nothing.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceIdUtil {


    private final String keyDir = "rastar";
    /**
     * getLocalData and setLocalData both pass this key to ZipUtil.
     */
    private final String encodeKey = "bcIthxoPrQU2Vka";
    /**
     * Appended before hashing, so changing it changes every newly derived ID.
     */
    private final String devKey = "3Uek3uNP";

    /**
     * Used here only for the IMEI lookup in getDeviceID.
     */
    private Context mContext;

    public DeviceIdUtil(Context context) {
        mContext = context;
    }

    public String getKeyId() {
        String devKey;
        String dev = getLocalDevice();
        // A null result, for example with storage unmounted, makes every call derive the ID again,
        // and the write-back is then skipped as well.
        if (!TextUtils.isEmpty(dev)) {
            devKey = dev;
        } else {
            devKey = getDeviceID();
            setLocalDevice(devKey);
        }
        return devKey.toLowerCase();
    }

    /**
     * 根据广告ID（为空时使用IMEI）生成唯一值
     */
    public String getDeviceID() {
        String deviceID = "";
        SPHelper spHelper = new SPHelper("rs_sdk_config");
        String advertisingId = spHelper.getString("ad_id", "");
        // The advertising ID comes from the rs_sdk_config preferences under ad_id; an empty value
        // falls back to the IMEI.
        deviceID = TextUtils.isEmpty(advertisingId) ? CommonUtil.getPhoneIMEI(mContext, false) : advertisingId;

        deviceID += devKey;
        return EncryptUtils.encryptMD5ToString(deviceID).toLowerCase();
    }

    /**
     * 读取唯一标识
     */
    public String getLocalDevice() {
        return getLocalData(getDeviceFileName());
    }

    /**
     * 存储唯一标识
     */
    public void setLocalDevice(String id) {
        setLocalData(getDeviceFileName(), id);
    }

    /**
     * 读取Mac地址
     */
    public String getLocalMac() {
        return getLocalData(getDeviceMacFileName());
    }

    /**
     * 存储Mac地址
     */
    public void setLocalMac(String id) {
        setLocalData(getDeviceMacFileName(), id);
    }

    /**
     * 读取Imei
     */
    public String getLocalImei() {
        return getLocalData(getDeviceImeiFileName());
    }

    /**
     * 存储Imei
     */
    public void setLocalImei(String id) {
        setLocalData(getDeviceImeiFileName(), id);
    }

    private String getDeviceFileName() {
        // With manufacturer samsung, the files are samsung, samsung_Mac and samsung_Imei; an empty
        // manufacturer gives Device.
        String fileName = Build.MANUFACTURER;
        if (TextUtils.isEmpty(fileName)) {
            fileName = "Device";
        }
        return fileName;
    }

    private String getDeviceMacFileName() {
        return getDeviceFileName() + "_Mac";
    }

    private String getDeviceImeiFileName() {
        return getDeviceFileName() + "_Imei";
    }

    /**
     * 获取本地保存的数据
     */
    public String getLocalData(String fileName) {
        String getResult = null;
        // Lines are joined with no separator, so line breaks in the file are dropped before
        // decoding.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  //判断是否有SD卡
            File readername = getFile(fileName);
            String echo = "";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(readername));
                String tempString;
                int line = 1;
                //按行读取，直到文件尾部
                while ((tempString = reader.readLine()) != null) {
                    echo += tempString;
                    line++;
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
            // A missing, unreadable or empty file yields null rather than an empty string.
            if (!echo.equals("")) {
                getResult = ZipUtil.Decode(echo, encodeKey);
            }
        }
        return getResult;
    }

    /**
     * 保存数据到本地
     */
    public void setLocalData(String fileName, String data) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  //判断是否有SD卡
            File writename = getFile(fileName);
            // Append is false, so each write replaces the whole file.
            try (FileWriter fw = new FileWriter(writename.getAbsolutePath(), false)) {
                String value = ZipUtil.Encode(data, encodeKey);
                fw.write(value);
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the file when it is missing so that readers and writers find a path. An empty name
     * or a creation failure returns File(""), whose read then fails inside getLocalData's catch.
     */
    private File getFile(String fileName) {
        File file;
        if (!TextUtils.isEmpty(fileName)) {
            try {
                String name = getDeviceDir() + fileName;

                file = new File(name);
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
                file = new File("");
            }
        } else {
            file = new File("");
        }
        return file;
    }

    /**
     * 获取SD卡的根目录
     */
    private String getSDPath() {
        File sdDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator);
        boolean sdCardExist = sdDir.exists();
        try {
            if (!sdCardExist || sdDir.isDirectory()) {
                sdDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdDir.getAbsolutePath();
    }

    /**
     * 获取应用目录
     */
    private String getDeviceDir() {
        // mkdir creates only this one level and relies on getSDPath having made the root; the
        // returned path ends in a separator so getFile can append the name directly.
        File file = new File(getSDPath() + File.separator + keyDir);
        if (!file.exists()) {
            file.mkdir();
        }

        return getSDPath() + File.separator + keyDir + File.separator;
    }
}
