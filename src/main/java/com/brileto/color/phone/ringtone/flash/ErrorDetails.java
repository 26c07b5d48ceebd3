/*
 * Holds an error code and message and renders them through toString, adding one text line for each
 * entry in extras.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

public class ErrorDetails {
    private int errorCode;
    private String errorMessage;
    private Map<String,Object> extras;

    public ErrorDetails(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Example: code 404 with message "Not found" starts the text as ErrorCode:[404]
        // ErrorMessage:[Not found], and each extras entry appends a line of the form
        // Key:[k]--->[v].
        StringBuilder builder = new StringBuilder(
                String.format("ErrorCode:[%s] ErrorMessage:[%s]", errorCode, errorMessage));
        if (extras != null && !extras.isEmpty()) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                builder.append("\nKey:[")
                        .append(entry.getKey()).append("]--->[")
                        .append(entry.getValue()).append("]");
            }
        }

        return builder.toString();
    }
}
