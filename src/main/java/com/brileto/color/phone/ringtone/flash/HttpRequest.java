package com.brileto.color.phone.ringtone.flash;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describes one HTTP call, built through Builder; after build only the endpoint, the HTTP method and
 * the remaining retry count can change.
 */
public class HttpRequest<T> {

    private final JSONObject body;
    private final T emptyResponse;
    private final boolean requiresResponse;
    private final int initialRetryAttempts;
    private final int timeoutMillis;
    private final int retryDelayMillis;
    private final boolean encodingEnabled;
    private final boolean trackConnectionSpeed;
    /**
     * Starts equal to initialRetryAttempts and is lowered from outside through
     * setRetryAttemptsLeft; getAttemptsMade is derived from the gap between the two.
     */
    private int retryAttemptsLeft;
    private String endpoint;
    private Map<String, String> headers;
    private String httpMethod;
    private String backupEndpoint;

    /**
     * Instantiate a new {@code HttpRequest} object
     */
    protected HttpRequest(final Builder<T> builder) {
        this.endpoint = builder.endpoint;
        // Keeps the builder's map instance rather than a copy, so later changes to that map show
        // up in this request.
        this.headers = builder.headers;
        this.httpMethod = builder.httpMethod;
        this.body = builder.body;
        this.backupEndpoint = builder.backupEndpoint;
        this.emptyResponse = builder.emptyResponse;
        this.requiresResponse = builder.requiresResponse;
        initialRetryAttempts = builder.initialRetryAttempts;
        // Both counters start from the same builder value, so a new request reports zero attempts
        // made.
        this.retryAttemptsLeft = builder.initialRetryAttempts;
        this.timeoutMillis = builder.timeoutMillis;
        this.retryDelayMillis = builder.retryDelayMillis;
        this.encodingEnabled = builder.encodingEnabled;
        this.trackConnectionSpeed = builder.trackConnectionSpeed;
    }

    /**
     * A builder made here starts with timeout, retry delay and encoding defaults taken from ctx.
     */
    public static <T> Builder<T> builder(AdContext ctx) {
        return new Builder<>(ctx);
    }

    /**
     * Indicates if a response from the server is expected.
     */
    public boolean getRequiresResponse() {
        return requiresResponse;
    }

    /**
     * Gets the number of retry attempts already made to send this request.
     */
    public int getAttemptsMade() {
        // Example: initialRetryAttempts 3 and retryAttemptsLeft 1 give 2 attempts made.
        return initialRetryAttempts - retryAttemptsLeft;
    }

    /**
     * Gets the number of retry attempts remaining to send this request.
     */
    public int getRetryAttemptsLeft() {
        return retryAttemptsLeft;
    }

    /**
     * Gets the URL endpoint that this request should go to.
     */
    public String getEndpoint() {
        return endpoint;
    }

    // region Accessors

    public void setRetryAttemptsLeft(final int retryAttemptsLeft) {
        // The value is stored as given, with no bound against initialRetryAttempts.
        this.retryAttemptsLeft = retryAttemptsLeft;
    }

    /**
     * Changing the endpoint after build also changes the results of equals and hashCode.
     */
    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    // endregion

    /**
     * Gets the number of milliseconds the requester should wait for the request to be complete before cancelling the
     * request.
     */
    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof HttpRequest)) return false;

        final HttpRequest request = (HttpRequest) o;

        // Equality includes the mutable endpoint, method and retry count, so two requests stop
        // being equal once one of them is retried or re-pointed.
        if (endpoint != null ? !endpoint.equals(request.endpoint) : request.endpoint != null) return false;
        if (headers != null ? !headers.equals(request.headers) : request.headers != null) return false;
        if (backupEndpoint != null ? !backupEndpoint.equals(request.backupEndpoint) : request.backupEndpoint != null)
            return false;
        if (httpMethod != null ? !httpMethod.equals(request.httpMethod) : request.httpMethod != null) return false;
        if (body != null ? !body.equals(request.body) : request.body != null) return false;
        if (emptyResponse != null ? !emptyResponse.equals(request.emptyResponse) : request.emptyResponse != null)
            return false;
        if (requiresResponse != request.requiresResponse) return false;
        if (initialRetryAttempts != request.initialRetryAttempts) return false;
        if (retryAttemptsLeft != request.retryAttemptsLeft) return false;
        if (timeoutMillis != request.timeoutMillis) return false;
        if (retryDelayMillis != request.retryDelayMillis) return false;
        if (encodingEnabled != request.encodingEnabled) return false;
        return trackConnectionSpeed == request.trackConnectionSpeed;
    }

    /**
     * Gets the HTTP method to be used by the request e.g. GET, POST.
     */
    public String getHttpMethod() {
        return this.httpMethod;
    }

    /**
     * Gets the number of milliseconds the requester should wait before retrying the request.
     */
    public int getRetryDelayMillis() {
        return retryDelayMillis;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = (result * 31) + (endpoint != null ? endpoint.hashCode() : 0);
        result = (result * 31) + (backupEndpoint != null ? backupEndpoint.hashCode() : 0);
        result = (result * 31) + (httpMethod != null ? httpMethod.hashCode() : 0);
        result = (result * 31) + (emptyResponse != null ? emptyResponse.hashCode() : 0);
        result = (result * 31) + (requiresResponse ? 1 : 0);
        result = (result * 31) + initialRetryAttempts;
        result = (result * 31) + retryAttemptsLeft;
        result = (result * 31) + timeoutMillis;
        result = (result * 31) + retryDelayMillis;
        result = (result * 31) + (encodingEnabled ? 1 : 0);
        result = (result * 31) + (trackConnectionSpeed ? 1 : 0);

        // A null map skips this step entirely, where a null field above still adds a multiply by
        // 31.
        if (headers != null) {
            result = (result * 31) + headers.hashCode();
        }

        if (body != null) {
            // Sorted characters make the hash independent of the JSON key order
            final char[] chars = body.toString().toCharArray();
            Arrays.sort(chars);
            // Sorting also makes bodies whose text differs only in character order, such as
            // {"ab":1} and {"ba":1}, hash alike.
            result = (result * 31) + new String(chars).hashCode();
        }

        return result;
    }

    /**
     * Gets a map of name/values the requester should append to the request headers.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Like setEndpoint, this changes what equals and hashCode compare.
     */
    public void setHttpMethod(final String httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * Gets the {@link JSONObject} that should be used as the request body.
     */
    public JSONObject getBody() {
        return body;
    }

    /**
     * Indicates if the body of the request should be encoded before being added to the request.
     */
    public boolean isEncodingEnabled() {
        return encodingEnabled;
    }

    /**
     * Gets an optional secondary URL endpoint the request should be made to if the primary endpoint fails for any reason.
     */
    public String getBackupEndpoint() {
        return backupEndpoint;
    }

    public boolean isTrackConnectionSpeed() {
        return trackConnectionSpeed;
    }

    @Override
    public String toString() {
        return "HttpRequest {" +
                "endpoint=" + endpoint +
                ", backupEndpoint=" + backupEndpoint +
                ", httpMethod=" + httpMethod +
                ", body=" + body +
                ", emptyResponse=" + emptyResponse +
                ", requiresResponse=" + requiresResponse +
                ", initialRetryAttempts=" + initialRetryAttempts +
                ", retryAttemptsLeft=" + retryAttemptsLeft +
                ", timeoutMillis=" + timeoutMillis +
                ", retryDelayMillis=" + retryDelayMillis +
                ", encodingEnabled=" + encodingEnabled +
                ", trackConnectionSpeed=" + trackConnectionSpeed +
                '}';
    }

    /**
     * Gets the {@link Object} that should be contained in the request response when the server responds with no content
     * or an empty response or an error has occurred.
     */
    public T getEmptyResponse() {
        return emptyResponse;
    }

    /**
     * Builder class used for constructing {@link HttpRequest} objects.
     */
    public static class Builder<T> {

        T emptyResponse;
        String httpMethod;
        String endpoint;
        Map<String, String> headers;
        JSONObject body;
        String backupEndpoint;
        /**
         * No builder setter changes this, so every request built here expects a response.
         */
        boolean requiresResponse = true;
        int timeoutMillis;
        int retryDelayMillis;
        boolean encodingEnabled;
        /**
         * The default of 1 allows a single attempt and no retry.
         */
        int initialRetryAttempts = 1;
        boolean trackConnectionSpeed;

        /**
         * Creates an instance of the <code>Builder</code> class that is used for constructing <code>HttpRequest</code>
         * objects. This <code>Builder</code> specifies the defaults for the parameters of the <code>HttpRequest</code>.
         */
        public Builder(final AdContext ctx) {
            // Defaults are read once, here; the matching setters called later override them.
            timeoutMillis = ctx.get(Keys.REQUEST_TIMEOUT_MILLIS).intValue();
            retryDelayMillis = ctx.get(Keys.REQUEST_RETRY_DELAY_MILLIS).intValue();
            encodingEnabled = ctx.get(Keys.ENCODE_REQUESTS).booleanValue();
            // Starts as an empty map so a request built without setHeaders has non-null headers;
            // setHeaders(null) still replaces it with null, which equals and hashCode accept.
            headers = new HashMap<>();
        }

        /**
         * The number of retry attempts this request can make before failing.
         * <p>
         * <b>Note:</b> This property has a default value of <code>1</code>. This means that initially calling this request
         * will fail if it does not succeed the first attempt. If you wanted this request to retry a failure, then you
         * want to increase this value.
         *
         * @param initialRetryAttempts The number of retry attempts this request can make before failing.
         * @return This <code>Builder</code> object to allow for chaining of calls to set methods.
         */
        public Builder<T> setInitialRetryAttempts(final int initialRetryAttempts) {
            this.initialRetryAttempts = initialRetryAttempts;
            return this;
        }

        /**
         * The {@link Object} that should be contained in the response
         * when the server responds with no content or an empty response or an error has occurred.
         */
        public Builder<T> setEmptyResponse(T emptyResponse) {
            this.emptyResponse = emptyResponse;
            return this;
        }

        /**
         * The URL endpoint that this request should go to.
         *
         * @return This <code>Builder</code> object to allow for chaining of calls to set methods.
         */
        public Builder<T> setEndpoint(final String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        /**
         * A map of name/values the requester should append to the request headers.
         *
         * @return This <code>Builder</code> object to allow for chaining of calls to set methods.
         */
        public Builder<T> setHeaders(final Map<String, String> headers) {
            // Stores the caller's map itself, and build passes it on unchanged, so every request
            // built from this builder shares it.
            this.headers = headers;
            return this;
        }

        /**
         * The {@link JSONObject} that should be used as the request body.
         *
         * @return This <code>Builder</code> object to allow for chaining of calls to set methods.
         */
        public Builder<T> setBody(final JSONObject body) {
            this.body = body;
            return this;
        }

        /**
         * Indicates if the body of the request should be encoded before being added to the request.
         *
         * @param encodingEnabled true or false to specify if the request body should be encoded.
         */
        public Builder<T> setEncodingEnabled(final boolean encodingEnabled) {
            this.encodingEnabled = encodingEnabled;
            return this;
        }

        /**
         * Creates a new {@link HttpRequest} object with the properties of this <code>Builder</code>.
         *
         * @return A <code>HttpRequest</code> built with parameters of this <code>HttpRequest.Builder</code>.
         */
        public HttpRequest<T> build() {
            // Each call creates a new request from the builder's current state; requests from one
            // builder share the same headers map and body object.
            return new HttpRequest<>(this);
        }

        /**
         * The number of milliseconds the requester should wait before retrying this request.
         */
        public Builder<T> setRetryDelayMillis(final int retryDelayMillis) {
            this.retryDelayMillis = retryDelayMillis;
            return this;
        }

        /**
         * An optional secondary URL endpoint the request should be made to if the primary endpoint fails for any reason
         */
        public Builder<T> setBackupEndpoint(final String backupEndpoint) {
            this.backupEndpoint = backupEndpoint;
            return this;
        }

        /**
         * The number of milliseconds the requester should wait for the request to be complete before cancelling it.
         */
        public Builder<T> setTimeoutMillis(final int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        /**
         * The HTTP method to be used by the request e.g. GET, POST.
         */
        public Builder<T> setHttpMethod(final String httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        /**
         * Indicates if connection speed results and timing for request should be tracked.
         */
        public Builder<T> setTrackConnectionSpeed(final boolean trackConnectionSpeed) {
            this.trackConnectionSpeed = trackConnectionSpeed;
            return this;
        }
    }
}
