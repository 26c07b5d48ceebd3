/*
 * Transforms only pages with positive progress: they slide by the page width, shrink toward 0.66
 * scale and fade. Pages at zero or negative progress keep their current values, and
 * getAdjacentPages reports only the previous page.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

import java.util.ArrayList;
import java.util.List;

public class StackEffect extends TransitionEffect {

    public StackEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetView(View view, TransitionBgView bgView) {
        if (view != null) {
            view.setTranslationX(0);
            view.setAlpha(1);
            view.setScaleX(1);
            view.setScaleY(1);
        }
    }

    @Override
    protected void applyTransform(View view, TransitionBgView bgView, float progress) {
        // Nothing is set for zero or negative progress, so those pages rely on the base class
        // resets at move start and transition end.
        if (progress > 0) {
            view.setTranslationX((isRtl ? -1 : 1) * progress * getPageWidth());
            // Scale falls from 1 at progress 0 to 0.66 at progress 1; at 0.5 it is 0.66 + 0.17 =
            // 0.83.
            float s = 0.66f + 0.33999997f * (1 - Math.abs(progress));
            view.setScaleX(s);
            view.setScaleY(s);
            view.setAlpha(1 - Math.abs(progress));
        }
    }

    @Override
    public List<Integer> getAdjacentPages(int index) {
        List<Integer> pages = new ArrayList<>(2);
        if (index > 0) {
            pages.add(index - 1);
        }
        return pages;
    }

    @Override
    public String toString() {
        return "Stack";
    }
}
