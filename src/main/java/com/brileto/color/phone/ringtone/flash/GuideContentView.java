/*
 * Guide view that inflates its layout into itself, shifts the content container 140dp left on
 * narrow screens, and turns swipe handling off.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

public class GuideContentView extends BaseGuideView {

    public GuideContentView(Context context) {
        super(context);
        View.inflate(context, R.layout.m9, this);
        if (DimenUtils.isNarrowScreen()) {
            offsetContentLeft();
        }
    }

    private void offsetContentLeft() {
        View container = findViewById(R.id.a6e);
        // A negative translation moves the container left without changing its layout bounds.
        container.setTranslationX(-DimenUtils.dpToPx(140.0F));
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }
}
