/*
 * Prefixes each message with the file name and line number of a stack frame, then logs it at info
 * level.
 */
package com.brileto.color.phone.ringtone.flash;

public class CallerLogger {
    public static void log(String tag, String msg) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // Index 0 is this method and index 1 is its direct caller, so index 2 reports the frame
        // that called that caller.
        StackTraceElement currentFrame = stackTrace[2];
        String className = currentFrame.getFileName();
        int lineNumber = currentFrame.getLineNumber();
        StringBuilder sb = new StringBuilder();
        sb.append("[Calling from ").append(className).append(":").append(lineNumber).append("] ").append(msg);
        Logger.info(tag, sb.toString());
    }
}
