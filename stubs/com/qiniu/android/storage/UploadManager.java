// Stand-in for the Qiniu cloud upload SDK (an outside storage service): a form upload (multipart token, key, file)
// to the configured host through OkHttp on a background thread; the result is handed to the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Starts one thread per upload and posts one form to the configured host, with no retry and
 * options ignored; the handler runs on the main thread, gets a JSON response only on a 2xx reply,
 * and gets statusCode -1 when an exception is thrown.
 */
public final class UploadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        new Thread(() -> {
            ResponseInfo info;
            JSONObject body = null;
            try {
                File file = new File(filePath);
                RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("token", token)
                        .addFormDataPart("key", key)
                        .addFormDataPart("file", file.getName(),
                                RequestBody.create(file, MediaType.get("application/octet-stream")))
                        .build();
                String url = (config.useHttps ? "https://" : "http://") + config.zone.upHost();
                try (Response r = CLIENT.newCall(new Request.Builder().url(url).post(form).build()).execute()) {
                    String text = r.body() == null ? "" : r.body().string();
                    if (r.isSuccessful()) body = new JSONObject(text);
                    info = new ResponseInfo(r.code(), r.isSuccessful() ? null : text);
                }
            } catch (Exception e) {
                info = new ResponseInfo(-1, String.valueOf(e.getMessage()));
            }
            ResponseInfo result = info;
            JSONObject response = body;
            new Handler(Looper.getMainLooper()).post(() -> handler.complete(key, result, response));
        }, "qiniu-upload").start();
    }
}
