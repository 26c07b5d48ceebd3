/*
 * Builds one HTTP request through chained setters, runs it once, and reports headers, data chunks,
 * upload progress and the final result to listeners. Setters fill a RequestConfig. executeSync,
 * execute and executeOnHandler each call startRequest, which allows a single run from the Init
 * state and then calls performRequest, either inline or on a new thread. performRequest builds an
 * HttpConstants request, writes any body or multipart data, and reads the response into memory or
 * a download file. Every callback passes through postToCaller, so asynchronous callbacks run on
 * the Handler's thread; cancel sets a volatile flag and drops all listeners.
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

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTask {
  /**
   * Set by executeOnHandler. Asynchronous callbacks and the timeout task are posted to it.
   */
  private Handler handler;
  private boolean sync = false;
  /**
   * Volatile because cancel writes it on the caller's thread while the worker thread checks it
   * between chunks.
   */
  private volatile boolean canceled = false;
  protected CodedException error = null;
  protected State state = State.Init;

  protected ResultListener resultListener;
  protected ProgressListener uploadListener;
  protected HeadersListener headersListener;
  protected DataListener dataListener;

  protected RequestConfig config;
  private HttpConstants request;
  // response ================================
  private int responseCode = -1;
  private String responseMessage = "";
  private Map<String, String> responseHeaders = new HashMap<>();

  private byte[] responseBytes = new byte[0];
  /**
   * Parsed lazily from responseBytes by getResponseJson and cached here.
   */
  private JSONObject responseJson = null;
  private Runnable timeoutTask;

  public HttpTask(String url, HttpConstants.HttpMethod method) {
    state = State.Init;
    config = new RequestConfig(url);
    config.setMethod(method);
  }

  public HttpTask(String url) {
    this(url, HttpConstants.HttpMethod.GET);
  }

  public HttpTask setResultListener(ResultListener listener) {
    resultListener = listener;
    return this;
  }

  public HttpTask setDataListener(DataListener listener) {
    dataListener = listener;
    return this;
  }

  public HttpTask setConnectTimeout(int connectTimeout) {
    config.setConnectTimeout(connectTimeout);
    return this;
  }

  public HttpTask setReadTimeout(int readTimeout) {
    config.setReadTimeout(readTimeout);
    return this;
  }

  public HttpTask addHeader(String key, String value) {
    config.headers.addHeader(key, value);
    return this;
  }

  public HttpTask setParams(Map<String, String> params) {
    config.setParams(params);
    return this;
  }

  public HttpTask setDownloadFile(File file) {
    config.setDownloadFile(file);
    return this;
  }

  /**
   * getBytes() encodes with the platform default charset. performRequest sends the body only for
   * POST and PUT.
   */
  public HttpTask setBody(String body) {
    config.setBody(body.getBytes());
    return this;
  }

  /**
   * RequestConfig.setMultiParts also switches the method to POST, because multipart data is
   * written only for POST.
   */
  public HttpTask setMultiParts(List<FormPart> multiParts) {
    config.setMultiParts(multiParts);
    return this;
  }

  /**
   * Listeners are called inline on the current thread, before this method returns.
   */
  public void executeSync() {
    this.sync = true;
    startRequest();
  }

  /**
   * new Handler() binds to the calling thread's Looper, so this must be called from a thread that
   * has one, such as the main thread.
   */
  public void execute() {
    this.executeOnHandler(new Handler());
  }

  public void executeOnHandler(Handler handler) {
    this.sync = false;
    this.handler = handler;
    startRequest();
  }

  public String getUrl() {
    return config.url;
  }

  public State getState() {
    return state;
  }

  /**
   * Needs all three conditions: Finished, no error, and a status from 200 to 399. For example, 304
   * counts as success and 404 does not. The non-short-circuit & gives the same result as &&.
   */
  public boolean isSuccessful() {
    return state == State.Finished
        & error == null
        & (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_BAD_REQUEST);
  }

  public int getResponseCode() {
    return this.responseCode;
  }

  public String getResponseMessage() {
    return this.responseMessage;
  }

  /**
   * Returns 0 when the header is missing or not a number, because parseLong(null) throws and the
   * catch swallows it. The lookup uses the exact key as stored.
   */
  public long getContentLength() {
    long length = 0;
    try {
      length = Long.parseLong(getResponseHeader("Content-Length"));
    } catch (Exception e) {
    }

    return length;
  }

  public byte[] getResponseBytes() {
    return this.responseBytes;
  }

  /**
   * Decodes with the platform default charset.
   */
  public String getResponseString() {
    return new String(this.responseBytes);
  }

  /**
   * A failed parse leaves the cache null, so every later call parses the bytes again.
   */
  public JSONObject getResponseJson() {
    if (this.responseJson == null && this.responseBytes != null) {
      this.responseJson = parseJson(this.responseBytes);
    }
    return this.responseJson;
  }

  protected JSONObject parseJson(byte[] rawData) {
    JSONObject json = null;
    try {
      json = new JSONObject(new String(rawData));
    } catch (JSONException e) {
      if (Logger.isDebuggableApp()) {
        Logger.debug(e.toString());
      }
    }
    return json;
  }

  /**
   * Keys match exactly as the response stored them. Repeated values are joined with "," in
   * performRequest.
   */
  public String getResponseHeader(String key) {
    return this.responseHeaders.get(key);
  }

  public CodedException getError() {
    return error;
  }

  // actions ================================
  public void cancel() {
    Logger.debug("SharpLog", "cancel has been invoked");
    state = State.Canceled;
    markCanceled();
  }

  private void markCanceled() {
    canceled = true;
    cleanListeners();
    if (timeoutTask != null) handler.removeCallbacks(this.timeoutTask);
  }

  /**
   * Runs on the handler thread. It reports -107 directly instead of through postToCaller, then
   * cancels, so later callbacks from the still-running worker are suppressed.
   */
  private void onTimeout() {
    state = State.Failed;
    if (resultListener != null)
      resultListener.onFailure(this, new CodedException(-107,
          "Connect timeout"));
    markCanceled();
  }

  // private actions===================================
  private CodedException startRequest() {
    error = null;
    // A task runs only once. A second execute call reports -101 through the listener and returns
    // without starting a request.
    if (state != State.Init) {
      error = new CodedException(-101,
          "Connection has run!");
      notifyFailure(error);
      return error;
    }
    state = State.Running;
    if (sync) {
      return performRequest();
    } else {
      // An overall timeout is scheduled only when config.timeout is positive. With the default of
      // 0, only the connection's own connect and read timeouts apply.
      timeoutTask = new Runnable() {
        @Override
        public void run() {
          onTimeout();
        }
      };
      if (config.timeout > 0) {
        handler.postDelayed(timeoutTask, config.timeout);
      }
      new Thread(new Runnable() {
        @Override
        public void run() {
          performRequest();
          // Runs after performRequest returns, whether it succeeded or failed, so a finished task
          // never fires the timeout.
          handler.removeCallbacks(timeoutTask);
        }
      }).start();
    }
    return null;
  }

  /**
   * The state becomes Failed only when the posted runnable runs. On the async path it stays
   * Running until the handler processes it.
   */
  protected void notifyFailure(final CodedException error) {
    postToCaller(new Runnable() {
      @Override
      public void run() {
        state = State.Failed;
        if (resultListener != null) {
          resultListener.onFailure(HttpTask.this, error);
        }
      }
    });
  }

  /**
   * The flag is checked twice. The first check skips posting, and the second drops a task that was
   * posted before cancel ran.
   */
  private void postToCaller(final Runnable task) {
    if (canceled) {
      return;
    }
    Runnable respAction = new Runnable() {
      @Override
      public void run() {
        if (!canceled) {
          task.run();
        }
      }
    };
    if (sync) {
      respAction.run();
    } else if (handler != null) {
      handler.post(respAction);
    }
  }

  private void cleanListeners() {
    Logger.debug("SharpLog", "cleanListener");
    resultListener = null;
    uploadListener = null;
    headersListener = null;
    dataListener = null;
  }

  /**
   * Returns the CodedException it recorded, or null on success. Its codes are: -102 for file
   * access, -103 for a bad URL, -104 for cancel, -105 for I/O while transferring, and -1 for
   * anything else.
   */
  protected CodedException performRequest() {
    if (canceled) {
      error = new CodedException(-104, "connection is canceled");
      return error;
    }
    try {
      // The URL is validated before any stream or connection opens, so an invalid URL fails with
      // -103 and nothing to close.
      HttpConstants.parseUrl(config.url);
    } catch (Exception e) {
      error = new CodedException(-103, "URL is invalid:" + e.getMessage());
      notifyFailure(error);
      return error;
    }
    // An upload file replaces any stream set by setBody. This early return with -102 happens
    // before the try, so the finally below does not run for it.
    if (config.uploadFile != null) {
      try {
        config.bodyStream = new BufferedInputStream(new FileInputStream(config.uploadFile));
      } catch (FileNotFoundException e) {
        error = new CodedException(-102, "upload file not found");
        notifyFailure(error);
        return error;
      }
    }
    try {
      // A non-empty params map goes through the per-method factory. Otherwise the request is built
      // directly from the URL and method.
      if (config.params != null && config.params.size() > 0) {
        switch (config.method) {
          case GET:
            request = HttpConstants.get(config.url, config.params, true);
            break;
          case POST:
            request = HttpConstants.post(config.url, config.params, true);
            break;
          case PUT:
            request = HttpConstants.put(config.url, config.params, true);
            break;
          case DELETE:
            request = HttpConstants.delete(config.url, config.params, true);
            break;
          case HEAD:
            request = HttpConstants.head(config.url, config.params, true);
            break;
        }
      } else {
        request = new HttpConstants(config.url, config.method);
      }
      request.setFollowRedirects(config.followRedirects)
          .setConnectTimeout(config.connectTimeout)
          .setReadTimeout(config.readTimeout)
          .setUseCaches(config.useCaches);
      // add header
      request.setUserAgent(config.userAgent);
      Map<String, ArrayList<String>> headers = config.headers.getHeaders();
      // User-Agent entries are skipped because setUserAgent already set it from config. Several
      // values for one key are joined with ";". For example, ["a", "b"] becomes "a;b".
      if (headers != null && !headers.isEmpty()) {
        for (Map.Entry<String, ArrayList<String>> header : headers.entrySet()) {
          List<String> values = header.getValue();
          if (values != null && values.size() > 0) {
            String key = header.getKey();
            if (!key.equalsIgnoreCase("User-Agent")) {
              StringBuilder value = new StringBuilder(values.get(0));
              for (int i = 1; i < values.size(); i++) {
                value.append(";").append(values.get(i));
              }
              request.setHeader(key, value.toString());
            }

          }
        }
      }

      if (config.method == HttpConstants.HttpMethod.POST || config.method == HttpConstants.HttpMethod.PUT) {
        // A body stream takes precedence, so multipart parts are sent only for POST requests that
        // have no body stream.
        if (config.bodyStream != null) {
          InputStream uploadReader = new BufferedInputStream(config.bodyStream,
              config.writeBufferSize);
          try {
            request.openBody();
            final HttpConstants.BodyWriter bodyWriter = request.getBodyWriter();
            byte[] buf = new byte[config.writeBufferSize];
            // Each progress call reports the size of that chunk, not a running total. The
            // multipart listener below reports cumulative bytes instead. A cancel breaks out here,
            // and the check after this block then returns -104.
            for (int count = 0; (count = uploadReader.read(buf))
                != -1; ) {
              if (canceled) {
                break;
              }
              bodyWriter.write(buf, 0, count);
              final int finalCount = count;
              postToCaller(new Runnable() {
                @Override
                public void run() {
                  if (uploadListener != null) {
                    uploadListener.onProgress(HttpTask.this, finalCount);
                  }
                }
              });
            }
          } catch (IOException e) {
            error = new CodedException(-105, "Upload File Exception:"
                + e.getMessage());
            notifyFailure(error);
            return error;
          } finally {
            try {
              uploadReader.close();
              config.bodyStream.close();
            } catch (IOException e) {
            }
          }
        } else if (config.method == HttpConstants.HttpMethod.POST && config.multiParts != null
            && config.multiParts.size() > 0) {
          try {
            for (final FormPart part : config.multiParts) {
              if (part.isFile()) {
                // The transfer listener is set again for each file part. It reports the bytes
                // uploaded so far for the current part.
                request.setTransferListener(new HttpConstants.TransferListener() {
                  @Override
                  public void onTransfer(final long uploaded, final long total) {
                    postToCaller(new Runnable() {
                      @Override
                      public void run() {
                        if (uploadListener != null) {
                          uploadListener.onProgress(HttpTask.this, uploaded);
                        }
                      }
                    });
                  }
                });
                InputStream stream = part.getStream();
                if (stream == null) {
                  try {
                    stream = new BufferedInputStream(new FileInputStream(part.getFile
                        ()));
                  } catch (FileNotFoundException e) {
                    error = new CodedException(-102,
                        "upload file not found");
                    notifyFailure(error);
                    return error;
                  }
                }
                request.writeStreamPart(
                    part.getName(),
                    part.getContentType(),
                    part.getFileName(),
                    stream);
              } else {
                request.writeFormField(part.getName(), part.getValue());
              }
            }
          } catch (IOException e) {
            error = new CodedException(-105, "Upload Multi Parts IO" +
                " Exception:"
                + e.getMessage());
            notifyFailure(error);
            return error;
          }
        }
      }
      // A cancel before the response is read returns -104 without a failure callback; the
      // listeners were already cleared.
      if (canceled) {
        error = new CodedException(-104, "connection is canceled");
        return error;
      }
      responseCode = request.getResponseCode();
      responseMessage = request.getResponseMessage();
      // Each header's values are joined with ",". getResponseHeader later reads these single
      // strings.
      Map<String, List<String>> headerFields = request.getHeaderFields();
      responseHeaders = new HashMap<String, String>();
      for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
        String value = TextUtils.join(",", entry.getValue());
        responseHeaders.put(entry.getKey(), value);
      }
      postToCaller(new Runnable() {
        @Override
        public void run() {
          if (headersListener != null) {
            headersListener.onHeaders(HttpTask.this);
          }
        }
      });
      int readBufferSize = config.readBufferSize;
      // A download file is written only for statuses below 400. Error bodies are kept in memory
      // instead.
      if (config.downloadFile != null && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
        try {
          // 206 Partial Content appends to the existing file to resume it. Any other 2xx or 3xx
          // status deletes the file and writes it afresh; an error status leaves the file alone.
          if (HttpURLConnection.HTTP_PARTIAL != responseCode) {
            config.downloadFile.delete();
          }
          FileOutputStream outputStream = new FileOutputStream(config.downloadFile, HttpURLConnection.HTTP_PARTIAL == responseCode);
          config.outputStream = new BufferedOutputStream(outputStream);
        } catch (Exception e) {
          error = new CodedException(-102, "download file can't" +
              " access");
          notifyFailure(error);
          return error;
        }
      }
      InputStream reader = new BufferedInputStream(request.getResponseStream(),
          readBufferSize);

      final byte[] buffer = new byte[readBufferSize];
      byte[] raw = null;
      int count = -1;
      long uploaded = 0;
      // Passed to onData as the total; it is 0 when the server sent no Content-Length.
      final long contentLength = getContentLength();

      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      try {
        // Each chunk is copied into a new array because buffer is reused while the posted runnable
        // may still hold the chunk. With the 8192-byte buffer and a 20000-byte body read in full
        // chunks, onData gets 8192, 8192 and 3616 bytes with running totals 8192, 16384 and 20000.
        // Reads can return fewer bytes than that.
        while ((count = reader.read(buffer)) != -1 && !canceled) {
          raw = new byte[count];
          System.arraycopy(buffer, 0, raw, 0, count);
          uploaded += count;

          if (config.outputStream == null) {
            outputStream.write(raw);
          } else {
            config.outputStream.write(raw);
          }

          final long finalUploaded = uploaded;
          final byte[] chunk = raw;
          postToCaller(new Runnable() {
            @Override
            public void run() {
              if (dataListener != null) {
                dataListener.onData(HttpTask.this, chunk, finalUploaded, contentLength);
              }
            }
          });
        }

        // With a download file, responseBytes keeps its empty default unless the status was an
        // error.
        if (config.outputStream == null) {
          responseBytes = outputStream.toByteArray();
        } else {
          config.outputStream.close();
        }

      } catch (IOException e) {
        error = new CodedException(-105, "Get Response Data Bytes, " +
            "Exception:"
            + e.getMessage());
        notifyFailure(error);
        return error;
      } finally {
        try {
          reader.close();
          outputStream.close();
          if (config.outputStream != null) {
            config.outputStream.flush();
            config.outputStream.close();
          }
        } catch (IOException e) {
        }
      }
      // The state becomes Finished only when this runnable runs. If the task was canceled first,
      // it never runs and the state stays Canceled.
      postToCaller(new Runnable() {
        @Override
        public void run() {
          state = State.Finished;
          if (resultListener != null) {
            resultListener.onSuccess(HttpTask.this);
          }
        }
      });
    } catch (Exception e) {
      // Any other exception becomes code -1. This includes the IllegalStateException thrown when a
      // connection cannot be opened.
      error = new CodedException(-1, "Exception:" + e.getMessage());
      notifyFailure(error);
      return error;
    } finally {
      // Runs for every return inside the try. It closes the connection, the upload file stream and
      // the download stream even after failures.
      if (request != null) {
        request.close();
      }
      if (config.uploadFile != null && config.bodyStream != null) {
        try {
          config.bodyStream.close();
        } catch (IOException e) {
        }
      }
      if (config.outputStream != null) {
        try {
          config.outputStream.close();
        } catch (IOException e) {
        }
      }
    }
    return null;
  }

  // inner class ====================================================
  public interface ResultListener {
    void onSuccess(HttpTask req);

    void onFailure(HttpTask req, CodedException ex);
  }

  /**
   * progress is the size of one chunk for a raw body and cumulative bytes for multipart file
   * parts.
   */
  public interface ProgressListener {
    void onProgress(HttpTask req, long progress);
  }

  public interface HeadersListener {
    void onHeaders(HttpTask req);
  }

  /**
   * uploaded is the running count of response bytes received. total is Content-Length, or 0 when
   * it is unknown.
   */
  public interface DataListener {
    void onData(HttpTask task, byte[] data, long uploaded, long total);
  }

  /**
   * Moves from Init to Running, then to Finished or Failed when the posted result runs. cancel can
   * set Canceled at any point.
   */
  public enum State {
    Init, Running, Finished, Failed, Canceled
  }
}
