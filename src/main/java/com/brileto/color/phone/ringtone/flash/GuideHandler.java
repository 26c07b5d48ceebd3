package com.brileto.color.phone.ringtone.flash;

/**
 * Interface for all guides
 */
public interface GuideHandler {
    /**
     * @return what type of guide it is
     */
    GuideManager.GuideType getGuideType();

    /**
     * Return show code to indicate what should GuideManager do for current guide
     *
     * @param context show params
     *
     * @return show code
     */
    GuideManager.ShowCode getShowCode(GuideManager.GuideContext context);

    /**
     * Check if guide show condition satisfied
     *
     * @param context params needed to show guide
     *
     * @return whether guide can show or not
     */
    boolean canShow(GuideManager.GuideContext context);

    /**
     * Action when guide is shown
     *
     * @param context params needed to show guide
     */
    void show(GuideManager.GuideContext context);

    /** Action to hide guide */
    void hide();
}
