/*
 * A BaseCard prompt with a two-line title and a three-line description, and no image or icon.
 * bindViews replaces the description text with the a3w string split into a regular-font part and a
 * heavy-font part. A positive click runs the caller's action before the base click handling.
 * Dismissal marks REMOVE_SEARCH_BAR_TIP finished so the guide queue goes on, and showing hands the
 * window to FeatureFlags2.setupWindow.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.FontManager.FontType;
import com.brileto.color.phone.ringtone.flash.game.luckydraw.CustomTypefaceSpan;

public class RemoveSearchBarCard extends BaseCard {

    private Runnable action;

    public RemoveSearchBarCard(Context context, Runnable action) {
        super(context);
        this.action = action;
    }

    @Override
    protected int getTitleMaxLines() {
        return 2;
    }

    @Override
    protected int getDescMaxLines() {
        return 3;
    }

    @Override
    protected GuideText getTitleSpec() {
        final TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.ib, value, true);
        final float size = value.getFloat();
        return new GuideText(getResources().getString(R.string.a3x), getResources().getColor(R.color.hp), size);
    }

    @Override
    protected GuideText getDescSpec() {
        final TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.i8, value, true);
        final float size = value.getFloat();
        // The text set here is later overwritten: bindViews sets the text of R.id.z_ after
        // super.bindViews.
        return new GuideText("test", getResources().getColor(R.color.hp), size);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        TextView desc = (TextView) cardView.findViewById(R.id.z_);
        // Converting the parsed HTML with toString keeps only the plain characters and drops any
        // markup styling.
        String text = Html.fromHtml(getResources().getString(R.string.a3w)).toString();
        // The split point is the first "1" in the text. For example, in "Remove in 1 step"
        // numIndex is 10, so [0,10) gets the regular font and [10,16) the heavy one. The string
        // must contain "1": indexOf returns -1 otherwise, and setSpan rejects that end index.
        int numIndex = text.indexOf("1");
        Typeface regular = FontManager.getTypeface(FontType.CUSTOM_FONT_REGULAR);
        Typeface bold = FontManager.getTypeface(FontType.CUSTOM_FONT_BLACK);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // EXCLUSIVE_INCLUSIVE spans stretch to cover text inserted at their end but not at their
        // start.
        builder.setSpan(new CustomTypefaceSpan("", regular), 0, numIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new CustomTypefaceSpan("", bold), numIndex, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        desc.setText(builder);
    }

    @Override
    protected ButtonSpec getPositiveButtonSpec() {
        return new ButtonSpec(getResources().getColor(R.color.q6), Color.WHITE, getResources().getString(R.string.a47), (int) getResources().getDimension(R.dimen.hn));
    }

    @Override
    protected ButtonSpec getNegativeButtonSpec() {
        return new ButtonSpec(getResources().getColor(R.color.hs), getResources().getColor(R.color.ht), getResources().getString(R.string.ki), (int) getResources().getDimension(R.dimen.hn));
    }

    @Override
    protected GuideText getImageSpec() {
        return null;
    }

    @Override
    protected Drawable getIconDrawable() {
        return null;
    }

    @Override
    protected void onPositiveClick(View view) {
        // The action runs first, so its effect happens before the base click handling and any
        // dismissal that follows.
        action.run();
        super.onPositiveClick(view);
    }

    /**
     * Returns whatever BaseCard.show reports about whether the card was shown.
     */
    public static boolean show(Context context, Runnable action) {
        return new RemoveSearchBarCard(context, action).show();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Remove, Cancel or Back: the tip is done and the guide queue goes on.
        GuideManager.getInstance().finish(GuideManager.GuideType.REMOVE_SEARCH_BAR_TIP);
    }

    @Override
    protected void onShow() {
        super.onShow();
        FeatureFlags2.setupWindow(dialog.getWindow());
    }
}
