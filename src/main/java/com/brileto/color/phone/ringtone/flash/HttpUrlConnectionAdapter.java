/*
 * Implements HttpConnection by forwarding each call to a java.net.HttpURLConnection that open
 * creates. open must come first, since the connection field stays null until then. open resolves
 * the URL through HttpRequest.toUrl. It uses an HTTP proxy only for a non-empty host with a
 * positive port, and then sets the method and default timeouts.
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

class HttpUrlConnectionAdapter implements HttpConnection {

    private HttpURLConnection connection;
    
    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public int getHeaderFieldInt(String field, int default1) {
        // HttpURLConnection returns default1 when the field is missing or not an integer.
        return connection.getHeaderFieldInt(field, default1);
    }

    @Override
    public String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        connection.setConnectTimeout(timeout);
        
    }

    @Override
    public void open(String url, HttpRequest.Method method) {
        // An empty host and port 0 fail the proxy test in the other overload, so the connection is
        // direct.
        open(url, method, "", 0);
        
    }

    @Override
    public void open(String url, HttpRequest.Method method,
            String proxyHost, int proxyPort) {

        try {
            URL target = HttpRequest.toUrl(url);
            
            if((!TextUtils.isEmpty(proxyHost)) && (proxyPort > 0) ){
                // /// proxy configuration
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                connection = (HttpURLConnection) target.openConnection(proxy);        
            }else{
                connection = (HttpURLConnection) target.openConnection();
            }

            connection.setRequestMethod(method.toString());
            // Both timeouts default to 60000 ms; setConnectTimeout and setReadTimeout change them
            // after open.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
        }catch (Exception ex){
            // The report is wrapped so that a failure while reporting cannot hide the original
            // exception, which is rethrown as the cause.
            try {
                ExceptionReporter.getInstance().report(ex);
            } catch (Throwable t) {
            }
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
        
    }

    @Override
    public void setUseCaches(boolean flag) {
        connection.setUseCaches(flag);
    }

    @Override
    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public String getHeaderField(String key) {
        return connection.getHeaderField(key);
    }

    @Override
    public void setReadTimeout(int timeout) {
        connection.setReadTimeout(timeout);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        connection.setDoOutput(doOutput);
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

}
