/*
 * Each dispatch call starts its own thread, so several requests can be in flight at once; the
 * dispatcher itself holds no state between them. The request supplies the URL, builds its JSON
 * body and parses the reply, and it also receives the outcome: the parsed Response through
 * postResponse, or an Error through postError on a non-2xx status or any exception. The connection
 * is released in the finally block on every path.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends ApiRequest3 requests off the main thread: POSTs the request body as JSON to its URL and
 * hands the parsed reply, or the failure, back to the request.
 */
enum RequestDispatcher {
    /**
     * The one enum constant serves as the shared dispatcher.
     */
    INSTANCE;

    void dispatch(final ApiRequest3 request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Each timeout is 15000 ms (15 s); when one expires an exception is thrown and
                    // reported through the catch below.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(request.buildRequestBody().toString().getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    // For example, 404 or 500 lands here, and the reply body is never read.
                    if (code < 200 || code >= 300) {
                        request.postError(new Error("HTTP " + code));
                        return;
                    }
                    StringBuilder body = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    String line;
                    // readLine strips the line breaks, so the lines are joined into one string.
                    while ((line = reader.readLine()) != null) {
                        body.append(line);
                    }
                    reader.close();
                    // An empty reply body becomes an empty JSON object, because parsing "" would
                    // throw.
                    JSONObject json = body.length() == 0 ? new JSONObject() : new JSONObject(body.toString());
                    request.postResponse(request.parseResponse(json));
                } catch (Exception e) {
                    // This wraps IO errors, JSON syntax errors and anything thrown by
                    // parseResponse.
                    request.postError(new Error(e));
                } finally {
                    // The connection is still null only if the URL or openConnection failed.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
