/*
 * Decides whether the five-star rating prompt should run in the guide flow, and what happens when
 * it does. getState takes the rate source from the context's first argument and checks it against
 * per-source counters and flags. execute records the rating action and saves a shared shown flag,
 * or hands off to the guide manager when the context is invalid. Once that flag is set, every
 * source except SETTING stops prompting.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * Guide for five star rating
 */
public class FiveStarRateTip extends AbstractGuide {

  @Override
  public GuideManager.GuideType getType() {
    return GuideManager.GuideType.FIVE_STAR_RATE;
  }

  @Override
  public GuideManager.ShowState getState(GuideManager.GuideContext guideContext) {
    Object guide = guideContext.args[0];
    if (shouldShow(guide)) {
      // A context that has already been shown gets NEXT_SHOW rather than SHOW.
      return guideContext.isShown() ? GuideManager.ShowState.NEXT_SHOW // guide has been shown
          : GuideManager.ShowState.SHOW; // ready to show guide
    }
    return GuideManager.ShowState.NOT_SHOW;
  }

  @Override
  public void execute(GuideManager.GuideContext guideContext) {
    if (isValid(guideContext)) {
      RateTips.RateSource code = (RateTips.RateSource) guideContext.args[0];
      RateTips.recordAction(guideContext.context, code);
      markShown(code);
    } else {
      // An invalid context records nothing and moves the guide manager on.
      GuideManager.getInstance().advance();
    }
  }

  @Override
  public void onDismiss() {
    Analytics3.post("tip_dismiss");
    RateTips.hideFloatingTip();
  }

  @Override
  public boolean isValid(GuideManager.GuideContext guideContext) {
    return super.isValid(guideContext) && guideContext.args != null
        && guideContext.args.length >= 1 && guideContext.args[0] instanceof RateTips.RateSource;
  }

  private boolean shouldShow(Object obj) {
    if (obj instanceof RateTips.RateSource) {
      RateTips.RateSource code = (RateTips.RateSource) obj;
      switch (code) {
        case WALLPAPER:
          // The counter goes up on every state check, before it is read. The first wallpaper check
          // reads 1 and returns false; the second reads 2 and qualifies if the prompt has not been
          // shown.
          Preferences2.getInstance(AppContextHolder.getContext())
              .increment("wallpaper_selected_times");
          boolean isFirstShow =
              !Preferences2.getInstance(AppContextHolder.getContext())
                  .getBoolean("PREF_KEY_FIVE_STAR_SHOWED", false);
          boolean isFirstSelect =
              Preferences2.getInstance(AppContextHolder.getContext())
                  .getInt("wallpaper_selected_times", 0) >= 2;
          return isFirstShow & isFirstSelect;
        case BOOST:
          boolean isShow =
              !Preferences2.getInstance(AppContextHolder.getContext())
                  .getBoolean("PREF_KEY_FIVE_STAR_SHOWED", false);
          // Boost prompts only from the fourth launch onward.
          boolean canShow = GuideManager.getInstance().getLaunchCount() >= 4;
          return isShow & canShow;

        case BOOSTPLUS:
          isShow =
              !Preferences2.getInstance(AppContextHolder.getContext())
                  .getBoolean("PREF_KEY_FIVE_STAR_SHOWED", false);
          return isShow;
        case SETTING:
          // SETTING always shows and ignores the shown flag.
          return true;

        default:
          break;
      }
    }
    return false;
  }

  private void markShown(RateTips.RateSource code) {
    // SETTING leaves the flag unset, so its prompts never suppress the other sources.
    if (code != RateTips.RateSource.SETTING) {
      Preferences2.getInstance(AppContextHolder.getContext())
          .putBoolean("PREF_KEY_FIVE_STAR_SHOWED", true);
    }
  }
}
