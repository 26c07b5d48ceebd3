package com.brileto.color.phone.ringtone.flash;

/**
 * A widget-like item (a built-in tool) kept as a shortcut in a folder or on the desktop; a copy
 * goes to the desktop when it leaves a folder.
 */
public class WidgetInfo extends ShortcutInfo2 {

    public WidgetInfo() {
    }

    public WidgetInfo(WidgetInfo info) {
        super(info);
    }
}
