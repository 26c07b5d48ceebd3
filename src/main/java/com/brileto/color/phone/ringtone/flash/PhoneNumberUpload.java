/*
 * Sends a phone number, its tags and device details to the collection endpoint, and reports only
 * success or failure to an UploadCallback. The constructor turns a null number or null tags into
 * empty values, so the other methods use them without checks. clearCallback detaches the callback
 * so that later results are dropped.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneNumberUpload extends ApiRequest3 {
    private String phoneNumber;
    private String[] tags;
    private UploadCallback callback;

    public PhoneNumberUpload(String phoneNumber, String[] tags, UploadCallback callback) {
        if(phoneNumber == null) {
            phoneNumber = "";
        }

        if(tags == null) {
            tags = new String[0];
        }

        this.phoneNumber = phoneNumber;
        this.tags = tags;
        this.callback = callback;
    }

    @Override
    protected String getUrl() {
        return this.getBaseUrl() + "/phonenumber/api/collection";
    }

    @Override
    protected JSONObject buildRequestBody() {
        JSONObject jsonObject = new JSONObject();

        // One try block covers every field. If any put throws, the remaining fields are missing
        // and the partial body is still returned.
        try {
            jsonObject.put("phone_number", this.phoneNumber);
            // An upper-case code from CountryDetector2, which falls back to the SIM, the network
            // or the Locale.
            jsonObject.put("country_code", CountryDetector2.getInstance().getCountry());
            jsonObject.put("bundle_id", ServiceContext.getContext().getPackageName());
            jsonObject.put("app_version", DeviceInfo3.getAppVersionName());
            jsonObject.put("os_version", Build.VERSION.RELEASE);
            jsonObject.put("os", "android");
            jsonObject.put("unique_id", DeviceInfo3.getUuid());
            jsonObject.put("tags", new JSONArray(this.tags));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected Response parseResponse(JSONObject json) {
        // The reply is not parsed, and onResponse ignores the response it receives.
        return null;
    }

    @Override
    protected void onResponse(Response response) {
        if(this.callback != null) {
            this.callback.onSuccess();
        }

    }

    @Override
    protected void onError(Error error) {
        if(this.callback != null) {
            // Only the error's message is carried into UploadError.
            this.callback.onError(new UploadError(error.getMessage()));
        }

    }

    /**
     * Example: number "555" with tags {"a","b"} gives "phonenumber/555-a-b", and the same number
     * with no tags gives "phonenumber/555".
     */
    @Override
    protected String getPath() {
        StringBuilder builder = new StringBuilder();
        builder.append("phonenumber/");
        builder.append(this.phoneNumber);
        String[] allTags = this.tags;
        int length = allTags.length;

        for(int i = 0; i < length; ++i) {
            String tag = allTags[i];
            builder.append("-").append(tag);
        }

        return builder.toString();
    }

    public void clearCallback() {
        this.callback = null;
    }
}
