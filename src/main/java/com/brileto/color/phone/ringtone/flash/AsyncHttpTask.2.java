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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asynchronous IO task
 */
public class AsyncHttpTask {

    public enum Code {
        Init, Running, Finished, Failed, Canceled;
    }

    // 结果回调，通知成功或失败
    public interface ResultListener {
        void onSuccess(AsyncHttpTask task);

        void onFailure(AsyncHttpTask task, DownloadError error);
    }

    // 进度回调，下载数据量增长时回调
    public interface DataListener {
        void onData(AsyncHttpTask task, byte[] data, long currentLength, long totalLength);
    }

    public interface ProgressListener {
        void onProgress(AsyncHttpTask task, long currentLength);
    }

    public interface StartListener {
        void onStart(AsyncHttpTask task);
    }

    // 回调接口
    protected ResultListener resultListener;
    protected StartListener startListener;
    protected DataListener dataListener;
    protected ProgressListener uploadListener;

    // 请求配置
    protected RequestConfig2 request;
    // 先同步方式还是异步方式运行
    private boolean sync = false;
    // 是否取消，外部调用、任务执行、回调都会检查
    private volatile boolean canceled = false;

    // 任务状态
    protected Code state;
    protected DownloadError error = null;

    private Handler handler; // 异步回调handler，用来记录是哪个线程启动的
    private Runnable timeoutTask; // 超时任务
    private HttpConnection2 httpConnection;

    // http response
    private int responseCode = -1;
    private String responseMessage = "";
    private Map<String, String> responseHeaders = new HashMap();
    private byte[] responseBytes = new byte[0];
    private JSONObject responseJson = null;

    /**
     * 创建一个GET任务
     */
    public AsyncHttpTask(String url) {
        this(url, HttpConnection2.HttpMethod.GET);
    }

    /**
     * 创建一个任务
     */
    public AsyncHttpTask(String url, HttpConnection2.HttpMethod method) {
        this.state = Code.Init;
        request = new RequestConfig2(url);
        request.setMethod(method);
    }

    /**
     * 设置回调
     */
    public AsyncHttpTask setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public AsyncHttpTask setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
        return this;
    }

    /**
     * 设置超时时间
     */
    public AsyncHttpTask setTimeout(int timeout) {
        request.setTimeout(timeout);
        return this;
    }

    /**
     * 设置重试次数
     */
    public AsyncHttpTask setRetryCount(int count) {
        request.setRetryCount(count);
        return this;
    }

    /**
     * 增加http请求头
     */
    public AsyncHttpTask addHeader(String key, String value) {
        request.headers.add(key, value);
        return this;
    }

    /**
     * 设置请求参数,name-value对的形式
     */
    public AsyncHttpTask setParams(Map<String, String> params) {
        request.setParams(params);
        return this;
    }

    /**
     * 设置上传文件
     */
    public AsyncHttpTask setUploadFile(File file) {
        request.setUploadFile(file);
        return this;
    }

    /**
     * @param string 请求体字符串，按默认编码转为字节
     */
    public AsyncHttpTask setBody(String string) {
        // String.getBytes() uses the platform default charset.
        request.setBody(string.getBytes());
        return this;
    }

    public AsyncHttpTask setFormParts(List<FormPart2> parts) {
        request.setFormParts(parts);
        return this;
    }

    // 同步执行
    public void executeSync() {
        // Sync mode posts no timeout task. performRequest and all callbacks run on the calling
        // thread.
        this.sync = true;
        start2();
    }

    // 异步执行
    public void execute() {
        // new Handler() binds to the calling thread's Looper, so execute must be called from a
        // thread that has one. Callbacks then run on that thread.
        executeWithHandler(new Handler());
    }

    public void executeWithHandler(Handler handler) {
        this.sync = false;
        this.handler = handler;
        start2();
    }

    public String getUrl() {
        return request.url;
    }

    public boolean isSuccessful() {

        // Any 2xx or 3xx code counts, provided the task finished without an error.
        return (state == Code.Finished & error == null & (responseCode >= 200 && responseCode < 400));
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public long getContentLength() {
        try {
            // A missing header makes parseLong throw, so both absent and unparseable values give
            // 0.
            return Long.parseLong(getResponseHeader("Content-Length"));
        } catch (Exception e) {
            return 0;
        }
    }

    public String getResponseBody() {
        // Decoded with the platform default charset.
        return new String(responseBytes);
    }


    public String getResponseHeader(String key) {
        // The map lookup is case-sensitive, so the key must match the server's spelling.
        return responseHeaders.get(key);
    }

    public DownloadError getError() {
        return error;
    }

    /**
     * 取消后，后续任何的回调事件都不会执行
     */
    public void cancel() {
        AutoPilotLogger.log("SharpLog", "cancel has been invoked");
        state = Code.Canceled;
        cancelInternal();
    }

    // 主动、被动取消 都调用这个
    private void cancelInternal() {
        canceled = true;
        clearListeners();
        if (timeoutTask != null) {
            // timeoutTask is only created in async mode, where handler is set, so handler is
            // non-null here.
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Calls onFailure directly before cancelInternal. cancelInternal sets canceled and clears the
     * listeners, so a postCallback after it would be dropped.
     */
    private void onTimeout() {
        state = Code.Failed;
        if (resultListener != null) {
            resultListener.onFailure(this, new DownloadError(-107,
                    "Connect timeout"));
        }
        cancelInternal();
    }

    private DownloadError start2() {
        error = null;
        // A task runs at most once. A second execute fails with -101 through notifyFailure.
        if (state != Code.Init) {
            error = new DownloadError(-101, "Connection has run!");
            notifyFailure(error);
            return error;
        }
        state = Code.Running;
        if (sync) {
            return performRequest();
        } else {
            // 超时任务
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };
            // The delay is in milliseconds and covers the whole request, upload and download
            // included, since the worker thread removes it only after performRequest returns.
            handler.postDelayed(timeoutTask, request.timeout);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    performRequest();
                    // Stops the pending timeout once the request has ended, whether it succeeded
                    // or failed.
                    handler.removeCallbacks(timeoutTask);
                }
            }).start();
            return null;
        }
    }

    protected void notifyFailure(final DownloadError error) {
        postCallback(new Runnable() {
            @Override
            public void run() {
                // State becomes Failed only when the callback actually runs, so after a cancel the
                // state stays Canceled.
                state = Code.Failed;
                if (resultListener != null) {
                    resultListener.onFailure(AsyncHttpTask.this, error);
                }
            }
        });
    }

    // 所有的的回调都应该使用它，包裹一层，来判断是否被cancel
    private void postCallback(final Runnable action) {
        // 取消后，后续任何的回调事件都不会执行
        if (canceled) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    action.run();
                }
            }
        };
        // In sync mode callbacks run inline on the calling thread. In async mode with no handler
        // the callback is dropped.
        if (sync) {
            r.run();
        } else if (handler != null) {
            handler.post(r);
        }
    }

    private void clearListeners() {
        AutoPilotLogger.log("SharpLog", "cleanListener");
        resultListener = null;
        uploadListener = null;
        startListener = null;
        dataListener = null;
    }

    // 真正的执行任务
    protected DownloadError performRequest() {
        // 判断是否canceled状态
        if (canceled) {
            // No failure callback here, since cancel has already cleared the listeners.
            error = new DownloadError(-104, "connection is canceled");
            return error;
        }
        // 验证URL合法性
        try {
            HttpConnection2.checkUrl(request.url);
        } catch (Exception e) {
            error = new DownloadError(-103, "URL is invalid:" + e.getMessage());
            notifyFailure(error);
            return error;
        }
        // 验证文件存在
        if (request.uploadFile != null) {
            try {
                request.uploadStream = new BufferedInputStream(new FileInputStream(request.uploadFile));
            } catch (FileNotFoundException e) {
                error = new DownloadError(-102,
                        "upload file not found");
                notifyFailure(error);
                return error;
            }
        }
        // 连接网络
        try {
            if (request.params != null && request.params.size() > 0) {
                switch (request.method) {
                    case DELETE:
                        httpConnection = HttpConnection2.createDelete(request.url,
                                request.params, true);
                        break;
                    case GET:
                        httpConnection = HttpConnection2.createGet(request.url,
                                request.params, true);
                        break;
                    case HEAD:
                        httpConnection = HttpConnection2.createHead(request.url,
                                request.params, true);
                        break;
                    case POST:
                        httpConnection = HttpConnection2.createPost(request.url,
                                request.params, true);
                        break;
                    case PUT:
                        httpConnection = HttpConnection2.createPut(request.url,
                                request.params, true);
                        break;
                }
            } else {
                httpConnection = new HttpConnection2(request.url,
                        request.method);
            }

            httpConnection
                    .setRetryCount(request.retryCount)
                    .setTimeout(request.timeout)
                    .setReadTimeout(request.readTimeout)
                    .setFollowRedirects(request.followRedirects);
            httpConnection.setBody(request.body);

            Map<String, ArrayList<String>> header = request.headers.getAll();
            if (header != null && !header.isEmpty()) {
                for (Map.Entry<String, ArrayList<String>> e : header.entrySet()) {
                    List<String> v = e.getValue();
                    if (v != null && v.size() > 0) {
                        String k = e.getKey();
                        if (k.equalsIgnoreCase("User-Agent"))
                            continue;// 跳过 User-Agent
                        // Multiple values of one request header are joined with ";", e.g.
                        // ["a","b"] becomes "a;b". User-Agent is skipped in any letter case.
                        StringBuilder sb = new StringBuilder(v.get(0));
                        for (int i = 1; i < v.size(); i++) {
                            sb.append(";").append(v.get(i));
                        }
                        httpConnection.setHeader(k, sb.toString());
                    }
                }
            }

            // 数据流数据提交
            if (request.method == HttpConnection2.HttpMethod.POST || request.method == HttpConnection2.HttpMethod.PUT) {
                // A raw upload stream takes precedence. Multipart form parts are sent only when
                // there is no upload stream.
                if (request.uploadStream != null) {
                    BufferedInputStream bis = new BufferedInputStream(
                            request.uploadStream, request.uploadBufferSize);
                    try {

                        httpConnection.connect();
                        HttpConnection2.OutputSink big = httpConnection.getOutputSink();
                        byte[] buffer = new byte[request.uploadBufferSize];
                        int readed = 0;
                        while ((readed = bis.read(buffer)) != -1) {
                            if (canceled) { // 防止提交数据阶段，被中断
                                break;
                            }
                            big.write(buffer, 0, readed);
                            final int count = readed;
                            postCallback(new Runnable() {
                                @Override
                                public void run() {
                                    if (uploadListener != null) {
                                        // Reports the byte count of this chunk only, not a running
                                        // total.
                                        uploadListener.onProgress(AsyncHttpTask.this, count);
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        error = new DownloadError(-105,
                                "Upload File Exception:" + e.getMessage());
                        notifyFailure(error);
                        return error;
                    } finally {
                        try {
                            bis.close();
                            request.uploadStream.close();
                        } catch (IOException e) {
                        }
                    }
                } else {
                    // Multi part data
                    if (request.method == HttpConnection2.HttpMethod.POST
                            && request.formParts != null && request.formParts.size() > 0) {
                        try {
                            for (FormPart2 part : request.formParts) {
                                if (part.hasContent()) {
                                    // Write Multi parts Data
                                    httpConnection
                                            .setProgressCallback(new HttpConnection2.ProgressCallback() {

                                                @Override
                                                public void onProgress(final long written,
                                                                   long max) {
                                                    postCallback(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (uploadListener != null) {
                                                                uploadListener.onProgress(
                                                                        AsyncHttpTask.this,
                                                                        written);
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                    // A part's stream is used before its file. The file is opened
                                    // only when no stream is set.
                                    InputStream in = part.getStream();
                                    if (in == null) {
                                        try {
                                            in = new BufferedInputStream(new FileInputStream(part.getFile()));
                                        } catch (FileNotFoundException e) {
                                            error = new DownloadError(
                                                    -102,
                                                    "upload file not found");
                                            notifyFailure(error);
                                            return error;
                                        }
                                    }
                                    httpConnection.addFilePart(part.getName(),
                                            part.getContentType(), part.getFileName(), in);
                                } else {
                                    httpConnection.addFormField(
                                            part.getName(), part.getValue());
                                }
                            }
                        } catch (IOException e) {
                            error = new DownloadError(
                                    -105,
                                    "Upload Multi Parts IO Exception:"
                                            + e.getMessage());
                            notifyFailure(error);
                            return error;
                        }
                    }
                }
            }
            // Reached when a cancel broke the upload loop. The request stops before reading a
            // response.
            if (canceled) { // 防止提交数据阶段，被中断
                error = new DownloadError(-104, "connection is canceled");
                return error;
            }
            // 取得响应
            responseCode = httpConnection.getResponseCode();
            responseMessage = httpConnection.getResponseMessage();
            Map<String, List<String>> headerMap = httpConnection.getHeaderFields();
            responseHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
                // Multiple values of one response header are joined with ",", e.g. ["a","b"]
                // becomes "a,b".
                String headerValue = TextUtils.join(",", entry.getValue());
                responseHeaders.put(entry.getKey(), headerValue);
            }

            // 回调开始下载
            postCallback(new Runnable() {
                @Override
                public void run() {
                    if (startListener != null) {
                        startListener.onStart(AsyncHttpTask.this);
                    }
                }
            });

            // 创建本地文件,根据http code来判定是否断点续传
            if (request.downloadFile != null) {
                try {
                    // Range 方式
                    if (responseCode != 206) {
                        request.downloadFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(
                            request.downloadFile, responseCode == 206);
                    request.downloadStream = new BufferedOutputStream(
                            fos);
                } catch (Exception e) {
                    error = new DownloadError(-102,
                            "download file can't access");
                    notifyFailure(error);
                    return error;
                }
            }
            // 取数据
            InputStream inputStream = new BufferedInputStream(
                    httpConnection.getInputStream(),
                    request.downloadBufferSize);
            ByteArrayOutputStream responseStream = null;
            byte[] tempBuffer = new byte[request.downloadBufferSize];
            long currentLength = 0;
            // http头中没设定，返回0
            final long totalLength = getContentLength();
            try {
                // 用户不设置文件，就搞个内存输出流来组装
                if (request.downloadStream == null) {
                    responseStream = new ByteArrayOutputStream();
                }
                int readed = -1;
                while ((readed = inputStream.read(tempBuffer)) != -1) {
                    if (canceled) {
                        break;
                    }
                    // Each chunk is copied into a fresh array because tempBuffer is reused on the
                    // next read, while the data callback may run later on the handler thread.
                    byte[] bytes = new byte[readed];
                    System.arraycopy(tempBuffer, 0, bytes, 0, readed);
                    // This counts only bytes of this response, not bytes already in a resumed
                    // file. totalLength is 0 when Content-Length is absent.
                    currentLength += readed;
                    if (request.downloadStream == null) {
                        responseStream.write(bytes);
                    } else {
                        request.downloadStream.write(bytes);
                    }

                    final byte[] finalBytes = bytes;
                    final long finalCurrent = currentLength;
                    postCallback(new Runnable() {
                        @Override
                        public void run() {
                            if (dataListener != null) {
                                dataListener.onData(AsyncHttpTask.this, finalBytes,
                                        finalCurrent, totalLength);
                            }
                        }
                    });
                }

                // 没文件则设定响应内容
                if (request.downloadStream == null) {
                    // With a download file, responseBytes stays empty and getResponseBody returns
                    // an empty string.
                    responseBytes = responseStream.toByteArray();
                }
            } catch (IOException e) {
                error = new DownloadError(-105,
                        "Get Response Data Bytes, Exception:" + e.getMessage());
                notifyFailure(error);
                return error;
            } finally {
                try {
                    inputStream.close();
                    if (responseStream != null) {
                        responseStream.close();
                    }
                    if (request.downloadStream != null) {
                        request.downloadStream.flush();
                        request.downloadStream.close();
                    }
                } catch (IOException e) {
                }
            }
            // 回调完成
            postCallback(new Runnable() {
                @Override
                public void run() {
                    // Finished is set inside the callback. In async mode isSuccessful stays false
                    // until the handler thread has run it.
                    state = Code.Finished;
                    if (resultListener != null) {
                        resultListener.onSuccess(AsyncHttpTask.this);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception not handled above is reported with code -1.
            error = new DownloadError(-1,
                    "Exception:" + e.getMessage());
            notifyFailure(error);
            return error;
        } finally {
            // The connection is always released, including on early returns and exceptions.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return null;
    }
}
