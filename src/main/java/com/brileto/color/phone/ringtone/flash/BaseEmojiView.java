/*
 * Emoji view whose setActive updates the base view first and then its presenter, which must be an
 * EmojiPresenter or the cast fails.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

public class BaseEmojiView extends BaseView {

    public BaseEmojiView(Context context, SubMenuWrapper wrapper, ViewConfig config) {
        super(context, wrapper, config);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        ((EmojiPresenter) getPresenter()).setActive(active);
    }
}
