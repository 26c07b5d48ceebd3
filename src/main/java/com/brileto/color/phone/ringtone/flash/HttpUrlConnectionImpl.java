/*
 * Adapts java.net.HttpURLConnection to the HttpConnection interface. open creates the connection,
 * directly or through an HTTP proxy, and sets the method and default timeouts. Every other method
 * forwards to that connection, so open must be called first; before it the field is null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

class HttpUrlConnectionImpl implements HttpConnection {
  private HttpURLConnection connection;

  @Override
  public void open(String address, HttpConstants.HttpMethod method) {
    // An empty host and a port of 0 always take the direct branch below.
    open(address, method, "", 0);
  }

  @Override
  public void open(String address, HttpConstants.HttpMethod method, String host, int port) {
    try {
      URL url = HttpConstants.parseUrl(address);
      // A proxy is used only when both a non-empty host and a positive port are given. For
      // example, a host with port 0 connects directly.
      if (!TextUtils.isEmpty(host) && port > 0) {
        connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
      } else {
        connection = (HttpURLConnection) url.openConnection();
      }
      // The enum's string form is sent as the HTTP verb. setRequestMethod rejects an unknown verb
      // with ProtocolException, which the catch wraps.
      connection.setRequestMethod(method.toString());
      // Both timeouts default to 60 seconds. Callers change them afterwards through
      // setConnectTimeout and setReadTimeout.
      connection.setConnectTimeout(60_000);
      connection.setReadTimeout(60_000);
    } catch (Exception e) {
      // Every failure, including a malformed URL and I/O errors, becomes an unchecked exception
      // with the cause kept.
      throw new IllegalStateException("Could not open connection", e);
    }
  }

  @Override
  public String getRequestProperty(String key) {
    return connection.getRequestProperty(key);
  }

  @Override
  public String getHeaderField(String key) {
    return connection.getHeaderField(key);
  }

  @Override
  public Map<String, List<String>> getHeaderFields() {
    return connection.getHeaderFields();
  }

  @Override
  public int getHeaderFieldInt(String key, int defaultValue) {
    return connection.getHeaderFieldInt(key, defaultValue);
  }

  @Override
  public int getResponseCode() throws IOException {
    return connection.getResponseCode();
  }

  @Override
  public String getResponseMessage() throws IOException {
    return connection.getResponseMessage();
  }

  @Override
  public InputStream getInputStream() throws IOException {
    // HttpURLConnection throws here for 4xx and 5xx statuses. The body of such a response is
    // available from getErrorStream.
    return connection.getInputStream();
  }

  @Override
  public InputStream getErrorStream() {
    // Returns null when the request did not fail or the server sent no body.
    return connection.getErrorStream();
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    return connection.getOutputStream();
  }

  @Override
  public void setConnectTimeout(int timeout) {
    connection.setConnectTimeout(timeout);
  }

  @Override
  public void setReadTimeout(int timeout) {
    connection.setReadTimeout(timeout);
  }

  @Override
  public void setRequestProperty(String key, String value) {
    connection.setRequestProperty(key, value);
  }

  @Override
  public void setUseCaches(boolean useCaches) {
    connection.setUseCaches(useCaches);
  }

  @Override
  public void setDoOutput(boolean doOutput) {
    connection.setDoOutput(doOutput);
  }

  @Override
  public void setInstanceFollowRedirects(boolean followRedirects) {
    connection.setInstanceFollowRedirects(followRedirects);
  }

  @Override
  public void disconnect() {
    connection.disconnect();
  }
}
