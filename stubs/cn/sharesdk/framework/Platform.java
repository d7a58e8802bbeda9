package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ShareSDK's Platform: a share on any platform completes; the listener hears
 * onComplete (action ACTION_SHARE) on the main thread. Shares are recorded in shares ("<name> <params>"),
 * in order, for tests to read.
 */
public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;
    public static final List<String> shares = new CopyOnWriteArrayList<>();

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        Log.d("ShareSDK", mName + " share " + params);
        shares.add(mName + " " + params);
        final PlatformActionListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public static class ShareParams {
        private int mShareType;
        private String mText;
        private String mImagePath;
        private Bitmap mImageData;
        private String mUrl;

        public void setShareType(int shareType) {
            mShareType = shareType;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setImagePath(String imagePath) {
            mImagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            mImageData = imageData;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        /**
         * The flag is dropped here and toString never shows it, whereas the SDK's ShareParams
         * stores it with its other values.
         */
        public void setShareTencentWeibo(boolean shareTencentWeibo) {
        }

        @Override
        public String toString() {
            return "{type:" + mShareType + " text:" + mText + " imagePath:" + mImagePath
                    + " imageData:" + (mImageData != null) + " url:" + mUrl + "}";
        }
    }
}
