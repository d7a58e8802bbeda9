package com.solrotra.sdk.library.okhttp.plus.builder;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.solrotra.sdk.library.okhttp.plus.listener.UploadListener;
import com.solrotra.sdk.library.okhttp.plus.model.Progress;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Multipart POST of one file (part name = pair.first) plus the params as form-data parts.
 */
public class UploadRequestBuilder extends OkHttpRequestBuilder<UploadRequestBuilder> {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private Pair<String, File> file;
    private int writeTimeOut;

    public UploadRequestBuilder(OkHttpClient httpClient) {
        super(httpClient);
    }

    public UploadRequestBuilder file(Pair<String, File> file) {
        this.file = file;
        return this;
    }

    /**
     * Write timeout in seconds for this upload only.
     */
    public UploadRequestBuilder setWriteTimeOut(int writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public Call start(UploadListener uploadListener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        if (file != null) {
            multipartBuilder.addFormDataPart(file.first, file.second.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.second));
        }
        RequestBody body = new ProgressRequestBody(multipartBuilder.build(), uploadListener);
        OkHttpClient client = writeTimeOut > 0
                ? httpClient.newBuilder().writeTimeout(writeTimeOut, TimeUnit.SECONDS).build() : httpClient;
        Call call = client.newCall(newRequestBuilder().url(url).post(body).build());
        call.enqueue(uploadListener);
        return call;
    }

    /**
     * Counts the bytes written and hands each step to the listener's onUIProgress on the main thread.
     */
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody requestBody;
        private final UploadListener uploadListener;

        ProgressRequestBody(RequestBody requestBody, UploadListener uploadListener) {
            this.requestBody = requestBody;
            this.uploadListener = uploadListener;
        }

        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                private long current = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    current += byteCount;
                    final Progress progress = new Progress(current, total, current == total);
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadListener.onUIProgress(progress);
                        }
                    });
                }
            });
            requestBody.writeTo(progressSink);
            progressSink.flush();
        }
    }
}
