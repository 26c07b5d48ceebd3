/*
 * Declares read-only accessors for a widget's ids, state, flags, type, minimum size and label.
 */
package com.brileto.color.phone.ringtone.flash;

public interface WidgetProvider {

    int getHostViewId();

    int getState();

    int getRestoreFlags();

    int getProviderType();

    int getItemType();

    int getMinWidth();

    int getMinHeight();

    String getLabel();

    int getBindState();
}
