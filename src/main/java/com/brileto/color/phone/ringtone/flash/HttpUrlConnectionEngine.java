/*
 * Adapts HttpURLConnection to the HttpEngine interface. openWithProxy creates the connection,
 * through an HTTP proxy when a host and a positive port are both given, then sets the method and
 * 60-second timeouts; every other method forwards to that connection. open or openWithProxy must
 * run before any other call, since they all use the connection field it assigns. If opening fails,
 * the exception is only logged and the field keeps its previous value, which is null on a fresh
 * engine.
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

class HttpUrlConnectionEngine implements HttpEngine{
    private HttpURLConnection connection;
    @Override
    public void open(String rsUrl, HttpClient.HttpMethod method) {
        openWithProxy(rsUrl, method, "", 0);
    }

    @Override
    public void openWithProxy(String rsUrl, HttpClient.HttpMethod method, String proxyHost, int proxyPort) {
        try {
            URL url = HttpClient.toUrl(rsUrl);

            // Both parts are needed for a proxy: an empty host or a port of 0, as passed by open,
            // gives a direct connection.
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // The enum's text is used as the HTTP verb; a verb HttpURLConnection rejects throws,
            // and the catch below only logs it.
            connection.setRequestMethod(method.toString());
            // These 60000 ms defaults are replaced when setConnectTimeout or setReadTimeout is
            // called later.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
        } catch (Exception e) {
            // Logs the failure as an analytics event instead of rethrowing, so callers learn of it
            // only when a later call uses the connection.
            AnalyticsLogger.logEvent("AndroidHttpRequestEngine_CreateFailed", "Exception", e.toString());
        }
    }

    @Override
    public String getRequestProperty(String name) {
        return connection.getRequestProperty(name);
    }

    @Override
    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public int getHeaderFieldInt(String name, int def) {
        return connection.getHeaderFieldInt(name, def);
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
        return connection.getInputStream();
    }

    @Override
    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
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
    public void setFollowRedirects(boolean auto) {
        // setInstanceFollowRedirects affects only this connection, not the global default of
        // HttpURLConnection.
        connection.setInstanceFollowRedirects(auto);
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }
}
