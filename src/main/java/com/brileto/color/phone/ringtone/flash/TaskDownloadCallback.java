/*
 * Adds getId so the dispatcher can match a callback to its task.
 */
package com.brileto.color.phone.ringtone.flash;

public interface TaskDownloadCallback extends DownloadCallback{
    int getId();
}
