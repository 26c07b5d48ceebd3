package com.brileto.color.phone.ringtone.flash.desktop.effect.view;

import android.content.Context;
import android.view.View;

/**
 * The background of a workspace page while a transition effect moves the page (each CellLayout
 * owns one); effects may transform it along with the page.
 */
public class TransitionBgView extends View {

    public TransitionBgView(Context context) {
        super(context);
    }
}
