package com.brileto.color.phone.ringtone.flash;

/**
 * Base of the guides that {@link GuideManager} shows. The guides were written against several
 * method sets of this base; each set is here and leads to the {@link GuideHandler} calls that the
 * manager makes:
 * <ul>
 * <li>type: {@link #getGuideType()} or {@link #getType()};</li>
 * <li>show code: {@link #getShowCode}, {@link #decide}, {@link #getState}, {@link #getShowMode} or
 * {@link #checkShowable};</li>
 * <li>show: {@link #show}, {@link #showGuide}, {@link #execute}, {@link #onShow} or {@link #onViewed};</li>
 * <li>hide: {@link #hide}, {@link #onHide} or {@link #onDismiss};</li>
 * <li>check: {@link #canShow} or {@link #isValid}.</li>
 * </ul>
 */
public abstract class AbstractGuide implements GuideHandler {

    @Override
    public GuideManager.GuideType getGuideType() {
        return getType();
    }

    public GuideManager.GuideType getType() {
        return null;
    }

    @Override
    public GuideManager.ShowCode getShowCode(GuideManager.GuideContext context) {
        return GuideManager.ShowCode.valueOf(decide(context).name());
    }

    public GuideManager.GuideDecision decide(GuideManager.GuideContext context) {
        return GuideManager.GuideDecision.valueOf(getState(context).name());
    }

    public GuideManager.ShowState getState(GuideManager.GuideContext context) {
        return GuideManager.ShowState.valueOf(getShowMode(context).name());
    }

    public GuideManager.ShowMode getShowMode(GuideManager.GuideContext context) {
        return GuideManager.ShowMode.valueOf(checkShowable(context).name());
    }

    /** Default: shows when {@link #canShow} holds, after the guide on screen. */
    public GuideManager.ShowResult checkShowable(GuideManager.GuideContext context) {
        if (!canShow(context)) {
            return GuideManager.ShowResult.NOT_SHOW;
        }
        return context.hasActiveGuide() ? GuideManager.ShowResult.SHOW_AFTER_CURRENT : GuideManager.ShowResult.SHOW;
    }

    @Override
    public void show(GuideManager.GuideContext context) {
        showGuide(context);
    }

    public void showGuide(GuideManager.GuideContext context) {
        execute(context);
    }

    public void execute(GuideManager.GuideContext context) {
        onShow(context);
    }

    public void onShow(GuideManager.GuideContext context) {
        onViewed(context);
    }

    public void onViewed(GuideManager.GuideContext context) {
    }

    @Override
    public void hide() {
        onHide();
    }

    public void onHide() {
        onDismiss();
    }

    public void onDismiss() {
    }

    @Override
    public boolean canShow(GuideManager.GuideContext context) {
        return isValid(context);
    }

    /** The context is for this guide's type. */
    public boolean isValid(GuideManager.GuideContext context) {
        return context != null && context.guideType == getGuideType();
    }
}
