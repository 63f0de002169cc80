/*
 * Sends HTTP requests through one shared OkHttpClient and hands results to callers on the Android
 * main thread. Form posts and handler-based gets go through send and StringCallback, while
 * GsonCallback requests are enqueued directly. Every request starts in request, which adds token
 * headers when ApiHttpClient holds them. Downloads stream the body to a file and post progress,
 * completion or failure through the main-thread handler; uploads can wrap the multipart body in
 * ProgressRequestBody to post progress the same way.
 */
package com.telrelix.huiworker.http;

import android.os.Handler;
import android.os.Looper;

import com.telrelix.huiworker.http.response.DownloadResponseHandler;
import com.telrelix.huiworker.http.response.IResponseHandler;
import com.telrelix.huiworker.http.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 功能：网络请求，表单 post、get、文件上传和下载；登录后在请求头带 token 和 tokenSecret，回调都在主线程
 */
public class MyOkHttp {
    /**
     * Created lazily by get and kept for the process's life, so all requests share one client and
     * its connection pool.
     */
    private static MyOkHttp instance;
    private final OkHttpClient client;
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, whichever
     * thread OkHttp calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MyOkHttp() {
        // Each timeout applies per I/O operation, not to the whole call.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * synchronized so two threads calling first at the same moment cannot each build a client.
     */
    public static synchronized MyOkHttp get() {
        if (instance == null) {
            instance = new MyOkHttp();
        }
        return instance;
    }

    public void post(String url, Map<String, String> params, IResponseHandler responseHandler) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are left out; a null params map sends an empty form
                // body.
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        send(request(url).post(builder.build()).build(), responseHandler);
    }

    public void get(String url, Map<String, String> params, IResponseHandler responseHandler) {
        send(request(withQuery(url, params)).get().build(), responseHandler);
    }

    public void get(String url, Map<String, String> params, GsonCallback<?> callback) {
        // The GsonCallback goes straight to OkHttp, so this class does no main-thread posting for
        // it.
        client.newCall(request(withQuery(url, params)).get().build()).enqueue(callback);
    }

    public void upload(String url, Map<String, String> params, Map<String, File> files, GsonCallback<?> callback) {
        upload(url, params, files, callback, null);
    }

    public void upload(String url, Map<String, String> params, Map<String, File> files, GsonCallback<?> callback,
                       final ProgressListener progressListener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // Each file becomes a part named by its map key, using the file's own name as the
                // filename and application/octet-stream as its type.
                builder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        RequestBody body = builder.build();
        if (progressListener != null) {
            body = new ProgressRequestBody(body, progressListener);
        }
        client.newCall(request(url).post(body).build()).enqueue(callback);
    }

    /**
     * 下载到 fileDir/fileName，进度和结果在主线程回调
     */
    public void download(String url, final String fileDir, final String fileName,
                         final DownloadResponseHandler downloadResponseHandler) {
        client.newCall(request(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                postDownloadFailure(downloadResponseHandler, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status or a missing body is reported with the status code in the
                // message, and the response is closed because nothing else will read it.
                if (!response.isSuccessful() || response.body() == null) {
                    postDownloadFailure(downloadResponseHandler, "fail status=" + response.code());
                    response.close();
                    return;
                }
                final File dir = new File(fileDir);
                dir.mkdirs();
                final File file = new File(dir, fileName);
                // contentLength is -1 when the server sends no length, so onProgress can receive
                // -1 as the total.
                final long total = response.body().contentLength();
                long current = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        // current keeps changing, so each posted update captures its own final
                        // copy; with full 8192-byte reads, a 20000-byte body posts 8192, 16384 and
                        // 20000.
                        final long done = current;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadResponseHandler.onProgress(done, total);
                            }
                        });
                    }
                } catch (IOException e) {
                    postDownloadFailure(downloadResponseHandler, e.getMessage());
                    // On a read or write error, the failure is posted and onFinish is skipped; the
                    // finally block still closes the response.
                    return;
                } finally {
                    response.close();
                }
                // The handler runs posts in order, so onFinish comes after every progress update
                // queued by the loop.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadResponseHandler.onFinish(file);
                    }
                });
            }
        });
    }

    private void postDownloadFailure(final DownloadResponseHandler downloadResponseHandler, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloadResponseHandler.onFailure(msg);
            }
        });
    }

    private Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        // Each header is added only when its static value is non-null, so requests made before the
        // values are set go out without them.
        if (ApiHttpClient.TOKEN != null) {
            builder.header("token", ApiHttpClient.TOKEN);
        }
        if (ApiHttpClient.TOKEN_SECRET != null) {
            builder.header("tokenSecret", ApiHttpClient.TOKEN_SECRET);
        }
        return builder;
    }

    private static String withQuery(String url, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL. Parameters are appended
        // to any query already present, encoded by addQueryParameter, and null values are skipped.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * 读出响应，解析成 JSONObject 交给回调；网络异常时错误码为 -1，其余为 HTTP 状态码
     */
    private void send(Request request, final IResponseHandler responseHandler) {
        client.newCall(request).enqueue(new StringCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    // A body that is not a JSON object is reported with code 200 and the raw body
                    // in the message, so the caller sees a failure even though HTTP succeeded.
                    responseHandler.onFailure(200, "fail parse jsonobject, body=" + response);
                    return;
                }
                // Only a JsonResponseHandler receives the parsed object; other IResponseHandler
                // types get no call on success.
                if (responseHandler instanceof JsonResponseHandler) {
                    ((JsonResponseHandler) responseHandler).onSuccess(200, json);
                }
            }

            @Override
            public void onFailure(int code) {
                // code is -1 for a network failure, otherwise the non-2xx HTTP status supplied by
                // StringCallback.
                responseHandler.onFailure(code, "fail status=" + code);
            }
        });
    }

    /**
     * 统计已写出的字节，在主线程报告上传进度
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        ProgressRequestBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            // The counting sink sits between the wrapped body and OkHttp's sink, adding up bytes
            // as they pass and posting one Progress per write.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final Progress progress = new Progress(written, total);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress);
                        }
                    });
                }
            });
            body.writeTo(counting);
            // Flushing pushes bytes still held in the buffering wrapper through the counting sink;
            // without it, the tail of the body would be neither sent nor counted.
            counting.flush();
        }
    }
}
