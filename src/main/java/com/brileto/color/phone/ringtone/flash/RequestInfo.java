/*
 * Immutable request description that a CacheEntry holds in its headers field.
 */
package com.brileto.color.phone.ringtone.flash;

public class RequestInfo {
    public final String name;
    public final String url;
    public final String path;
    public final boolean secure;
    public final String host;
    public final boolean cacheable;
    public final String token;

    /**
     * Values are stored as given, so url, path and host are not checked against each other or for
     * null.
     */
    public RequestInfo(String name, String url, String path, boolean secure, String host, boolean cacheable, String token) {
        this.name = name;
        this.url = url;
        this.path = path;
        this.secure = secure;
        this.host = host;
        this.cacheable = cacheable;
        this.token = token;
    }
}
