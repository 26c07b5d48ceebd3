/*
 * Builds a horizontally scrollable row with one tappable label per name in EFFECTS, each tagged
 * with its name. refresh, which MenuContent.onShow runs, marks the label whose tag equals the
 * current effect name. A tap stores the tapped name in preferences, logs it, has the launcher
 * apply it and refreshes the marks.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.PreferenceStore;
import com.brileto.color.phone.ringtone.flash.TransitionEffects;

/**
 * The desktop menu's "Effects": the page transition effects in a row; the current one is marked. A
 * tap chooses one: it is kept in pref transition.effect and the pages use it from then on.
 */
public class MenuContentEffects extends MenuContent implements View.OnClickListener {

    /** The effect names that TransitionEffects knows. */
    static final String[] EFFECTS = {"Classic", "Cube", "Roll", "Rotation", "Stack", "Windmill", "Flip",
            "Page", "Wave", "Bounce", "Extrusion", "Shrink"};

    private final LinearLayout row;

    public MenuContentEffects(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 16 dp turned into pixels for this display, used as padding on all four sides of every
        // label.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (String name : EFFECTS) {
            TextView item = new TextView(context);
            item.setText(name);
            // The tag carries the name, so refresh and onClick match a label without reading its
            // text.
            item.setTag(name);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(this);
            row.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        scroll.addView(row);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void refresh() {
        String current = TransitionEffects.getEffectName();
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView item = (TextView) row.getChildAt(i);
            // A current name that matches no tag leaves every label unmarked.
            boolean chosen = current.equals(item.getTag());
            item.setSelected(chosen);
            // The chosen label is opaque white, the rest translucent white.
            item.setTextColor(chosen ? Color.WHITE : 0x99FFFFFF);
        }
    }

    @Override
    public void onClick(View v) {
        // Every label in the row has a String tag, so this cast holds for clicks from the row.
        String name = (String) v.getTag();
        PreferenceStore.getInstance(AppContext.context).putString("transition.effect", name);
        Analytics.logEvent("Menu_Effects_Selected", "type", name);
        // Storing comes before applying and refreshing, so both run after the new name is saved.
        launcher.applyTransitionEffect();
        refresh();
    }
}
