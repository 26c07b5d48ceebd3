/*
 * Asks the server for the country of this device's IP address and passes the code to a
 * CountryListener. The body carries the IP under "ip". The reply's "country_code" field is parsed
 * into an Ip2CountryResponse. onResponse or onError forward the result to the listener.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONObject;

public class Ip2CountryRequest extends ApiRequest3 {
    private CountryListener listener;

    public Ip2CountryRequest(CountryListener listener) {
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return this.getBaseUrl() + "/ip2country/get";
    }

    @Override
    public JSONObject buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A failure here is printed and leaves the body without "ip"; the body is still
            // returned.
            jsonObject.put("ip", DeviceInfo3.getIpAddress(ServiceContext.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected Response parseResponse(JSONObject json) {
        Ip2CountryRequest.Ip2CountryResponse response = new Ip2CountryRequest.Ip2CountryResponse();
        // optString returns "" when the field is missing, so the listener then receives an empty
        // code.
        response.countryCode = json.optString("country_code");
        return response;
    }

    @Override
    protected void onResponse(Response response) {
        // With a null listener, results and errors are silently dropped.
        if(this.listener != null) {
            // Expects the Ip2CountryResponse built by parseResponse.
            Ip2CountryRequest.Ip2CountryResponse resposne = (Ip2CountryRequest.Ip2CountryResponse)response;
            this.listener.onCountry(resposne.countryCode);
        }

    }

    @Override
    protected void onError(Error error) {
        if(this.listener != null) {
            this.listener.onError(error);
        }

    }

    @Override
    protected String getPath() {
        return "iplocale/";
    }

    public interface CountryListener {
        void onCountry(String country);

        void onError(Error error);
    }

    static class Ip2CountryResponse implements Response {
        String countryCode;

        private Ip2CountryResponse() {
        }
    }
}
