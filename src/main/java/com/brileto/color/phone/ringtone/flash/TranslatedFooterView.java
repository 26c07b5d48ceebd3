/*
 * A guide footer with no divider, whose title is shifted by DimenUtils.dp(140) in the negative
 * direction when the layout is right-to-left.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

public class TranslatedFooterView extends BaseGuideView {
    public TranslatedFooterView(Context context) {
        super(context);
        inflate(context, R.layout.eu, this);
        if (DimenUtils.isRtl()) {
            offsetTitle();
        }
    }

    private void offsetTitle() {
        View title = findViewById(R.id.a6e);
        title.setTranslationX(-DimenUtils.dp(140));
    }

    @Override
    protected boolean showsDivider() {
        return false;
    }
}
