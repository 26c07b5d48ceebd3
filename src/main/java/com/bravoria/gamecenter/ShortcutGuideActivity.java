/*
 * Full-screen prompt with no transition animations, offering a home-screen shortcut for the Game
 * passed in the "EXTRA_GAME" extra. It finishes at once if the extra or the game's icon bitmap is
 * missing; otherwise it logs a show event and displays the icon. The action button records a play,
 * logs a click, shows a toast and launches the game when it is AdSession2's current package. The
 * close button just finishes.
 */
package com.bravoria.gamecenter;

import com.brileto.color.phone.ringtone.flash.R;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AdEventLogger;
import com.brileto.color.phone.ringtone.flash.AdSession2;
import com.brileto.color.phone.ringtone.flash.BaseActivity4;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.DrawableFactory;
import com.brileto.color.phone.ringtone.flash.GameIconLoader;
import com.brileto.color.phone.ringtone.flash.GameManager;
import com.brileto.color.phone.ringtone.flash.ToastUtils;

public class ShortcutGuideActivity extends BaseActivity4 {
    private ImageView iconView;
    private TextView actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resources disable the enter animation; the finish override does the same for the
        // exit.
        overridePendingTransition(0, 0);
        setContentView(R.layout.basketball_game_shortcut_guide);
        // The Game arrives through its Parcel constructor, so only packageId, title, icon URL, pic
        // URL and landscape are filled in.
        final Game game = getIntent().getParcelableExtra("EXTRA_GAME");
        if (game == null) {
            finish();
            return;
        }
        // The type value joins the title and the shortcut count, for example "Chess_3" for a game
        // titled Chess whose getShortcutTimes gives 3.
        AdEventLogger.logEvent("Game_Shortcut_Show", "type", game.getTitle() + "_" + GameManager.getInstance().getShortcutTimes(game));
        GameManager.getInstance().trackEvent("GamesCenter_Analysis", "User_Behavior", "Game_Shortcut_Show");
        Bitmap bitmap = GameIconLoader.loadIcon(game);
        // Without an icon there is nothing to show, so the activity closes before any view is
        // bound.
        if (bitmap == null) {
            finish();
            return;
        }

        iconView = findViewById(R.id.basketball_shortcut_guide_icon);
        iconView.setImageBitmap(bitmap);

        actionButton = findViewById(R.id.basketball_shortcut_guide_btn);
        actionButton.setBackgroundDrawable(DrawableFactory.createBackground(0xff028dff, DisplayUtils.dpToPx(3f), true));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameManager.getInstance().recordGamePlay(game);
                AdEventLogger.logEvent("Game_Shortcut_Click", "type", game.getTitle() + "_" + GameManager.getInstance().getShortcutTimes(game));
                GameManager.getInstance().trackEvent("GamesCenter_Analysis", "User_Behavior", "Game_Shortcut_Click");
                ToastUtils.show(game.getTitle() + " shortcut created");
                // Only the game AdSession2 treats as current is launched; for any other game the
                // button records, logs and closes.
                if (TextUtils.equals(game.getPackageId(), AdSession2.getCurrentPackageId())) {
                    AdSession2.launchGame();
                }
                finish();
            }
        });
        findViewById(R.id.basketball_shortcut_guide_close).setBackgroundDrawable(DrawableFactory.createBackground(0xff448aff, DisplayUtils.dpToPx(16f), true));
        findViewById(R.id.basketball_shortcut_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Marks the shortcut as shown in AdSession2 only when this prompt is for its current game,
        // at the moment the prompt is displayed rather than on click.
        if (TextUtils.equals(game.getPackageId(), AdSession2.getCurrentPackageId())) {
            AdSession2.markShortcutShown();
        }
    }

    @Override
    public void finish() {
        // Every exit path, including both buttons and the early returns in onCreate, goes through
        // here, so none of them animates.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
