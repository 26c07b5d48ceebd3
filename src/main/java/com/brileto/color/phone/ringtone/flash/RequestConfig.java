/*
 * Holds every setting for one HttpTask request in mutable fields, which HttpTask reads directly
 * while it performs the request. Setters only filter or derive a few values, such as ignoring
 * invalid timeouts or forcing POST for multipart. The inner Headers collects repeatable header
 * values per key.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RequestConfig {
  public File uploadFile;
  public File downloadFile;
  public String url;
  public InputStream bodyStream;
  public OutputStream outputStream;

  /**
   * Overall limit in milliseconds, enforced by HttpTask's handler timeout. 0 or less schedules
   * none.
   */
  public int timeout = 0;
  /**
   * Connect and read timeouts are in milliseconds, 60 seconds by default.
   */
  public int connectTimeout = 60 * 1000;
  public int readTimeout = 60 * 1000;
  public Boolean useCaches = true;
  public Boolean followRedirects = true;

  public HttpConstants.HttpMethod method = HttpConstants.HttpMethod.GET;
  public Headers headers = new Headers();
  /**
   * Built from the device manufacturer, model, Android release and SDK level. HttpTask always
   * sends this in place of any User-Agent header added by a caller.
   */
  public String userAgent = defaultUserAgent();
  public Map<String, String> params = new HashMap<>();
  public List<FormPart> multiParts = new ArrayList<>();
  public HttpConstants.UserAgentType agent = HttpConstants.UserAgentType.ANDROID;

  /**
   * Size of each read and write chunk. It also sets the chunk size seen by the data and progress
   * listeners.
   */
  int readBufferSize = 8192;
  int writeBufferSize = 8192;

  public RequestConfig(String url) {
    this.url = url;
  }

  private final String defaultUserAgent() {
    return "HSHttpURLConnection (" + Build.MANUFACTURER + " "
        + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "/"
        + Build.VERSION.SDK_INT + ")";
  }

  private void noop() {
  }

  public void setParams(Map<String, String> params) {
    noop();
    this.params = params;
  }

  /**
   * A null body is ignored and leaves any earlier stream in place.
   */
  public RequestConfig setBody(final byte[] bodyBytes) {
    if (bodyBytes != null) {
      noop();
      bodyStream = new ByteArrayInputStream(bodyBytes);
    }
    return this;
  }

  public RequestConfig setMultiParts(List<FormPart> parts) {
    noop();
    method = HttpConstants.HttpMethod.POST;
    multiParts = parts;
    return this;
  }

  public RequestConfig setDownloadFile(File file) {
    downloadFile = file;
    return this;
  }

  /**
   * Values of 0 or less are ignored here, while setReadTimeout accepts 0, which HttpURLConnection
   * treats as no timeout.
   */
  public RequestConfig setConnectTimeout(int timeout) {
    if (timeout > 0) {
      connectTimeout = timeout;
    }
    return this;
  }

  public RequestConfig setReadTimeout(int timeout) {
    if (timeout >= 0) {
      readTimeout = timeout;
    }
    return this;
  }

  public RequestConfig setMethod(HttpConstants.HttpMethod method) {
    this.method = method;
    return this;
  }

  public class Headers {
    private Map<String, ArrayList<String>> headerMap = new HashMap<>(0);

    Headers() {
    }

    Map<String, ArrayList<String>> getHeaders() {
      return headerMap;
    }

    /**
     * Drops an empty key, a null value and Content-Length in any case. Keys are case-sensitive, so
     * "Accept" and "accept" are stored as separate entries. Repeated adds append, so adding "a"
     * and then "b" under one key gives ["a", "b"].
     */
    void addHeader(String key, String value) {
      if (TextUtils.isEmpty(key)
          || value == null
          || key.equalsIgnoreCase("Content-Length")) {
        return;
      }
      ArrayList<String> values = headerMap.get(key);
      if (values != null) {
        values.add(value);
      } else {
        values = new ArrayList<>(1);
        values.add(value);
      }
      headerMap.put(key, values);
    }
  }
}
