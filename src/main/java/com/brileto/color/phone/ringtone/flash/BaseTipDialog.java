package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A tip card shown over a screen: an animated picture, a title, a content line and a description,
 * with an OK button and a close button. Subclasses give the texts and the animation and hear the
 * clicks; the card removes itself from its parent when closed (and after a while unless
 * isAutoDismiss is false).
 */
public abstract class BaseTipDialog extends FrameLayout implements View.OnClickListener {
    /** How the picture comes in. */
    public enum AnimationType {
        /** One layer that grows into place. */
        SingleLayer
    }

    private static final long AUTO_DISMISS_DELAY = 5000;

    private final View animView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView descriptionView;
    private final View okButton;
    private final View closeButton;
    private final View buttonsBar;
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public BaseTipDialog(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_tip_dialog, this, true);
        animView = findViewById(R.id.tip_anim);
        titleView = (TextView) findViewById(R.id.tip_title);
        contentView = (TextView) findViewById(R.id.axv);
        descriptionView = (TextView) findViewById(R.id.tip_description);
        okButton = findViewById(R.id.tip_ok);
        closeButton = findViewById(R.id.tip_close);
        buttonsBar = findViewById(R.id.tip_buttons);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        animView.setOnClickListener(this);
        setFocusableInTouchMode(true);
    }

    protected abstract String getTitle();

    protected abstract String getContent();

    protected abstract String getDescription();

    protected abstract AnimationType getAnimationType();

    /** The OK button was tapped (the card then closes). */
    protected void onOkClick(View v) {
    }

    /** The picture was tapped. */
    protected void onBodyClick(View v) {
    }

    /** The views are bound to the texts. */
    protected void bindViews() {
    }

    /** The picture view is bound. */
    protected void onBindContent(View animView) {
    }

    /** The card was closed. */
    protected void onHidden() {
    }

    /** The card left its window. */
    protected void onDetach() {
    }

    protected boolean isCancelableOnBack() {
        return true;
    }

    protected boolean isAutoDismiss() {
        return true;
    }

    /** A simple card has no buttons bar. */
    protected boolean isSimpleStyle() {
        return false;
    }

    protected boolean isCloseButtonVisible() {
        return true;
    }

    protected boolean hasButtonsBar() {
        return !isSimpleStyle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        titleView.setText(getTitle());
        contentView.setText(getContent());
        descriptionView.setText(getDescription());
        closeButton.setVisibility(isCloseButtonVisible() ? VISIBLE : GONE);
        buttonsBar.setVisibility(hasButtonsBar() ? VISIBLE : GONE);
        bindViews();
        onBindContent(animView);
        if (getAnimationType() == AnimationType.SingleLayer) {
            animView.setScaleX(0.6f);
            animView.setScaleY(0.6f);
            animView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
        if (isAutoDismiss()) {
            postDelayed(autoDismiss, AUTO_DISMISS_DELAY);
        }
        requestFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoDismiss);
        super.onDetachedFromWindow();
        onDetach();
    }

    @Override
    public void onClick(View v) {
        if (v == animView) {
            onBodyClick(v);
            return;
        }
        if (v == okButton) {
            onOkClick(v);
        }
        dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isCancelableOnBack()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Removes the card from its parent. */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            onHidden();
        }
    }
}
