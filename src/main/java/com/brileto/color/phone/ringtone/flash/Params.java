package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

import org.json.JSONObject;

/**
 * Request type whose builder starts from the context's retry, timeout and delay settings, with
 * requiresResponse false.
 */
public class Params<T> extends HttpRequest {
    protected Params(Code<T> code) {
        super(code);
    }

    public static <T> Code<T> createBuilder(AdContext adContext) {
        return new Code<>(adContext);
    }

    public static class Code<T> extends HttpRequest.Code<T> {

        // Retry and timeout defaults come from the context's settings
        public Code(AdContext adContext) {
            super(adContext);
            // False by default; no method of this builder sets it back to true.
            this.requiresResponse = false;
            // These settings act only as defaults. A later setter or with-method call overwrites
            // them.
            this.initialRetryAttempts = adContext.getSetting(Keys.RETRY_ATTEMPTS).intValue();
            this.timeoutMillis = adContext.getSetting(Keys.TIMEOUT_MILLIS).intValue();
            this.retryDelayMillis = adContext.getSetting(Keys.RETRY_DELAY_MILLIS).intValue();
        }

        public HttpRequest.Code<T> withInitialRetryAttempts(int initialRetryAttempts) {
            return setInitialRetryAttempts(initialRetryAttempts);
        }

        public HttpRequest.Code<T> withEmptyResponse(T emptyResponse) {
            return setEmptyResponse(emptyResponse);
        }

        public HttpRequest.Code<T> withBackupEndpoint(String backupEndpoint) {
            return setBackupEndpoint(backupEndpoint);
        }

        public HttpRequest.Code<T> withHeaders(Map<String, String> headers) {
            return setHeaders(headers);
        }

        public HttpRequest.Code<T> withBody(JSONObject body) {
            return setBody(body);
        }

        public HttpRequest.Code<T> withEncodingEnabled(boolean encodingEnabled) {
            return setEncodingEnabled(encodingEnabled);
        }

        @Override
        public HttpRequest build() {
            return buildParams();
        }

        public HttpRequest.Code<T> withRetryDelayMillis(int retryDelayMillis) {
            return setRetryDelayMillis(retryDelayMillis);
        }

        public HttpRequest.Code<T> withHttpMethod(String httpMethod) {
            return setHttpMethod(httpMethod);
        }

        public HttpRequest.Code<T> withTimeoutMillis(int timeoutMillis) {
            return setTimeoutMillis(timeoutMillis);
        }

        public HttpRequest.Code<T> withEndpoint(String endpoint) {
            return setEndpoint(endpoint);
        }

        public Code<T> setEmptyResponse(T emptyResponse) {
            this.emptyResponse = emptyResponse;
            return this;
        }

        public Code<T> setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Code<T> setBackupEndpoint(String backupEndpoint) {
            this.backupEndpoint = backupEndpoint;
            return this;
        }

        public Code<T> setHttpMethod(String httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        /**
         * Keeps the caller's map itself, not a copy, so later changes to that map are seen through
         * the builder.
         */
        public Code<T> setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Code<T> setBody(JSONObject body) {
            this.body = body;
            return this;
        }

        public Code<T> setEncodingEnabled(boolean encodingEnabled) {
            this.encodingEnabled = encodingEnabled;
            return this;
        }

        public Code<T> setInitialRetryAttempts(int initialRetryAttempts) {
            this.initialRetryAttempts = initialRetryAttempts;
            return this;
        }

        public Code<T> setTimeoutMillis(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Code<T> setRetryDelayMillis(int retryDelayMillis) {
            this.retryDelayMillis = retryDelayMillis;
            return this;
        }

        /**
         * Each call creates a new Params from the builder's current field values.
         */
        public Params<T> buildParams() {
            return new Params<>(this);
        }
    }
}
