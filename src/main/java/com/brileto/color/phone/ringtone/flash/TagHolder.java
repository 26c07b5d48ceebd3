/*
 * Holds a row's tag TextView and styles it by tag type. A color chosen from the type becomes the
 * text color and, at reduced alpha, the fill of a rounded background, which is wrapped in a ripple
 * on newer platforms. Every call builds fresh drawables.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TagHolder extends RecyclerView.ViewHolder {
    public TextView tagText;

    public TagHolder(View itemView) {
        super(itemView);
        tagText = (TextView) itemView.findViewById(R.id.b2d);
    }

    public void applyTagStyle(Context context, int tagType) {
        // Types without a case keep this opaque white.
        int textColor = 0xffffffff;
        // Types 2 and 7 share a color, as do types 3 and 6.
        switch (tagType) {
            case 0:
                textColor = 0xff78c0c8;
                break;
            case 1:
                textColor = 0xffecb229;
                break;
            case 2:
            case 7:
                textColor = 0xffdb5182;
                break;
            case 3:
            case 6:
                textColor = 0xff40506a;
                break;
            case 4:
                textColor = 0xff6147df;
                break;
            case 5:
                textColor = 0xff518ced;
                break;
            default:
                break;
        }

        tagText.setTextColor(textColor);
        tagText.setGravity(Gravity.CENTER);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(DisplayUtils.dpToPx(2.0F));
        // The mask keeps the RGB bits and, for the opaque colors here, sets alpha to 0x19 (25 of
        // 255). For example, 0xff78c0c8 becomes 0x1978c0c8.
        shape.setColor(textColor & 0x19ffffff);
        // RippleDrawable exists only from API 21, so older versions get the shape without a
        // ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int clickColor = Color.GRAY;
            ColorStateList colorStateList = ColorStateList.valueOf(clickColor);
            // A gray press ripple over the shape; with a null mask the ripple is masked against
            // the shape.
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, shape, null);
            tagText.setBackground(rippleDrawable);
        } else {
            tagText.setBackground(new DrawableWrapper(shape));
        }
    }
}
