/*
 * Builds HTTP request descriptions: a Params is an HttpRequest made from a Builder whose fields
 * are filled in before construction. The builder starts with requiresResponse set to false and
 * with values read from the AdContext settings. Each with* method forwards to its matching set*
 * method. Each set* method writes one inherited field and returns the same builder, so calls
 * chain. build() and buildParams() both end in the protected constructor, which passes the builder
 * to HttpRequest, so every field must be set before either build call.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

import org.json.JSONObject;

public class Params<T> extends HttpRequest {
    protected Params(Builder<T> builder) {
        super(builder);
    }

    public static <T> Builder<T> createBuilder(AdContext adContext) {
        return new Builder<>(adContext);
    }

    public static class Builder<T> extends HttpRequest.Builder<T> {

        // Retry and timeout defaults come from the context's settings
        public Builder(AdContext adContext) {
            super(adContext);
            // No setter in this class changes this flag, so every request from this builder starts
            // out not needing a response.
            this.requiresResponse = false;
            // The settings are read once, when the builder is made, and any with* or set* call
            // later replaces the value read here.
            this.initialRetryAttempts = adContext.getSetting(Keys.RETRY_ATTEMPTS).intValue();
            this.timeoutMillis = adContext.getSetting(Keys.TIMEOUT_MILLIS).intValue();
            this.retryDelayMillis = adContext.getSetting(Keys.RETRY_DELAY_MILLIS).intValue();
        }

        /**
         * The with* methods return the base builder type, so a chain that goes on after one of
         * them sees only members of HttpRequest.Builder, which hides buildParams().
         */
        public HttpRequest.Builder<T> withInitialRetryAttempts(int initialRetryAttempts) {
            return setInitialRetryAttempts(initialRetryAttempts);
        }

        public HttpRequest.Builder<T> withEmptyResponse(T emptyResponse) {
            return setEmptyResponse(emptyResponse);
        }

        public HttpRequest.Builder<T> withBackupEndpoint(String backupEndpoint) {
            return setBackupEndpoint(backupEndpoint);
        }

        public HttpRequest.Builder<T> withHeaders(Map<String, String> headers) {
            return setHeaders(headers);
        }

        public HttpRequest.Builder<T> withBody(JSONObject body) {
            return setBody(body);
        }

        public HttpRequest.Builder<T> withEncodingEnabled(boolean encodingEnabled) {
            return setEncodingEnabled(encodingEnabled);
        }

        @Override
        public HttpRequest build() {
            return buildParams();
        }

        public HttpRequest.Builder<T> withRetryDelayMillis(int retryDelayMillis) {
            return setRetryDelayMillis(retryDelayMillis);
        }

        public HttpRequest.Builder<T> withHttpMethod(String httpMethod) {
            return setHttpMethod(httpMethod);
        }

        public HttpRequest.Builder<T> withTimeoutMillis(int timeoutMillis) {
            return setTimeoutMillis(timeoutMillis);
        }

        public HttpRequest.Builder<T> withEndpoint(String endpoint) {
            return setEndpoint(endpoint);
        }

        public Builder<T> setEmptyResponse(T emptyResponse) {
            this.emptyResponse = emptyResponse;
            return this;
        }

        public Builder<T> setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder<T> setBackupEndpoint(String backupEndpoint) {
            this.backupEndpoint = backupEndpoint;
            return this;
        }

        public Builder<T> setHttpMethod(String httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        /**
         * Keeps the map reference as passed, and a null is stored as it is.
         */
        public Builder<T> setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder<T> setBody(JSONObject body) {
            this.body = body;
            return this;
        }

        public Builder<T> setEncodingEnabled(boolean encodingEnabled) {
            this.encodingEnabled = encodingEnabled;
            return this;
        }

        public Builder<T> setInitialRetryAttempts(int initialRetryAttempts) {
            this.initialRetryAttempts = initialRetryAttempts;
            return this;
        }

        public Builder<T> setTimeoutMillis(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder<T> setRetryDelayMillis(int retryDelayMillis) {
            this.retryDelayMillis = retryDelayMillis;
            return this;
        }

        /**
         * Each call makes a new Params from the builder's current fields, so one builder can
         * produce several requests.
         */
        public Params<T> buildParams() {
            return new Params<>(this);
        }
    }
}
