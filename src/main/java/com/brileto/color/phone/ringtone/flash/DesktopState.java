/*
 * Declares what a desktop state offers: a transition check against another state, setters for
 * extras, overlay, interactivity and visibility, a visibility query, enter and exit hooks, and a
 * description.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

public interface DesktopState {

    boolean isTransitionTo(DesktopState state);

    void setExtras(Map<String, Object> extras);

    void setOverlayEnabled(boolean enabled);

    void setInteractive(boolean isInteractive);

    void setVisible(boolean visible);

    boolean isVisible();

    void onEnter();

    void onExit();

    String getDescription();
}
