// Stand-in for com.bravoria.call.views.ThemePreviewWindow of the colour call screen library (not in
// the first commit): a miniature incoming-call screen showing a theme's look (colour layer, cover
// image) under a caller name and number.
package com.bravoria.call.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.CallScreenItem;
import com.brileto.color.phone.ringtone.flash.R;

public class ThemePreviewWindow extends FrameLayout {

    public enum PreviewType {
        PREVIEW, CALL
    }

    private final View effectLayer;
    private final ImageView imageCover;
    private final LinearLayout callView;
    private final TextView nameView;
    private final TextView numberView;
    private PreviewType previewType = PreviewType.CALL;

    public ThemePreviewWindow(Context context) {
        this(context, null);
    }

    public ThemePreviewWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        effectLayer = new View(context);
        effectLayer.setId(R.id.ng);
        addView(effectLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageCover = new ImageView(context);
        imageCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        callView = new LinearLayout(context);
        callView.setOrientation(LinearLayout.VERTICAL);
        callView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView = new TextView(context);
        nameView.setText("Incoming call");
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(18);
        numberView = new TextView(context);
        numberView.setText("555-0100");
        numberView.setTextColor(Color.WHITE);
        callView.addView(nameView);
        callView.addView(numberView);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.topMargin = (int) (48 * getResources().getDisplayMetrics().density);
        addView(callView, lp);
    }

    /** A PREVIEW is a miniature (a card in a list): the caller lines are smaller and nearer the top. */
    public void setPreviewType(PreviewType type) {
        this.previewType = type;
        boolean small = type == PreviewType.PREVIEW;
        nameView.setTextSize(small ? 10 : 18);
        numberView.setTextSize(small ? 9 : 14);
        ((LayoutParams) callView.getLayoutParams()).topMargin =
                (int) ((small ? 12 : 48) * getResources().getDisplayMetrics().density);
        callView.requestLayout();
    }

    /** Shows the theme's look: a colour per built-in type; media themes show their cover image. */
    public void setPreview(CallScreenItem item) {
        int color;
        switch (item == null ? CallScreenItem.TYPE_NONE : item.getType()) {
            case CallScreenItem.TYPE_LED:
                color = 0xFF1E88E5;
                break;
            case CallScreenItem.TYPE_TECH:
                color = 0xFF00897B;
                break;
            case CallScreenItem.TYPE_NONE:
                color = 0xFF424242;
                break;
            default:
                color = 0xFF000000;
                break;
        }
        effectLayer.setBackgroundColor(color);
    }

    public void setCornerRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public ImageView getImageCover() {
        return imageCover;
    }

    public View getCallView() {
        return callView;
    }
}
