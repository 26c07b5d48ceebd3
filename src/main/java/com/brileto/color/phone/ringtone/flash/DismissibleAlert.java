package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/**
 * An alert view shown over the desktop through the launcher's AlertManager.
 */
public interface DismissibleAlert {
    String getDescription();

    void setParams(Map<String, Object> params);

    /** The alert came on screen. */
    void onShown(boolean animate);

    /** The alert was taken off the screen. */
    void onHide();

    void onResume();

    void onVisibilityChanged(boolean visible);

    /** Whether this alert takes the place of the given one already showing. */
    boolean shouldReplace(DismissibleAlert alert);

    /** Back was pressed while the alert shows; true when it handled it. */
    boolean onBackPressed();

    void removeFromParent(boolean animate);
}
