package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The content tip over the desktop: the current item of its type (trivia question, fun fact,
 * would-you-rather) with a close button; closing tells the tips manager (which may first show an
 * ad) and the manager removes the overlay.
 */
@SuppressLint("ViewConstructor")
public class TipsViewBase extends FrameLayout {

    private final TipsActions actions;
    private final ContentRotator rotator;
    private final TextView text;
    private DesktopTipsContent.GameType gameType;
    private boolean paused;

    public TipsViewBase(Launcher launcher, TipsActions actions, ContentRotator rotator) {
        super(launcher);
        this.actions = actions;
        this.rotator = rotator;
        setBackgroundColor(0x99000000);
        setClickable(true);
        LinearLayout card = new LinearLayout(launcher);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        int pad = DisplayUtils.dpToPx(20f);
        card.setPadding(pad, pad, pad, pad);
        text = new TextView(launcher);
        text.setTextColor(0xFF212121);
        card.addView(text);
        TextView close = new TextView(launcher);
        close.setText(R.string.tips_close);
        close.setGravity(Gravity.END);
        close.setPadding(0, pad, 0, 0);
        close.setOnClickListener(v -> actions.shouldDelay(true));
        card.addView(close);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        lp.leftMargin = lp.rightMargin = pad;
        addView(card, lp);
    }

    public void setContent(DesktopTipsContent.ContentType type, DesktopTipsContent.GameType gameCode) {
        gameType = type == DesktopTipsContent.ContentType.GAME ? gameCode : null;
        text.setText(rotator.current());
    }

    public DesktopTipsContent.GameType getGameType() {
        return gameType;
    }

    /** The tip stays on screen while an ad shows over it. */
    public void pause() {
        paused = true;
    }

    public void dismissContent(boolean fromUser) {
        actions.setSuppressed(fromUser);
    }
}
