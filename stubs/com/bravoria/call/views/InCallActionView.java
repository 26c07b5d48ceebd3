// Stand-in for com.bravoria.call.views.InCallActionView of the colour call screen library (not in
// the first commit): the answer and refuse buttons of a call-screen theme, labelled as the theme
// says.
package com.bravoria.call.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.ContactTheme;

public class InCallActionView extends LinearLayout {
    private final TextView refuseView;
    private final TextView answerView;
    private boolean autoRun = true;

    public InCallActionView(Context context) {
        this(context, null);
    }

    public InCallActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        refuseView = button(context, 0xFFE53935, "Decline");
        answerView = button(context, 0xFF43A047, "Answer");
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(refuseView, lp);
        addView(answerView, new LayoutParams(lp));
    }

    private static TextView button(Context context, int color, String label) {
        TextView view = new TextView(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(color);
        view.setBackground(bg);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setText(label);
        // One line, made smaller where the button is narrow (a theme card's miniature).
        view.setMaxLines(1);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, 8, 14, 1, TypedValue.COMPLEX_UNIT_SP);
        return view;
    }

    /** Whether the buttons pulse on their own (off in still previews). */
    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }

    public void setTheme(ContactTheme theme) {
        if (!TextUtils.isEmpty(theme.getAnswerLabel())) {
            answerView.setText(theme.getAnswerLabel());
        }
        if (!TextUtils.isEmpty(theme.getRefuseLabel())) {
            refuseView.setText(theme.getRefuseLabel());
        }
    }
}
