package com.brileto.color.phone.ringtone.flash.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.AnimationInfo;
import com.brileto.color.phone.ringtone.flash.GuideManager;

/**
 * A card over a dimmed screen, shown in its own window (LauncherFloatWindowManager). The
 * subclass gives the frame (inflateContent), the card's content (createView, placed in the
 * frame's card slot) and the icon (setupIcon). The views are made on the first bindButtons or
 * show, so that a subclass may set its fields first. A cancelable card goes on Back or on a tap
 * on the dim; dismissing it lets the guide queue go on.
 */
public abstract class FloatingDialog extends FloatWindowDialog {

    /** The dim behind the card. */
    public static final int backgroundColor = 0x99000000;

    protected View contentView;
    protected ImageView iconView;
    protected final boolean requestShowInPlace;
    private boolean built;

    public FloatingDialog(Context context, boolean requestShowInPlace) {
        super(context);
        this.requestShowInPlace = requestShowInPlace;
    }

    /** Inflates the frame of the card into parent (this view). */
    public abstract View inflateContent(LayoutInflater inflater, ViewGroup parent);

    /** The card's content, not attached. */
    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    /** Finds the icon view (iconView) in the content. */
    public void setupIcon() {
    }

    public boolean isCancelable() {
        return false;
    }

    /** The picture of the card's icon, or null to keep the layout's. */
    public Drawable getTopImageDrawable() {
        return null;
    }

    /** Binds the card's buttons; the base makes the views and binds a tap on the dim. */
    public void bindButtons(Context context) {
        build();
    }

    private void build() {
        if (built) {
            return;
        }
        built = true;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View frame = inflateContent(inflater, this);
        ViewGroup slot = findViewById(com.brileto.color.phone.ringtone.flash.R.id.extras10_floating_card);
        if (slot == null) {
            slot = this;
        }
        slot.addView(createView(inflater, slot));
        slot.setClickable(slot != this);
        // The card's views (icon slots, buttons) are looked up in the whole frame.
        contentView = frame;
        setupIcon();
        Drawable top = getTopImageDrawable();
        if (iconView != null && top != null) {
            iconView.setImageDrawable(top);
        }
        setBackgroundColor(backgroundColor);
        frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable()) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        build();
        WindowManager.LayoutParams params = getDefaultWindowLayoutParams();
        setLayoutParams(params);
        return params;
    }

    @Override
    public boolean refresh() {
        return true;
    }

    @Override
    public boolean handlesBackKey() {
        if (isCancelable()) {
            dismiss();
        }
        return true;
    }

    @Override
    public void dismiss() {
        LauncherFloatWindowManager.getInstance().dismiss(this);
        onDismissed(new AnimationInfo());
    }

    /** The card is gone: the guide queue goes on. */
    public void onDismissed(AnimationInfo info) {
        GuideManager.getInstance().showNext();
    }

    @Override
    public void onTipAction(AnimationInfo animationInfo) {
    }
}
