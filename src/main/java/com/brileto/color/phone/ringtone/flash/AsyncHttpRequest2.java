/*
 * Builds an HTTP request through chained setters that fill a RequestParams, then runs it on a new
 * worker thread while a Handler holds a timeout task and delivers every listener call.
 * performRequest checks the URL, creates an HttpClient2 for the method and query parameters,
 * copies headers, and for POST or PUT streams an upload file or multipart form. It then reads
 * status and headers, and reads the body into memory or into a download file. All results pass
 * through postToCallback, which drops them once canceled is set, so cancel, the timeout and the
 * worker share that flag, state and the listener fields. A request can run only once.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AsyncHttpRequest2 {
    protected RequestParams params;
    private boolean isSync = false;
    private HttpClient2 client;
    private Handler handler;
    /**
     * Posted in execute with a delay of params.timeout, and removed when the worker returns or
     * when release runs.
     */
    private Runnable timeoutTask;
    /**
     * Written by cancel and by the timeout on the handler thread, and read by the worker between
     * reads and writes, so it is volatile to make the change visible across threads.
     */
    private volatile boolean canceled = false;

    public enum State {
        Init, Running, Finished, Failed, Canceled
    }

    public interface Callback {
        void onSuccess(AsyncHttpRequest2 request);

        void onFailure(AsyncHttpRequest2 request, Error error);
    }

    protected Callback callback;

    public interface UploadListener {
        void onProgress(AsyncHttpRequest2 request, long uploaded);
    }

    protected UploadListener uploadListener;

    public interface ResponseListener {
        void onResponse(AsyncHttpRequest2 request);
    }

    protected ResponseListener responseListener;

    public interface DownloadListener2 {
        void onData(AsyncHttpRequest2 request, byte[] data, long downloaded, long total);
    }

    protected DownloadListener2 downloadListener;

    protected Error error = null;
    /**
     * Moves from Init to Running in execute, and to Canceled in cancel; Finished and Failed are
     * set inside posted runnables, so they change on the handler thread and not at all after
     * cancel.
     */
    protected State state = State.Init;

    /**
     * Stays -1 until a response arrives, which keeps isSuccess false for requests that never
     * reached the server.
     */
    private int responseCode = -1;
    private String responseMessage = "";
    /**
     * Replaced per response with one entry per header name, its values joined by commas.
     */
    private Map<String, String> responseHeaders = new HashMap<String, String>();

    /**
     * Stays empty when the body is written to a download file instead of memory.
     */
    private byte[] responseBody = new byte[0];

    private JSONObject requestJson = null;

    public AsyncHttpRequest2(String baseUrl, HttpClient2.HttpMethod method) {
        state = State.Init;
        params = new RequestParams(baseUrl);
        params.setMethod(method);
    }

    public AsyncHttpRequest2 setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public AsyncHttpRequest2 setDownloadListener(DownloadListener2 listener) {
        this.downloadListener = listener;
        return this;
    }

    public AsyncHttpRequest2 addHeader(String name, String value) {
        this.params.headers.add(name, value);
        return this;
    }

    public AsyncHttpRequest2 addParams(Map<String, String> params) {
        this.params.setQueryParams(params);
        return this;
    }

    public AsyncHttpRequest2 setBody(String body) {
        this.params.setBody(body.getBytes());
        return this;
    }

    public AsyncHttpRequest2 setMultiParts(List<FormPart4> multiParts) {
        this.params.setMultiParts(multiParts);
        return this;
    }

    public void start() {
        // The no-argument Handler binds to the calling thread's Looper, so start must be called
        // from a thread that has one, usually the main thread.
        startWithHandler(new Handler());
    }

    public void startWithHandler(Handler handler) {
        this.isSync = false;
        this.handler = handler;
        execute();
    }

    public String getUrl() {
        return params.url;
    }

    /**
     * Counts 2xx and 3xx as success, e.g. 304 is true and 404 is false, and also needs Finished,
     * which is set only when the posted success runnable has run.
     */
    public boolean isSuccess() {
        return (state == State.Finished)
                & (error == null)
                & (responseCode >= 200 && responseCode < 400);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Returns 0 when the header is missing (parseLong of null throws) or not a number; the HashMap
     * lookup matches the exact key spelling from the response.
     */
    public long getContentLength() {
        long contentLength = 0;
        try {
            contentLength = Long.parseLong(getResponseHeader("Content-Length"));
        } catch (Exception ignored) {
        }
        return contentLength;
    }

    public String getResponseBody() {
        // Decodes with the platform default charset, not params.encoding.
        return new String(responseBody);
    }

    public String getResponseHeader(String key) {
        return responseHeaders.get(key);
    }

    /**
     * Sets Canceled before release so the state reads Canceled even though later posted runnables
     * are dropped.
     */
    public void cancel() {
        state = State.Canceled;
        release();
    }

    /**
     * canceled is set first so that runnables already queued on the handler see it and skip their
     * body; reset then drops the listeners.
     */
    private void release() {
        canceled = true;
        reset();
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Runs on the handler thread after params.timeout milliseconds; it reports -107 directly
     * rather than through postToCallback, then release makes every later post from the worker a
     * no-op. The worker thread keeps going until it next checks canceled.
     */
    private void onTimeout() {
        state = State.Failed;
        if (callback != null) {
            callback.onFailure(this, new Error(-107, "Connect timeout"));
        }
        release();
    }

    /**
     * The Init check makes each request single-use: a second start reports -101. In async mode
     * this returns null at once and errors arrive only through the callback.
     */
    private Error execute() {
        error = null;
        if (state != State.Init) {
            error = new Error(-101, "Connection has run!");
            notifyFailure(error);
            return error;
        }

        state = State.Running;
        if (isSync) {
            return performRequest();
        } else {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };
            // The timer covers the whole request, from here until the worker removes it after
            // performRequest returns.
            handler.postDelayed(timeoutTask, params.timeout);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    performRequest();
                    handler.removeCallbacks(timeoutTask);
                }
            }).start();
        }

        return null;
    }

    /**
     * state becomes Failed inside the runnable, so on the handler thread and only if the request
     * is not canceled by then.
     */
    protected void notifyFailure(final Error error) {
        postToCallback(new Runnable() {
            @Override
            public void run() {
                state = State.Failed;
                if (callback != null) {
                    callback.onFailure( AsyncHttpRequest2.this, error);
                }
            }
        });
    }

    /**
     * canceled is checked twice: here to avoid posting, and again when the runnable runs, because
     * cancel may happen while it waits in the queue. In sync mode the runnable runs at once on the
     * calling thread.
     */
    private void postToCallback(Runnable runnable) {
        if (canceled) return;
        final Runnable actual = runnable;
        Runnable safeRunnable = new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    actual.run();
                }
            }
        };
        if (isSync) {
            safeRunnable.run();
        } else if (handler != null) {
            handler.post(safeRunnable);
        }
    }

    /**
     * Dropping the listeners ensures no callback fires after cancel or timeout and the request
     * holds no references to them.
     */
    private void reset() {
        callback = null;
        uploadListener = null;
        responseListener = null;
        downloadListener = null;
    }


    /**
     * Returns the Error it records, or null on success. Every failure also calls notifyFailure
     * except cancellation, which returns -104 silently at either canceled check.
     */
    protected Error performRequest() {

        if (canceled) {
            error = new Error(-104, "connection is canceled");
            return error;
        }

        //检查一下url
        try {
            HttpClient2.checkUrl(params.url);
        } catch (Exception e) {
            error = new Error(-103,
                    "URL is invalid:" + e.getMessage());
            notifyFailure(error);
            return error;
        }

        // The upload file is opened before connecting so a missing file fails with -102 without
        // any network work.
        if (params.uploadFile != null) {
            try {
                params.uploadStream =
                        new BufferedInputStream(new FileInputStream(params.uploadFile));
            } catch (FileNotFoundException e) {
                error = new Error(-102,
                        "upload file not found");
                notifyFailure(error);
                return error;
            }
        }

        try {
            // With query parameters one of the static HttpClient2 factories builds the client;
            // otherwise the constructor takes the bare URL and method.
            if (params.queryParams != null && params.queryParams.size() > 0) {
                //请求携带参数
                switch (params.method) {
                    case GET:
                        client = HttpClient2.get(params.url, params.queryParams, true);
                        break;
                    case PUT:
                        client = HttpClient2.put(params.url, params.queryParams, true);
                        break;
                    case POST:
                        client = HttpClient2.post(params.url, params.queryParams, true);
                        break;
                    case DELETE:
                        client = HttpClient2.delete(params.url, params.queryParams, true);
                        break;
                    case HEAD:
                        client = HttpClient2.head(params.url, params.queryParams, true);
                        break;
                }
            } else {
                client = new HttpClient2(params.url, params.method);
            }
            client.setEncoding(params.encoding)
                    .setTimeout(params.timeout)
                    .setRetries(params.retries)
                    .setMaxRedirects(params.maxRedirects);
            client.setFollowRedirects(params.followRedirects);

            // Values of a repeated header are joined with semicolons, e.g. Accept with values a
            // and b is sent as "a;b"; entries with no values and any User-Agent entry are skipped.
            Map<String, ArrayList<String>> headers = params.headers.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, ArrayList<String>> entry : headers.entrySet()) {
                    List<String> values = entry.getValue();
                    if (values == null || values.size() <= 0) continue;
                    String key = entry.getKey();
                    if (key.equalsIgnoreCase("User-Agent")) continue;
                    StringBuilder valueStr = new StringBuilder(values.get(0));
                    for (int i = 1; i < values.size(); i++) {
                        valueStr.append(";").append(values.get(i));
                    }
                    client.addHeader(key, valueStr.toString());
                }
            }

            // Only POST and PUT send a body here; a raw upload stream takes precedence over
            // multipart parts.
            if (params.method == HttpClient2.HttpMethod.POST ||
                    params.method == HttpClient2.HttpMethod.PUT) {
                // Copies the stream in bufferSize chunks after connect and openUploadStream. Each
                // progress call carries the chunk size, not a running total: with a 4096-byte
                // buffer a 10000-byte file reports 4096, 4096 and 1808.
                if (params.uploadStream != null) {
                    //需要上传一个文件，直接以stream发送
                    final InputStream uploadStream = new BufferedInputStream(
                            params.uploadStream, params.bufferSize);

                    try {
                        try {
                            client.connect();
                            final HttpClient2.UploadStream out = client.openUploadStream();
                            byte[] buffer = new byte[params.bufferSize];
                            int count;
                            while ((count = uploadStream.read(buffer)) != -1) {
                                // Stopping here leaves the upload short; the canceled check after
                                // the upload block then returns -104.
                                if (canceled) {
                                    break;
                                }
                                out.write(buffer, 0, count);
                                final int written = count;
                                postToCallback(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (uploadListener != null) {
                                            uploadListener.onProgress(
                                                    AsyncHttpRequest2.this, written);
                                        }
                                    }
                                });
                            }
                        } catch (IOException e) {
                            error = new Error(-105,
                                    "Upload File Exception:" + e.getMessage());
                            notifyFailure(error);
                            return error;
                        }
                    } finally {
                        // Closes both the buffering wrapper and the original stream; close errors
                        // are ignored so they cannot replace an earlier result.
                        try {
                            uploadStream.close();
                            params.uploadStream.close();
                        } catch (IOException ignored) {

                        }
                    }
                } else {
                    // Multipart form parts are sent only for POST with at least one part.
                    if (params.method == HttpClient2.HttpMethod.POST &&
                            params.multiParts != null && params.multiParts.size() > 0) {
                        try {
                            for (FormPart4 part : params.multiParts) {
                                if (part.isFile()) {
                                    // The progress listener is set again for each file part, so
                                    // the last one set is the one HttpClient2 holds.
                                    client.setProgressListener(new HttpClient2.ProgressListener() {
                                        @Override
                                        public void onProgress(final long sent, long total) {
                                            postToCallback(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (uploadListener != null) {
                                                        uploadListener.onProgress(
                                                                AsyncHttpRequest2.this, sent);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    InputStream stream = part.getStream();
                                    // A part given only a File is opened here; a missing file
                                    // stops the request with -102.
                                    if (stream == null) {
                                        try {
                                            stream = new BufferedInputStream(
                                                    new FileInputStream(part.getFile()));
                                        } catch (FileNotFoundException e) {
                                            error = new Error(-102,
                                                    "upload file not found");
                                            notifyFailure(error);
                                            return error;
                                        }
                                    }
                                    client.addStreamPart(part.getName(),
                                            part.getContentType(), part.getFileName(), stream);
                                } else {
                                    client.addTextPart(part.getName(), part.getValue());
                                }
                            }
                        } catch (IOException e) {
                            error = new Error(-105,
                                    "Upload Multi Parts IO Exception:" + e.getMessage());
                            notifyFailure(error);
                            return error;
                        }
                    }
                }
            }

            // Checked after the upload so a cancel during it skips reading the response.
            if (canceled) {
                error = new Error(-104, "connection is canceled");
                return error;
            }

            responseCode = client.getResponseCode();
            responseMessage = client.getResponseMessage();
            Map<String, List<String>> headers1 = client.getResponseHeaders();
            // A new map per response, so headers from an earlier attempt never mix in.
            responseHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> entry : headers1.entrySet()) {
                String values = TextUtils.join(",", entry.getValue());
                responseHeaders.put(entry.getKey(), values);
            }

            // responseListener is told once headers and status are known, before any body bytes
            // are read.
            postToCallback(new Runnable() {
                @Override
                public void run() {
                    if (responseListener != null) {
                        responseListener.onResponse(AsyncHttpRequest2.this);
                    }
                }
            });

            // Only responses below 400 go to the download file; error responses are read into
            // responseBody instead.
            if (params.downloadFile != null && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                //需要保存下载的stream
                try {
                    // A 206 response appends to the existing file. Any other 2xx or 3xx code deletes
                    // the file and writes the body from the start; an error code leaves it alone.
                    if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                        //不是断点续传，要先删除本地之前的文件
                        params.downloadFile.delete();
                    }
                    FileOutputStream fos =
                            new FileOutputStream(params.downloadFile,
                                    (responseCode == HttpURLConnection.HTTP_PARTIAL));
                    params.downloadStream = new BufferedOutputStream(fos);
                } catch (Exception e) {
                    error = new Error(-102,
                            "download file can't access");
                    notifyFailure(error);
                    return error;
                }
            }

            // If the body stream cannot be opened, the download file stream is closed before
            // rethrowing, and the outer catch reports -1.
            final InputStream in;
            try {
                in = new BufferedInputStream(
                        client.getInputStream(), params.downloadBufferSize);
            } catch (Exception e) {
                if (params.downloadStream != null) {
                    try {
                        params.downloadStream.close();
                    } catch (IOException ignored) {

                    }
                }
                throw e;
            }
            final byte[] buf = new byte[params.downloadBufferSize];
            // 0 when Content-Length is absent, which the download listener then receives as its
            // total.
            final long contentLength = getContentLength();

            long total = 0;
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            try {
                int len;
                // canceled is checked after each read; on cancel the loop ends early, and the
                // success post below is dropped by postToCallback.
                while ((len = in.read(buf)) != -1 && !canceled) {
                    // Each chunk is copied because buf is reused by the next read while the posted
                    // runnable reads its data later on the handler thread.
                    final byte[] realData = new byte[len];
                    System.arraycopy(buf, 0, realData, 0, len);
                    total += len;
                    if (params.downloadStream == null) {
                        byteOutput.write(realData);
                    } else {
                        params.downloadStream.write(realData);
                    }

                    final long totalDownload = total;
                    postToCallback(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onData(AsyncHttpRequest2.this,
                                        realData, totalDownload, contentLength);
                            }
                        }
                    });
                }

                // The in-memory body is kept only when no download file is used.
                if (params.downloadStream == null) {
                    responseBody = byteOutput.toByteArray();
                }
            } catch (IOException e) {
                error = new Error(-105,
                        "Get Response Data Bytes, Exception:" + e.getMessage());
                notifyFailure(error);
                return error;
            } finally {
                // The download stream is flushed and closed here so the file holds every written
                // byte before success is posted.
                try {
                    in.close();
                    byteOutput.close();
                    if (params.downloadStream != null) {
                        params.downloadStream.flush();
                        params.downloadStream.close();
                    }
                } catch (IOException ignored) {

                }
            }

            // Finished is set inside this runnable, so isSuccess turns true on the handler thread,
            // just before onSuccess.
            postToCallback(new Runnable() {
                @Override
                public void run() {
                    state = State.Finished;
                    if (callback != null) {
                        callback.onSuccess(AsyncHttpRequest2.this);
                    }
                }
            });
        } catch (Exception e) {
            // Any other exception, including one rethrown from opening the body stream, is
            // reported as -1 with its message.
            error = new Error(-1,
                    "Exception:" + e.getMessage());
            notifyFailure(error);
            return error;
        } finally {
            // Runs on every exit from the try, including early returns after a failure, so the
            // connection is always released.
            if (client != null) {
                client.disconnect();
            }
        }

        return null;
    }
}
