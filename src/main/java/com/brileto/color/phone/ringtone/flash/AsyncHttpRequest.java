/*
 * Runs one HTTP request, either on the calling thread or on a new background thread whose
 * callbacks go through an Android Handler, and keeps the response code, headers and body for later
 * reads. Callers set it up with the fluent setters, which write into a RequestConfig3, then call
 * executeSync, executeAsync or executeAsyncOn once. execute moves the state from Init to Running
 * and hands off to performRequest. performRequest builds an HttpClient from the config, sends any
 * raw body or form parts, and reads the response into memory or a download file, reporting start,
 * progress, success or failure through postIfActive. The volatile canceled flag is set by cancel
 * or the asynchronous timeout; it ends the upload and download loops early and drops any later
 * callbacks.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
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

public class AsyncHttpRequest {
    private HttpClient request;
    /**
     * True only when run through executeSync; postIfActive then runs callbacks inline instead of
     * posting them to handler.
     */
    private boolean synchronous = false;
    /**
     * Volatile because cancel or the timeout on the handler thread sets it while performRequest
     * polls it on the worker thread; no shown code sets it back to false.
     */
    private volatile boolean canceled = false;
    /**
     * Receives callbacks and the timeout task in asynchronous mode; it stays null unless
     * executeAsyncOn assigned it.
     */
    private Handler handler;
    private Runnable timeoutTask;
    protected StartListener startListener;
    protected ResponseListener responseListener;
    protected DownloadListener2 downloadListener;
    protected UploadProgressListener uploadListener;

    /**
     * Latest recorded error; execute clears it at the start, and each failing branch sets it
     * before notifying.
     */
    protected ErrorDetails error = null;
    protected State state = State.Init;
    protected RequestConfig3 config;

    public AsyncHttpRequest(String url) {
        this(url, HttpClient.HttpMethod.GET);
    }

    public AsyncHttpRequest(String url, HttpClient.HttpMethod method) {
        state = State.Init;
        config = new RequestConfig3(url);
        config.setMethod(method);
    }

    public AsyncHttpRequest setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
        return this;
    }


    /**
     * RequestConfig3 ignores values of zero or below and keeps 60000 ms; in asynchronous mode the
     * same value is also the deadline for the timeout task.
     */
    public AsyncHttpRequest setConnectTimeout(int timeout) {
        config.setConnectTimeout(timeout);
        return this;
    }

    /**
     * Negative values are ignored, but zero is stored.
     */
    public AsyncHttpRequest setReadTimeout(int timeout) {
        config.setReadTimeout(timeout);
        return this;
    }

    /**
     * Entries with an empty name, a null value or a Content-Length name are dropped, and a later
     * value for the same name replaces an earlier one.
     */
    public AsyncHttpRequest setHeaders(Map<String, String> headers) {
        config.headers.putAllHeaders(headers);
        return this;
    }

    public AsyncHttpRequest setDownloadFile(File file) {
        config.setDownloadFile(file);
        return this;
    }

    /**
     * Blocks the caller until performRequest returns, so every listener has fired on this thread
     * before it returns.
     */
    public void executeSync() {
        synchronous = true;
        execute();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread.
     */
    public void executeAsync() {
        executeAsyncOn(new Handler());
    }

    public void executeAsyncOn(Handler handler) {
        synchronous = false;
        this.handler = handler;
        execute();
    }

    public String getUrl() {
        return this.config.url;
    }

    public State getState() {
        return this.state;
    }

    /**
     * In asynchronous mode state becomes Finished only when the posted success callback runs on
     * the handler thread. Example: a finished request with no error and status 304 counts as
     * successful; one with 404 does not.
     */
    public boolean isSuccessful() {
        boolean successful = (state == State.Finished
                & error == null
                & responseCode >= 200 && responseCode < 400);
        return successful;
    }

    /**
     * Stays -1 until performRequest reads the status line.
     */
    private int responseCode = -1;

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns 0 when the header is absent or not a number, because parseLong of null or of bad
     * text throws and the catch keeps the 0. Example: "Content-Length: 1024" gives 1024. The key
     * must match exactly as stored from the response.
     */
    public long getContentLength() {
        long contentLength = 0;
        try {
            contentLength = Long.parseLong(getResponseHeader("Content-Length"));
        } catch (Exception e) {
        }
        return contentLength;
    }

    private String responseMessage = "";
    private Map<String, String> responseHeaders = new HashMap<String, String>();
    /**
     * Filled only when no download file is in use; with a download file it stays an empty array.
     */
    private byte[] responseBytes = new byte[0];
    private JSONObject responseJson = null;

    /**
     * Holds all values of the header joined with commas; null when the name is absent.
     */
    public String getResponseHeader(String name) {
        return responseHeaders.get(name);
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }


    public ErrorDetails getError() {
        return this.error;
    }

    /**
     * Called after the status and headers are read, before any body data.
     */
    public interface StartListener {
        void onStart(AsyncHttpRequest request);
    }

    public interface ResponseListener {
        void onSuccess(AsyncHttpRequest request);

        void onFailure(AsyncHttpRequest request, ErrorDetails detail);
    }

    /**
     * bytes is a copy of one chunk, downloaded is the running total, and contentLength is 0 when
     * the response gave no usable Content-Length.
     */
    public interface DownloadListener2 {
        void onData(AsyncHttpRequest request, byte[] bytes, long downloaded, long contentLength);
    }

    /**
     * bytes is the size of the latest chunk when a raw stream is uploaded, but the running sent
     * count reported by HttpClient for multipart uploads.
     */
    public interface UploadProgressListener {
        void onUploadProgress(AsyncHttpRequest request, long bytes);
    }

    public enum State {
        Init,
        Running,
        Finished,
        Failed,
        Canceled
    }

    /**
     * Running loops stop at their next canceled check, and callbacks already posted are dropped
     * because postIfActive checks the flag again when they run.
     */
    public void cancel() {
        LogUtil.debug("SharpLog", "cancel has been invoked");
        this.state = State.Canceled;
        cleanup();
    }

    /**
     * Sets canceled before clearing listeners, so no posted callback can reach a listener after
     * this point.
     */
    private void cleanup() {
        canceled = true;
        clearListeners();
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Runs on the handler thread and calls the listener directly rather than through postIfActive;
     * cleanup afterwards stops the worker's later callbacks.
     */
    private void onTimeout() {
        this.state = State.Failed;
        this.error = new ErrorDetails(-107, "Connect timeout");
        if (responseListener != null) {
            responseListener.onFailure(this, this.error);
        }
        cleanup();
    }

    /**
     * A second call on the same object fails with -101, since state has left Init. The returned
     * error is meaningful only in synchronous mode; asynchronous runs return null at once and
     * report through listeners.
     */
    private ErrorDetails execute() {
        ErrorDetails error = null;
        this.error = null;
        if (this.state != State.Init) {
            this.error = new ErrorDetails(-101, "Connection has run!");
            notifyFailure(this.error);
            error = this.error;
        } else {
            this.state = State.Running;
            if (synchronous) {
                error = performRequest();
            } else {
                // fails the whole request if it has not finished within the connect timeout
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        onTimeout();
                    }
                };
                // Example: with the default 60000 ms, a download still streaming after 60 seconds
                // is failed with -107 even if the connection itself opened quickly.
                handler.postDelayed(timeoutTask, this.config.connectTimeout);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        performRequest();
                        // Removes the pending timeout once the worker is done, so it cannot fail a
                        // request that already completed.
                        handler.removeCallbacks(timeoutTask);
                    }
                }).start();
            }
        }
        return error;
    }

    /**
     * State becomes Failed only when the runnable runs; if the request was canceled first, neither
     * the state nor the listener changes.
     */
    protected void notifyFailure(final ErrorDetails failure) {
        postIfActive(new Runnable() {
            @Override
            public void run() {
                state = State.Failed;
                if (responseListener != null) {
                    responseListener.onFailure(AsyncHttpRequest.this, failure);
                }
            }
        });
    }

    /**
     * Checks canceled both before posting and when the runnable runs, so a cancel that arrives in
     * between still drops the callback. In asynchronous mode with no handler the callback is
     * dropped.
     */
    private void postIfActive(final Runnable runnable) {
        if (!canceled) {
            final Runnable actionRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        runnable.run();
                    }
                }
            };
            if (synchronous) {
                actionRunnable.run();
            } else if (handler != null) {
                handler.post(actionRunnable);
            }
        }
    }

    /**
     * Drops every listener reference so no callback can reach the caller after cancel or timeout.
     */
    private void clearListeners() {
        LogUtil.debug("SharpLog", "cleanListener");
        responseListener = null;
        uploadListener = null;
        startListener = null;
        downloadListener = null;
    }

    /**
     * Runs the request on the calling thread; listeners are notified through postIfActive.
     * Returns the error, or null when the response was read completely.
     */
    protected ErrorDetails performRequest() {
        ErrorDetails error = null;

        // A request canceled before it starts returns -104 without notifying anyone.
        if (canceled) {
            this.error = new ErrorDetails(-104, "connection is canceled");
            error = this.error;
        } else {
            try {
                // Parses the URL only to check it, so a bad URL fails with -103 before any
                // connection is made.
                HttpClient.toUrl(config.url);
            } catch (Exception e) {
                this.error = new ErrorDetails(-103, "URL is invalid:" + e.getMessage());
                notifyFailure(this.error);
                return this.error;
            }

            // An upload file becomes config.inputStream, which sends it through the raw-body path
            // below.
            if (config.uploadFile != null) {
                try {
                    config.inputStream = new BufferedInputStream(new FileInputStream(config.uploadFile));
                } catch (FileNotFoundException e) {
                    this.error = new ErrorDetails(-102, "upload file not found");
                    notifyFailure(this.error);
                    return this.error;
                }
            }

            try {
                // With parameters, the request comes from HttpClient's per-method factories;
                // without them, a plain client is built for the url and method.
                if (config.params != null && config.params.size() > 0) {
                    switch (config.method) {
                        case POST:
                            request = HttpClient.post(config.url, config.params, true);
                            break;

                        case PUT:
                            request = HttpClient.put(config.url, config.params, true);
                            break;
                        case GET:
                            request = HttpClient.get(config.url, config.params, true);
                            break;
                        case DELETE:
                            request = HttpClient.delete(config.url, config.params, true);
                            break;
                        case HEAD:
                            request = HttpClient.head(config.url, config.params, true);
                            break;

                    }
                } else {
                    request = new HttpClient(config.url, config.method);
                }

                request.setFollowRedirects(config.followRedirects)
                        .setConnectTimeout(config.connectTimeout)
                        .setReadTimeout(config.readTimeout)
                        .setUseCaches(config.useCaches);
                request.setUserAgent(config.userAgent);
                // Several values for one name are joined with ";", for example ["a", "b"] becomes
                // "a;b". User-Agent entries are skipped, so the header map cannot override
                // config.userAgent set just above.
                Map<String, ArrayList<String>> headers = config.headers.getHeaders();
                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, ArrayList<String>> entry : headers.entrySet()) {
                        List<String> value = entry.getValue();
                        if (value != null && value.size() > 0) {
                            String key = entry.getKey();

                            if (!key.equalsIgnoreCase("User-Agent")) {
                                StringBuilder sb = new StringBuilder(value.get(0));
                                for (int i = 1; i < value.size(); i++) {
                                    sb.append(";").append(value.get(i));
                                }
                                request.setHeader(key, sb.toString());
                            }
                        }
                    }
                }

                // Only POST and PUT send a body; a raw input stream takes precedence over form
                // parts.
                if (config.method == HttpClient.HttpMethod.POST || config.method == HttpClient.HttpMethod.PUT) {
                    if (config.inputStream != null) {
                        final InputStream inputStream = new BufferedInputStream(config.inputStream, config.uploadBufferSize);
                        try {
                            // Connects before the body is written, since getRequestBody is used
                            // straight after.
                            request.connect();
                            HttpClient.RequestBody os = request.getRequestBody();
                            byte[] buffer = new byte[config.uploadBufferSize];
                            while (true) {
                                final int bytesRead = inputStream.read(buffer);
                                // A cancel stops the upload partway; the canceled check after the
                                // body then returns -104.
                                if (bytesRead == -1 || canceled) {
                                    break;
                                } else {
                                    os.write(buffer, 0, bytesRead);
                                    // One progress callback per chunk; with the 8 KiB buffer, a
                                    // 20000-byte file typically reports 8192, 8192 and 3616.
                                    postIfActive(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (uploadListener != null) {
                                                uploadListener.onUploadProgress(AsyncHttpRequest.this, bytesRead);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (IOException e) {
                            this.error = new ErrorDetails(-105, "Upload File Exception:" + e.getMessage());
                            notifyFailure(this.error);
                            return this.error;
                        } finally {
                            // Closes both the buffering wrapper and the underlying config stream,
                            // ignoring close errors.
                            try {
                                inputStream.close();
                                config.inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    } else if (config.method == HttpClient.HttpMethod.POST) {
                        // Multipart form parts are used only for POST without a raw stream; stream
                        // parts use getStream and fall back to opening getFile.
                        if (config.formParts != null && config.formParts.size() > 0) {

                            try {
                                for (FormPart3 part : config.formParts) {
                                    if (part.isStream()) {
                                        // The same forwarding listener is set for each stream
                                        // part, so progress from any part reaches uploadListener.
                                        request.setUploadListener(new HttpClient.UploadListener() {
                                            @Override
                                            public void onProgress(final long sent, long total) {
                                                postIfActive(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (uploadListener != null) {
                                                            uploadListener.onUploadProgress(AsyncHttpRequest.this, sent);
                                                        }

                                                    }
                                                });
                                            }
                                        });

                                        InputStream is = part.getStream();
                                        if (is == null) {
                                            try {
                                                is = new BufferedInputStream(new FileInputStream(part.getFile()));
                                            } catch (FileNotFoundException e) {
                                                this.error = new ErrorDetails(-102, "upload file not found");
                                                notifyFailure(this.error);
                                                return this.error;
                                            }
                                        }
                                        request.addStreamPart(part.getName(), part.getValue(), part.getFileName(), is);

                                    } else {
                                        request.addFormField(part.getName(), part.getValue());
                                    }
                                }

                            } catch (IOException e) {
                                this.error = new ErrorDetails(-105, "Upload Multi Parts IO Exception:" + e.getMessage());
                                notifyFailure(this.error);
                                return this.error;
                            }
                        }
                    }
                }
                // Checked again after sending so a cancel during upload skips reading the
                // response.
                if (canceled) {
                    this.error = new ErrorDetails(-104, "connection is canceled");
                    error = this.error;
                } else {
                    this.responseCode = request.getResponseCode();
                    this.responseMessage = request.getResponseMessage();
                    Map<String, List<String>> entries = request.getResponseHeaders();

                    // Flattens multi-valued headers with commas, for example two Set-Cookie values
                    // "a" and "b" become "a,b".
                    this.responseHeaders = new HashMap<String, String>();
                    for (Map.Entry<String, List<String>> child : entries.entrySet()) {
                        String value = TextUtils.join(",", child.getValue());
                        this.responseHeaders.put(child.getKey(), value);
                    }

                    // Start is reported after the status and headers are stored, before any body
                    // data.
                    postIfActive(new Runnable() {
                        @Override
                        public void run() {
                            if (startListener != null) {
                                startListener.onStart(AsyncHttpRequest.this);
                            }
                        }
                    });

                    // Only statuses below 400 are written to the download file; error bodies are
                    // kept in memory in responseBytes.
                    if (config.downloadFile != null && this.responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                        try {
                            // a partial response resumes the existing file, any other 2xx or 3xx
                            // starts it anew; an error response leaves it alone
                            if (this.responseCode != HttpURLConnection.HTTP_PARTIAL) {
                                config.downloadFile.delete();
                            }
                            // Opens in append mode only for a 206 response, so the new range is
                            // added after the bytes already on disk.
                            FileOutputStream fout = new FileOutputStream(config.downloadFile, this.responseCode == HttpURLConnection.HTTP_PARTIAL);
                            config.outputStream = new BufferedOutputStream(fout);
                        } catch (Exception e) {
                            this.error = new ErrorDetails(-102, "download file can't access");
                            notifyFailure(this.error);
                            return this.error;
                        }
                    }

                    final InputStream inputStream = new BufferedInputStream(request.getResponseStream(), config.downloadBufferSize);
                    ByteArrayOutputStream os = null;

                    try {
                        byte[] buffer = new byte[config.downloadBufferSize];
                        // 0 when the response has no usable Content-Length, which is what download
                        // listeners then receive.
                        final long contentLength = getContentLength();
                        long downloaded = 0;

                        os = new ByteArrayOutputStream();
                        while (true) {
                            int bytesRead = inputStream.read(buffer);
                            // The loop ends at end of stream or on cancel; after a cancel the
                            // partial data is still kept, but postIfActive drops the success
                            // callback.
                            if (bytesRead != -1 && !canceled) {
                                // Copies the chunk because buffer is reused by the next read while
                                // the posted listener may run later on the handler thread.
                                final byte[] chunk = new byte[bytesRead];
                                System.arraycopy(buffer, 0, chunk, 0, bytesRead);
                                downloaded += bytesRead;
                                if (config.outputStream == null) {
                                        os.write(chunk);
                                    } else {
                                        config.outputStream.write(chunk);
                                    }
                                // Captures the running total for this callback, since downloaded
                                // keeps changing before the posted runnable runs.
                                final long snapshot = downloaded;
                                postIfActive(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (downloadListener != null) {
                                            downloadListener.onData(AsyncHttpRequest.this, chunk, snapshot, contentLength);
                                        }
                                    }
                                });
                            } else {
                                if (config.outputStream == null) {
                                    // In-memory mode stores the collected body; file mode only
                                    // flushes, leaving responseBytes empty.
                                    this.responseBytes = os.toByteArray();
                                } else {
                                    config.outputStream.flush();
                                }
                                break;
                            }
                        }
                    } catch (IOException e) {
                        this.error = new ErrorDetails(-105, "Get Response Data Bytes, Exception:" + e.getMessage());
                        notifyFailure(this.error);
                        return this.error;
                    } finally {

                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                        try {
                            os.close();
                            if (config.outputStream != null) {
                                config.outputStream.close();
                            }
                        } catch (IOException e) {
                        }
                    }

                    // Finished is set inside the posted runnable, so in asynchronous mode the
                    // state changes on the handler thread.
                    postIfActive(new Runnable() {
                        @Override
                        public void run() {
                            state = State.Finished;
                            if (responseListener != null) {
                                responseListener.onSuccess(AsyncHttpRequest.this);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any other failure, such as an error reading the status, is reported with code
                // -1.
                this.error = new ErrorDetails(-1, "Exception:" + e.getMessage());
                notifyFailure(this.error);
                error = this.error;
            } finally {
                try {
                    // The client is closed on every path that reached the try, including early
                    // returns.
                    if (request != null) request.close();
                } catch (Exception e) {
                }
            }

        }

        return error;
    }
}
