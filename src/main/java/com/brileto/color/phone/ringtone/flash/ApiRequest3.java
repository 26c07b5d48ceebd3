/*
 * Base for JSON requests whose results come back on the thread that sent them. send creates a
 * Handler bound to the calling thread's Looper and hands the request to
 * RequestDispatcher.INSTANCE. postResponse and postError then queue onResponse or onError on that
 * Handler. Subclasses supply the URL, path, body, parser and result handlers.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;

import org.json.JSONObject;

abstract class ApiRequest3 {
    private Handler handler;

    protected ApiRequest3() {
    }

    /**
     * The handler also serves as a sent flag, so a second call finds it set and dispatches
     * nothing. This must run on a thread with a Looper, because new Handler() needs one.
     */
    public void send() {
        if(this.handler == null) {
            this.handler = new Handler();
            RequestDispatcher.INSTANCE.dispatch(this);
        }

    }

    /**
     * The server is a setting (config Application/PhoneNumberServer/BaseUrl); by default this
     * machine.
     */
    String getBaseUrl() {
        return RemoteConfig.getStringConfig("http://127.0.0.1:8080", "Application", "PhoneNumberServer", "BaseUrl");
    }

    /**
     * Requires send to have run first, since send is where the handler is created; postError has
     * the same requirement.
     */
    void postResponse(final Response response) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ApiRequest3.this.onResponse(response);
            }
        });
    }

    void postError(final Error error) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ApiRequest3.this.onError(error);
            }
        });
    }

    protected abstract String getUrl();

    protected abstract String getPath();

    protected abstract JSONObject buildRequestBody();

    protected abstract Response parseResponse(JSONObject json);

    protected abstract void onResponse(Response response);

    protected abstract void onError(Error error);
}
