package com.brileto.color.phone.ringtone.flash.weather.widget;

/**
 * Describes one of the launcher's own widgets for the widget picker and the workspace: its title,
 * preview and icon, the layout that holds its view, its default and largest span in cells and how
 * it may be resized (0: not at all). Not the flat WidgetProvider, which is the record of a
 * placed app widget.
 */
public interface WidgetProvider {

    String getTitle();

    int getPreviewIcon();

    int getIconRes();

    int getLayoutRes();

    int getSpanX();

    int getSpanY();

    int getMaxSpanX();

    int getMaxSpanY();

    int getResizeMode();
}
