/*
 * Abstraction over a web view. It loads URLs, raw data or scripts supplied through ValueProvider,
 * calls JavaScript callbacks, sets headers and timeouts, and can stop, reload, clear or release
 * the view.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

public interface WebController {

    void setCallback(boolean enabled, WebCallback callback);

    void setClient(WebPageClient client);

    void post(Runnable runnable);

    void setTimeout(int millis);

    void callJs(String callback, String data);

    void setHeaders(Map<String, Object> headers);

    void loadData(ValueProvider<String> data);

    void evaluate(ValueProvider<String> script);

    void loadUrl(ValueProvider<String> url);

    WebControllerSettings getSettings();

    void stop();

    void reload();

    void clearHistory();

    void clearCache();

    void release();
}
