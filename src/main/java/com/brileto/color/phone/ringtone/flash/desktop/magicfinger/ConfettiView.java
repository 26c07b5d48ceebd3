/*
 * A full-parent overlay view that draws a list of particles and, when touch is enabled, sends each
 * touch gesture to the particle that the down event hit. hide() only sets a flag and asks the
 * parent for layout. The view listens to its parent's layout changes, and during that layout pass
 * a hidden view removes itself and unregisters the listener. A view attached without a particle
 * list hides itself at once, because onDraw and ACTION_DOWN iterate the list directly.
 */
package com.brileto.color.phone.ringtone.flash.desktop.magicfinger;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brileto.color.phone.ringtone.flash.ConfettiParticle;
import com.brileto.color.phone.ringtone.flash.R;

import java.util.Iterator;
import java.util.List;

public class ConfettiView extends View implements View.OnLayoutChangeListener {
  private boolean touchEnabled;
  private List<ConfettiParticle> particles;
  private boolean hidden;
  private ConfettiParticle touchedParticle;

  public static ConfettiView create(Context context) {
    ConfettiView view = new ConfettiView(context, null);
    // The overlay covers the whole parent.
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Elevation exists only from API 21, so older devices keep the default drawing order.
      view.setElevation(context.getResources().getDimensionPixelOffset(R.dimen.fp));
    }
    return view;
  }

  public ConfettiView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setParticles(List<ConfettiParticle> particles) {
    this.particles = particles;
  }

  public void setTouchEnabled(boolean on) {
    this.touchEnabled = on;
  }

  /**
   * The guard means repeated calls request only one layout; the actual removal waits for
   * onLayoutChange.
   */
  public void hide() {
    if (!this.hidden) {
      this.hidden = true;
      getParent().requestLayout();
    }
  }

  /**
   * Only clears the flag; a view that a layout pass already removed is not re-added, and its
   * listener is not re-registered.
   */
  public void show() {
    this.hidden = false;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The parent is cast without a check, so the view must be attached under a ViewGroup. Removing
    // the listener before adding it keeps a single registration if the view is attached to the
    // same parent again.
    ViewGroup parent = (ViewGroup) getParent();
    parent.removeOnLayoutChangeListener(this);
    parent.addOnLayoutChangeListener(this);
    if (this.particles == null) {
      hide();
    }
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                             int oldBottom) {
    if (this.hidden) {
      ViewParent parent = getParent();
      if (parent != null && (parent instanceof ViewGroup)) {
        ViewGroup parentGroup = (ViewGroup) parent;
        // removeViewInLayout fits here because this runs during the parent's layout pass, where a
        // plain removeView would request another layout.
        parentGroup.removeViewInLayout(this);
        parentGroup.removeOnLayoutChangeListener(this);
        parentGroup.invalidate();
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!this.hidden) {
      // save/restore undoes any canvas state the particles change while drawing.
      canvas.save();
      for (ConfettiParticle particle : this.particles) {
        particle.draw(canvas);
      }
      canvas.restore();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;
    if (this.touchEnabled) {
      switch (event.getAction()) {
        // DOWN picks the first particle in list order whose hit test passes.
        case MotionEvent.ACTION_DOWN:
          Iterator it = this.particles.iterator();
          while (it.hasNext()) {
            ConfettiParticle particle = (ConfettiParticle) it.next();
            if (particle.hitTest(event)) {
              this.touchedParticle = particle;
              handled = true;
              break;
            }
          }
          break;
        case MotionEvent.ACTION_UP:
        // UP and CANCEL both end the gesture; clearing the held particle means MOVE events are
        // ignored until a later DOWN hits a particle.
        case MotionEvent.ACTION_CANCEL:
          if (this.touchedParticle != null) {
            this.touchedParticle.onTouchUp(event);
            this.touchedParticle = null;
            handled = true;
          }
          break;
        case MotionEvent.ACTION_MOVE:
          if (this.touchedParticle != null) {
            this.touchedParticle.onTouchMove(event);
            handled = true;
          }
          break;
      }
    }
    // Events no particle consumed fall through to the default View handling, as do all events
    // while touch is disabled.
    return handled || super.onTouchEvent(event);
  }
}
