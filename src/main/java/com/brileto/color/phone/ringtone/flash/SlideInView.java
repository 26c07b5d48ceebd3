package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

/**
 * Guide view inflated from its layout; on tablets the left element is shifted further left.
 */
public class SlideInView extends BaseGuideView {

    public SlideInView(Context context) {
        super(context);
        inflate(context, R.layout.js, this);
        if (DimenUtils.isTablet()) {
            shiftLeftElement();
        }
    }

    /**
     *  the element on the left side should be translated further to the left.
     */
    private void shiftLeftElement() {
        View leftElement = findViewById(R.id.a6e);
        // On tablets the left element moves 140 dp left, converted to pixels for the current
        // density.
        leftElement.setTranslationX(-DimenUtils.dpToPx(140.0F));
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isSwipeable() {
        return false;
    }
}
