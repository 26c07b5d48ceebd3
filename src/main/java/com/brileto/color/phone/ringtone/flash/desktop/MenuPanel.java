/*
 * Hosts one of three bottom menu contents (effects, widgets or magic finger) as a desktop state
 * with enter and exit animations. setExtras picks the content type, and setInteractive then calls
 * show. show inflates or reuses the content view, sizes it for the bottom inset, hides the hotseat
 * or the widgets state, builds both animators and starts the enter one. setVisible later ends any
 * running enter animation and calls setOpenState. Passed true, setOpenState plays the exit
 * animator; passed false, it hides the panel at once; either way it then restores the hotseat or
 * widgets state. Insets arriving through setInsets resize and repad whichever content views exist.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.DesktopState;
import com.brileto.color.phone.ringtone.flash.GuideManager;
import com.brileto.color.phone.ringtone.flash.InsetsReceiver;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewFinder;

import java.util.Map;

public class MenuPanel extends FrameLayout implements DesktopState, InsetsReceiver {

  @SuppressLint("ClickableViewAccessibility")
  public MenuPanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    mLauncher = Launcher.getLauncher(context);
    // Only touches that reach the panel itself, not ones its content consumes, arrive here. While
    // a menu is open they dismiss it and are consumed. Magic finger content is never dismissed
    // this way, so the touch is returned unhandled.
    setOnTouchListener((v, event) -> {
      if(menuOpen && mContent != null && mContentType != ContentType.MAGIC_FINGER) {
        dismiss(true);
        return true;
      }

      return false;
    });
  }
  public MenuPanel(Context context) {
    this(context, null);
  }

  public MenuPanel(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Enter animator, rebuilt by animateIn on every show; setVisible ends it if it is still running.
   */
  private ValueAnimator mainAnimator;
  /**
   * Exit animator, built alongside the enter one. setOpenState(true) starts it, so show must have
   * run first or it is null.
   */
  private ValueAnimator secondaryAnimator;

  private Launcher mLauncher;

  /**
   * Distance the panel is pushed down while hidden. animateTranslation takes it from the device
   * profile, animateScale uses navigation bar height plus bottom inset, and updateHeights uses
   * content height plus inset.
   */
  private int translationOffset;

  private ContentType mContentType = ContentType.EFFECTS;
  /**
   * Set by show and cleared by setOpenState; the touch listener and isMenuOpen read it.
   */
  private boolean menuOpen;

  private int insetBottom;

  private MenuContent mContent;
  private View effectsView;
  private View widgetsView;
  private View magicFingerView;

  /**
   * Bottom paddings read from each layout right after inflation, so updatePaddings adds the inset
   * to the original value instead of stacking it on every call.
   */
  private int effectsPaddingBottom;
  private int widgetsPaddingBottom;
  private int magicFingerPaddingBottom;

  /**
   * Content heights taken from the layout params before the inset is added, kept so updateHeights
   * can recompute height plus the new inset.
   */
  private int effectsHeight;
  private int magicFingerHeight;

  public enum ContentType {
    EFFECTS, WIDGETS, MAGIC_FINGER
  }

  @Override
  public void setExtras(Map<String, Object> extras) {
    // A missing "content_type" falls back to EFFECTS. Any other value must be a ContentType, or the cast
    // throws.
    mContentType = extras.get("content_type") == null
        ? ContentType.EFFECTS
        : (ContentType) extras.get("content_type");
  }

  @Override
  public void setInteractive(boolean isInteractive) {
    // The flag is ignored: each call shows the content type last chosen by setExtras, so setExtras
    // has to run first for any type other than EFFECTS.
    show(mContentType);
  }

  @Override
  public void onEnter() {

  }

  @Override
  public void setOverlayEnabled(boolean enable) {

  }

  @Override
  public void setVisible(boolean isVisible) {
    // end() jumps the enter animation to its final frame and runs its end listener, which may
    // switch the launcher to MENU_PANEL, before the update listeners are dropped.
    if(mainAnimator != null && mainAnimator.isStarted()) {
      mainAnimator.end();
      mainAnimator.removeAllUpdateListeners();
    }
    setOpenState(isVisible);
  }

  @Override
  public void onExit() {
  }

  @Override
  public boolean isTransitionTo(DesktopState source) {
    // Reports a transition only when there is no source state.
    return source == null;
  }

  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public String getDescription() {
    return "MenuPanel";
  }

  public void dismiss(boolean hideWidgets) {
    // hideWidgets is not read; closing goes through the state manager's finishView with this
    // panel.
    mLauncher.getStateManager().finishView(true, this);
  }

  private void animateIn() {
    // Widgets content grows a bar in place; effects and magic finger slide up from below.
    if(mContentType == ContentType.WIDGETS) {
      animateScale();
    } else {
      animateTranslation();
    }
  }

  private void animateTranslation() {
    // Builds a 389 ms slide from translationOffset to 0 and a 195 ms slide back, both
    // decelerating. Each frame's fraction goes to the content, flagged true while entering and
    // false while leaving.
    translationOffset = mLauncher.getDeviceProfile().getTranslationOffset();
    ValueAnimator anim = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, translationOffset, 0f);
    anim.setDuration(389L);
    anim.setInterpolator(new DecelerateInterpolator());
    anim.addUpdateListener(animation -> {
      if(animation.isStarted() && mContent != null) {
        mContent.setAnimationProgress(animation.getAnimatedFraction(), true);
      }
    });
    anim.addListener(new AnimatorListenerAdapter2() {
      @Override public void onAnimationStart(Animator animation) {
        // Start fully opaque, unscaled and already at the offset, so the first frame is not drawn
        // at the rest position.
        setScaleX(1);
        setScaleY(1);
        setAlpha(1);
        setTranslationY(translationOffset);
      }

      @Override public void onAnimationEnd(Animator animation) {
        // Claim MENU_PANEL only if this panel is still the top view, so a view opened during the
        // animation keeps its state.
        if(mLauncher.getStateManager().getTopView() instanceof MenuPanel) {
          mLauncher.setState(Launcher.LauncherState.MENU_PANEL);
        }
      }
    });

    ValueAnimator out = ObjectAnimator.ofFloat(this, "translationY", 0f, translationOffset);
    out.setDuration(195L);
    out.setInterpolator(new DecelerateInterpolator());
    out.addUpdateListener(animation -> {
      if(animation.isStarted() && mContent != null) {
        mContent.setAnimationProgress(animation.getAnimatedFraction(), false);
      }
    });
    out.addListener(new AnimatorListenerAdapter2() {
      @Override public void onAnimationStart(Animator animation) {
        setTranslationY(0f);
      }

      @Override public void onAnimationEnd(Animator animation) {
        setVisibility(GONE);
        // Return to WORKSPACE only when the state manager has no top view left.
        if(mLauncher.getStateManager().getTopView() == null) {
          mLauncher.setState(Launcher.LauncherState.WORKSPACE);
        }
      }
    });

    mainAnimator = anim;
    secondaryAnimator = out;
  }

  private void animateScale() {
    // Here the offset is navigation bar height plus bottom inset; setOpenState(false) jumps to it
    // when hiding without animation.
    translationOffset = DisplayUtils.getNavigationBarHeight(AppContextHolder2.get())
        + insetBottom;
    // mContent must already be attached, which show ensures by calling addContentView before
    // animateIn.
    View bar = ViewFinder.find(mContent, R.id.ara);
    ValueAnimator anim = ObjectAnimator.ofFloat(bar, View.SCALE_X, 0.2f, 1);
    anim.setDuration(389L);
    anim.setInterpolator(new DecelerateInterpolator());
    anim.addUpdateListener(animation -> {
      if(animation.isStarted() && mContent != null) {
        // Bar alpha follows its scale: 0.2 maps to 0, 0.6 to 0.5 and 1 to 1. Vertical scale copies
        // the horizontal value, and the whole content fades with the animation fraction.
        bar.setAlpha(((float) animation.getAnimatedValue() - 0.2f) / 0.8f);
        bar.setScaleY((float) animation.getAnimatedValue());
        mContent.setAlpha(animation.getAnimatedFraction());
      }
    });
    anim.addListener(new AnimatorListenerAdapter2() {
      @Override public void onAnimationStart(Animator animation) {
        setTranslationY(0f);
      }

      @Override public void onAnimationEnd(Animator animation) {
        if(mLauncher.getStateManager().getTopView() instanceof MenuPanel) {
          mLauncher.setState(Launcher.LauncherState.MENU_PANEL);
        }
      }
    });

    ValueAnimator out = ObjectAnimator.ofFloat(bar, View.SCALE_X, 1, 0.2f);
    out.setDuration(195L);
    out.setInterpolator(new DecelerateInterpolator());
    out.addUpdateListener(animation -> {
      if(animation.isStarted() && mContent != null) {
        bar.setAlpha(((float) animation.getAnimatedValue() - 0.2f) / 0.8f);
        bar.setScaleY((float) animation.getAnimatedValue());
        mContent.setAlpha(1 - animation.getAnimatedFraction());
      }
    });
    out.addListener(new AnimatorListenerAdapter2() {
      @Override public void onAnimationEnd(Animator animation) {
        setVisibility(GONE);
        if(mLauncher.getStateManager().getTopView() == null) {
          mLauncher.setState(Launcher.LauncherState.WORKSPACE);
        }
        // Unlike the slide exit, the widgets exit drops all cached views, so the next show
        // inflates fresh ones.
        clearViews();
      }
    });

    mainAnimator = anim;
    secondaryAnimator = out;
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
  }

  public void addContentView(View view) {
    // Only one content view is attached at a time.
    removeAllViews();
    FrameLayout.LayoutParams lp = null;
    // Effects and magic finger share the profile's effects params: the base height is kept and the
    // inset added, so 600 plus a 48 px inset gives 648. Widgets fill the parent.
    if(mContentType == ContentType.EFFECTS) {
      lp = mLauncher.getDeviceProfile()
          .getEffectsLayoutParams(mLauncher);
      effectsHeight = lp.height;
      lp.height += insetBottom;
    } else if(mContentType == ContentType.MAGIC_FINGER) {
      lp = mLauncher.getDeviceProfile().getEffectsLayoutParams(mLauncher);
      magicFingerHeight = lp.height;
      lp.height += insetBottom;
    } else {
      lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
    addView(view, lp);
    // The view must implement MenuContent or this cast throws.
    mContent = (MenuContent) view;
    bringToFront();
  }

  private void show(ContentType contentType) {
    // Nothing is shown once the launcher is destroyed, and menuOpen stays unchanged.
    if(mLauncher.isDestroyed()) {
      return;
    }
    mLauncher.getDragController().setLocked(true);
    mLauncher.getDragController().setDragEnabled(true);

    // This switch reads the field while the next reads the parameter; the only caller passes the
    // field, so both agree.
    switch(mContentType) {
      case EFFECTS:
      case MAGIC_FINGER:
        mLauncher.getHotseatView().setVisibility(View.INVISIBLE);
        break;
      case WIDGETS:
        mLauncher.hideWidgetsState();
        break;
    }
    GuideManager.getInstance().setGuideEnabled(false);

    menuOpen = true;

    switch (contentType) {
      case EFFECTS:
        // Effects and widgets views are reused until clearViews runs; magic finger is inflated
        // anew on every show and its padding re-read.
        if(effectsView == null) {
          effectsView = LayoutInflater.from(mLauncher).inflate(R.layout.m3, this, false);
          effectsPaddingBottom = effectsView.getPaddingBottom();
        }
        addContentView(effectsView);
        break;
      case MAGIC_FINGER:
        magicFingerView = LayoutInflater.from(mLauncher).inflate(R.layout.m5, this, false);
        magicFingerPaddingBottom = magicFingerView.getPaddingBottom();
        addContentView(magicFingerView);
        break;
      case WIDGETS:
        if(widgetsView == null) {
          widgetsView = LayoutInflater.from(mLauncher).inflate(R.layout.menu_widgets, this, false);
          widgetsPaddingBottom = widgetsView.getPaddingBottom();
        }
        addContentView(widgetsView);
        break;
    }
    // Applies the current inset to the newly added view's padding.
    updatePaddings();

    // Cancelling a still-running exit would fire its end listener and hide the panel or clear the
    // views; removing the listeners first stops that.
    if(secondaryAnimator != null && secondaryAnimator.isStarted()) {
      secondaryAnimator.removeAllListeners();
      secondaryAnimator.cancel();
    }
    // animateIn creates mainAnimator, so it has to run before the start call below.
    animateIn();
    setVisibility(View.VISIBLE);
    startIconEnter();
    mainAnimator.start();
    if(mContent != null) {
      mContent.onShow();
    }
  }

  private void startIconEnter() {
    // Only widgets content animates launcher icons, over the same 389 ms as the enter; a null
    // animator is skipped.
    if(mContentType == ContentType.WIDGETS) {
      ValueAnimator anim = mLauncher.getStateManager()
          .createOpenAnimator(
          389);
      if (anim != null) {
        anim.start();
      }
    }
  }

  private void startIconExit() {
    // Exit counterpart of startIconEnter, matching the 195 ms exit duration.
    if(mContentType == ContentType.WIDGETS) {
      ValueAnimator anim = mLauncher.getStateManager()
          .createCloseAnimator(
          195);
      if (anim != null) {
        anim.start();
      }
    }
  }

  @Override public void setInsets(Rect insets) {
    // Only the bottom inset is kept.
    this.insetBottom = insets.bottom;
    updateHeights();
    updatePaddings();
  }

  private void updateHeights() {
    // If both views exist, the magic finger value is written last and wins for translationOffset.
    // For example, height 600 with inset 48 gives a layout height and offset of 648.
    if(effectsView != null) {
      LayoutParams lp = (LayoutParams) effectsView.getLayoutParams();
      translationOffset = effectsHeight + insetBottom;
      lp.height = translationOffset;
    }

    if(magicFingerView != null) {
      LayoutParams lp = (LayoutParams) magicFingerView.getLayoutParams();
      translationOffset = magicFingerHeight + insetBottom;
      lp.height = translationOffset;
    }
  }

  private void updatePaddings() {
    // Each bottom padding is its inflated base plus the inset, e.g. 24 plus 48 gives 72, so
    // repeated calls do not accumulate.
    if(effectsView != null) {
      effectsView.setPadding(effectsView.getPaddingLeft(),
          effectsView.getPaddingTop(),
          effectsView.getPaddingRight(),
          effectsPaddingBottom + insetBottom);
    }
    if(widgetsView != null) {
      widgetsView.setPadding(widgetsView.getPaddingLeft(),
          widgetsView.getPaddingTop(),
          widgetsView.getPaddingRight(),
          widgetsPaddingBottom + insetBottom);
    }
    if(magicFingerView != null) {
      magicFingerView.setPadding(magicFingerView.getPaddingLeft(),
          magicFingerView.getPaddingTop(),
          magicFingerView.getPaddingRight(),
          magicFingerPaddingBottom + insetBottom);
    }
  }

  private void setOpenState(boolean open) {
    // Both branches clear menuOpen and re-enable guides. With true, the content is told dismissal
    // started and the exit animator plays, which needs the animators from an earlier show. With
    // false, the panel cancels the launcher animation helper, jumps to the offset, hides, falls
    // back to WORKSPACE when nothing is on top and drops its views.
    menuOpen = false;
    GuideManager.getInstance().setGuideEnabled(true);
    if(open) {
      if(mContent != null) {
        mContent.onDismissStart();
      }
      startIconExit();
      secondaryAnimator.start();
    } else {
      mLauncher.getAnimationHelper().cancel();
      setTranslationY(translationOffset);
      setVisibility(GONE);
      if(mLauncher.getStateManager().getTopView() == null) {
        mLauncher.setState(Launcher.LauncherState.WORKSPACE);
      }
      clearViews();
    }
    // Undoes what show hid, chosen by the same content type.
    switch (mContentType) {
      case EFFECTS:
      case MAGIC_FINGER:
        mLauncher.getHotseatView().setVisibility(View.VISIBLE);
        break;
      case WIDGETS:
        mLauncher.showWidgetsState();
        break;
    }
  }

  private void clearViews() {
    // Height and padding fields are kept; they are overwritten when a view is next inflated or
    // added.
    effectsView = null;
    widgetsView = null;
    magicFingerView = null;
    mContent = null;
    removeAllViews();
  }

  public boolean isMenuOpen() {
    return menuOpen;
  }

  public boolean isMagicFingerContent() {
    return mContentType == ContentType.MAGIC_FINGER;
  }
}
