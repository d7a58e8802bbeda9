package com.solrotra.sdk.library.okhttp.plus.listener;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.okhttp.plus.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Saves the body to destFileDir/destFileName on the OkHttp thread; onUIProgress, onSuccess(file)
 * and onFailure(e) arrive on the main thread.
 */
public abstract class DownloadListener implements Callback {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final String mDestFileDir;
    private final String mDestFileName;

    public DownloadListener(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);

    @Override
    public void onFailure(Call call, IOException e) {
        sendFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        InputStream is = null;
        OutputStream os = null;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected http code " + response.code() + " " + response.message());
            }
            File dir = new File(mDestFileDir);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create dir " + mDestFileDir);
            }
            final File file = new File(dir, mDestFileName);
            final long total = response.body().contentLength();
            long current = 0L;
            is = response.body().byteStream();
            os = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                current += len;
                sendProgress(new Progress(current, total, false));
            }
            os.flush();
            sendProgress(new Progress(current, total, true));
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(file);
                }
            });
        } catch (Exception e) {
            sendFailure(e);
        } finally {
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            response.close();
        }
    }

    private void sendProgress(final Progress progress) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(progress);
            }
        });
    }

    private void sendFailure(final Exception e) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }
}
