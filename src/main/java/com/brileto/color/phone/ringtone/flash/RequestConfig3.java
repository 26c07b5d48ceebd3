/*
 * Collects every setting for one AsyncHttpRequest as mutable fields that performRequest reads
 * directly: url and method, timeouts, caching and redirect flags, user agent, headers, parameters,
 * upload and download sources, and buffer sizes. The setters return this for chaining, and the
 * timeout setters keep the defaults when given values out of range.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RequestConfig3 {
    public int retryCount = 0;
    public File uploadFile;
    public InputStream inputStream;
    /**
     * In milliseconds; AsyncHttpRequest also uses it as the deadline for the whole asynchronous
     * request.
     */
    public int connectTimeout = 60000;
    public int readTimeout = 60000;
    public Boolean useCaches = true;
    public Boolean followRedirects = true;
    public HttpClient.HttpMethod method = HttpClient.HttpMethod.GET;
    public String url;
    public File downloadFile;
    public OutputStream outputStream;
    /**
     * Built from the device manufacturer, model, Android release and SDK level, and sent in place
     * of any User-Agent entry in headers.
     */
    public String userAgent = defaultUserAgent();
    public Headers headers = new Headers();
    public Map<String, String> params = new HashMap<>();
    public List<FormPart3> formParts = new ArrayList<>();
    public HttpClient.HttpEngineType engineType = HttpClient.HttpEngineType.ANDROID;
    /**
     * Both buffers are 8192 bytes, which bounds each read and so each progress or data callback.
     */
    int downloadBufferSize = 8 * 1024;
    int uploadBufferSize = 8 * 1024;


    public RequestConfig3(String url) {
        this.url = url;
    }

    private String defaultUserAgent() {
        return "HSHttpURLConnection (" + Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + ")";
    }

    public RequestConfig3 setDownloadFile(File file) {
        downloadFile = file;
        return this;
    }

    public RequestConfig3 setConnectTimeout(int connectTimeout) {
        // Zero and negative values are ignored, so the 60000 ms default stays.
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
        return this;
    }

    public RequestConfig3 setReadTimeout(int readTimeout) {
        // Zero is accepted here, which HttpURLConnection treats as no read timeout.
        if (readTimeout >= 0) {
            this.readTimeout = readTimeout;
        }
        return this;
    }

    public RequestConfig3 setMethod(HttpClient.HttpMethod method) {
        this.method = method;
        return this;
    }

    /**
     * Keeps one value list per header name, though the shown code stores one value per name.
     */
    public class Headers {
        private Map<String, ArrayList<String>> headerMap = new HashMap<String, ArrayList<String>>(0);

        Headers() {
        }

        Map<String, ArrayList<String>> getHeaders() {
            return headerMap;
        }

        /**
         * Replaces any earlier list for the same name. Content-Length is dropped whatever its
         * case, but other names are case-sensitive keys, so "accept" and "Accept" are stored as
         * two entries.
         */
        void putHeader(String name, String value) {
            if (!TextUtils.isEmpty(name) && value != null) {
                if (!name.equalsIgnoreCase("Content-Length")) {
                    ArrayList<String> values = new ArrayList<String>(1);
                    values.add(value);
                    headerMap.put(name, values);
                }
            }
        }

        void putAllHeaders(Map<String, String> headers) {
            if (!isNullOrEmpty(headers)) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    putHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        /**
         * Treats null and an empty map alike, so putAllHeaders accepts a null map.
         */
        public boolean isNullOrEmpty(Map<?, ?> map) {
            return (map == null) ? true : map.isEmpty();
        }
    }
}
