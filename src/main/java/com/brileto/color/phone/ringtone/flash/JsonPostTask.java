/*
 * Gives subclasses a helper that sends a JSON body by POST and reports the JSON response, or the
 * failure code, through a callback.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONObject;

abstract class JsonPostTask extends BaseTask {

    JsonPostTask(String name, AdContext adContext) {
        super(name, adContext);
    }

    /**
     * Builds a request with primary and backup endpoints and headers derived from urlString and
     * the context, with a new JSONObject set as the empty response. It then wraps the request in a
     * NetworkTask that forwards results to listener and submits it; the call returns without
     * waiting for the reply.
     */
    void postJson(String urlString, JSONObject request, final int timeout, final NetworkCallbacks.Listener listener) {
        HttpRequest httpRequest = HttpRequest.builder(adContext)
                .setEndpoint(EndpointUtils.buildEndpoint(urlString, adContext))
                .setBackupEndpoint(EndpointUtils.buildBackupEndpoint(urlString, adContext))
                .setHeaders(EndpointUtils.buildHeaders(adContext))
                .setMethod("POST")
                .setBody(request)
                .setEmptyResponse(new JSONObject())
                .setTimeout(timeout)
                .build();

        NetworkTask<JSONObject> response = new NetworkTask<JSONObject>(httpRequest, adContext) {

            @Override
            public void onFailure(int responseCode) {
                listener.onFailure(responseCode);
            }

            @Override
            public void onSuccess(JSONObject responseData, int code) {
                listener.onSuccess(responseData, code);
            }
        };
        // Retry count and delay come from the postback preference keys, not from fixed numbers.
        response.setRetryCountSetting(PrefKeys.POSTBACK_RETRY_COUNT);
        response.setRetryDelaySetting(PrefKeys.POSTBACK_RETRY_DELAY);
        adContext.getTaskManager().submit(response);
    }

}
