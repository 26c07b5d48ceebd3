/*
 * Wraps one HttpURLConnection per instance. The GET, DELETE and HEAD factories append the params
 * as a query string, while POST and PUT write them at once as a url-encoded form body; multipart
 * bodies are built field by field against a fixed boundary. The body stream stays open across
 * writes. The first call to getResponseCode, getResponseMessage or getResponseStream closes it,
 * adding the closing multipart delimiter when needed. Headers therefore go in before any body
 * write, and close() comes last.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request over HttpURLConnection, as HttpTask drives it: configure, optionally write a
 * body or multipart parts, then read the response code, headers and stream, and close.
 */
public class HttpConstants {

  public enum HttpMethod {GET, POST, PUT, DELETE, HEAD}

  public enum UserAgentType {ANDROID}

  public interface BodyWriter {
    void write(byte[] buffer, int offset, int count) throws IOException;
  }

  public interface TransferListener {
    void onTransfer(long transferred, long total);
  }

  /**
   * Every multipart part starts with "--" plus this boundary; finishBody adds the closing line of
   * the boundary followed by "--".
   */
  private static final String BOUNDARY = "----HttpConstantsBoundary7MA4YWxkTrZu0gW";
  private static final String CRLF = "\r\n";

  private final HttpURLConnection connection;
  private OutputStream body;
  private boolean multipart;
  private TransferListener transferListener;

  public HttpConstants(String url, HttpMethod method) throws IOException {
    // Opening the connection does no network I/O yet; the method string is the enum constant's
    // name, such as "POST".
    connection = (HttpURLConnection) parseUrl(url).openConnection();
    connection.setRequestMethod(method.toString());
  }

  public static URL parseUrl(String url) throws MalformedURLException {
    return new URL(url);
  }

  public static HttpConstants get(String url, Map<String, String> params, boolean encode) throws IOException {
    return new HttpConstants(withQuery(url, params, encode), HttpMethod.GET);
  }

  public static HttpConstants delete(String url, Map<String, String> params, boolean encode) throws IOException {
    return new HttpConstants(withQuery(url, params, encode), HttpMethod.DELETE);
  }

  public static HttpConstants head(String url, Map<String, String> params, boolean encode) throws IOException {
    return new HttpConstants(withQuery(url, params, encode), HttpMethod.HEAD);
  }

  public static HttpConstants post(String url, Map<String, String> params, boolean encode) throws IOException {
    HttpConstants request = new HttpConstants(url, HttpMethod.POST);
    request.writeForm(params, encode);
    return request;
  }

  public static HttpConstants put(String url, Map<String, String> params, boolean encode) throws IOException {
    HttpConstants request = new HttpConstants(url, HttpMethod.PUT);
    request.writeForm(params, encode);
    return request;
  }

  /**
   * Joins entries with '&' in the map's iteration order, a null value giving an empty one; with
   * encode set, {q: "a b", n: null} becomes "q=a+b&n=".
   */
  private static String encodeParams(Map<String, String> params, boolean encode) throws UnsupportedEncodingException {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> e : params.entrySet()) {
      if (sb.length() > 0) {
        sb.append('&');
      }
      String value = e.getValue() == null ? "" : e.getValue();
      sb.append(encode ? URLEncoder.encode(e.getKey(), "UTF-8") : e.getKey()).append('=')
          .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
    }
    return sb.toString();
  }

  private static String withQuery(String url, Map<String, String> params, boolean encode) throws UnsupportedEncodingException {
    if (params == null || params.isEmpty()) {
      return url;
    }
    // Appends with '&' when the URL already has a query: "/p?x=1" plus {y: 2} gives "/p?x=1&y=2".
    return url + (url.contains("?") ? "&" : "?") + encodeParams(params, encode);
  }

  private void writeForm(Map<String, String> params, boolean encode) throws IOException {
    // Empty or null params leave the request with no body and no content type.
    if (params == null || params.isEmpty()) {
      return;
    }
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    openBody();
    body.write(encodeParams(params, encode).getBytes("UTF-8"));
  }

  public HttpConstants setFollowRedirects(Boolean follow) {
    // A null argument means follow redirects.
    connection.setInstanceFollowRedirects(follow == null || follow);
    return this;
  }

  public HttpConstants setConnectTimeout(int timeout) {
    connection.setConnectTimeout(timeout);
    return this;
  }

  public HttpConstants setReadTimeout(int timeout) {
    connection.setReadTimeout(timeout);
    return this;
  }

  public HttpConstants setUseCaches(Boolean useCaches) {
    // A null argument means no caching, the opposite default to setFollowRedirects.
    connection.setUseCaches(useCaches != null && useCaches);
    return this;
  }

  public void setUserAgent(String userAgent) {
    if (userAgent != null) {
      connection.setRequestProperty("User-Agent", userAgent);
    }
  }

  public void setHeader(String key, String value) {
    connection.setRequestProperty(key, value);
  }

  public void setTransferListener(TransferListener listener) {
    transferListener = listener;
  }

  /**
   * Does nothing once the body is open. doOutput must be set before getOutputStream, which
   * connects, so request headers have to be set before the body is opened.
   */
  public void openBody() throws IOException {
    if (body == null) {
      connection.setDoOutput(true);
      body = connection.getOutputStream();
    }
  }

  public BodyWriter getBodyWriter() {
    // The writer reads the body field at each call, so openBody or a multipart write must run
    // first, and the writer must not be used once a response call has closed the body.
    return new BodyWriter() {
      @Override
      public void write(byte[] buffer, int offset, int count) throws IOException {
        body.write(buffer, offset, count);
      }
    };
  }

  private void openMultipart() throws IOException {
    // The flag makes only the first multipart write set the content type and open the body.
    if (!multipart) {
      multipart = true;
      connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
      openBody();
    }
  }

  public void writeFormField(String name, String value) throws IOException {
    openMultipart();
    // Each field is a boundary line, a Content-Disposition header, a blank line, then the value
    // and CRLF.
    String part = "--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
        + CRLF + value + CRLF;
    body.write(part.getBytes("UTF-8"));
  }

  public void writeStreamPart(String name, String contentType, String fileName, InputStream stream) throws IOException {
    openMultipart();
    String head = "--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + name
        + "\"; filename=\"" + fileName + "\"" + CRLF + "Content-Type: "
        + (contentType == null ? "application/octet-stream" : contentType) + CRLF + CRLF;
    body.write(head.getBytes("UTF-8"));
    // The total is stream.available() at the start, which for many streams counts only what is
    // readable without blocking, so listeners get that figure.
    long total = stream.available();
    long sent = 0;
    byte[] buffer = new byte[8192];
    try {
      // Copies in 8 KB chunks and reports the running count after each: 20,000 bytes report 8192,
      // 16384 and 20000. The input stream is closed even when a write fails.
      for (int n; (n = stream.read(buffer)) != -1; ) {
        body.write(buffer, 0, n);
        sent += n;
        if (transferListener != null) {
          transferListener.onTransfer(sent, total);
        }
      }
    } finally {
      stream.close();
    }
    body.write(CRLF.getBytes("UTF-8"));
  }

  private void finishBody() throws IOException {
    if (body != null) {
      // The closing delimiter is written once, and body is then set to null, so later calls skip
      // this block.
      if (multipart) {
        body.write(("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
        multipart = false;
      }
      body.close();
      body = null;
    }
  }

  public int getResponseCode() throws IOException {
    finishBody();
    return connection.getResponseCode();
  }

  public String getResponseMessage() throws IOException {
    finishBody();
    return connection.getResponseMessage();
  }

  public Map<String, List<String>> getHeaderFields() {
    // Returns an empty map instead of null. It does not finish the body, so call it after
    // getResponseCode or getResponseStream.
    Map<String, List<String>> fields = connection.getHeaderFields();
    return fields == null ? Collections.<String, List<String>>emptyMap() : fields;
  }

  public InputStream getResponseStream() throws IOException {
    finishBody();
    // Codes 400 and up return the error stream, or an empty stream when there is none, so callers
    // get a stream either way and tell failure by the code.
    if (connection.getResponseCode() >= 400) {
      InputStream error = connection.getErrorStream();
      return error != null ? error : new java.io.ByteArrayInputStream(new byte[0]);
    }
    return connection.getInputStream();
  }

  public void close() {
    connection.disconnect();
  }
}
