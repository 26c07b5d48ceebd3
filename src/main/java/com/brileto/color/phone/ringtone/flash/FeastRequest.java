package com.brileto.color.phone.ringtone.flash;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.vallara.feast.model.request.FeastListResponse;

/**
 * One request of the Feast list: GET of the list url, answer parsed as FeastListResponse. Runs on
 * the calling thread (FeastManager calls it on its worker thread).
 */
public class FeastRequest {

    public interface Listener {
        void onSuccess(int code, Object object);

        /**
         * status: 1 no answer (connection failed), 2 an HTTP error, 3 an answer that is no list.
         */
        void onFailure(int status, int errorCode, String msg);
    }

    private final String url;

    public FeastRequest(String url) {
        this.url = url;
    }

    public void execute(Listener listener) {
        HttpURLConnection connection = null;
        String body;
        int code;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                listener.onFailure(2, code, connection.getResponseMessage());
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                body = out.toString("UTF-8");
            }
        } catch (Exception e) {
            listener.onFailure(1, -1, e.toString());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        FeastListResponse response;
        try {
            response = new Gson().fromJson(body, FeastListResponse.class);
        } catch (Exception e) {
            listener.onFailure(3, code, e.toString());
            return;
        }
        listener.onSuccess(code, response);
    }
}
