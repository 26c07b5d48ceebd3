/*
 * A loading screen for game content with an icon, a title, a percentage text and a progress bar.
 * Construction inflates the layout and hides every part, and startAnimation fades them in and
 * fills the bar over a given time, while the caller updates the percentage text itself.
 */
package net.vallara.feast.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;

public class GameVendorLoadingView extends ConstraintLayout {
    public GameVendorLoadingView(Context context) {
        this(context, null, 0);
    }

    public GameVendorLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameVendorLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * All four children start fully transparent and the icon is also shifted 500 px up, so nothing
     * is visible until startAnimation runs; the two texts get their default strings here.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_feast_game_vendor_loading, this);
        ImageView iconView = getIconView();
        iconView.setAlpha(0);
        iconView.setTranslationY(-500);

        TextView titleView = getTitleView();
        titleView.setAlpha(0);
        titleView.setText(R.string.game_activity_loading_description);

        TextView loadingText = getLoadingTextView();
        loadingText.setAlpha(0);
        loadingText.setText(R.string.game_activity_loading);

        ProgressBar progressBar = getProgressBar();
        progressBar.setAlpha(0);
    }

    /**
     * Each getter looks the child up by id on every call instead of caching it.
     */
    public ImageView getIconView() {
        return findViewById(R.id.game_loading_page_icon);
    }

    private TextView getTitleView() {
        return findViewById(R.id.game_loading_page_title);
    }

    public TextView getLoadingTextView() {
        return findViewById(R.id.game_loading_page_loading_text);
    }

    private ProgressBar getProgressBar() {
        return findViewById(R.id.game_loading_page_loading_pb);
    }

    public void setIconImage(Bitmap icon) {
    }

    /**
     * Fades the icon, title, bar and text in over 300 ms while the icon slides from -500 to 0. The
     * bar then fills from 0 to 10000 over countdownTime, starting after the 300 ms fade, with
     * secondary progress set full behind it. Example: with 5000, the bar is full about 5300 ms
     * after the call.
     */
    public void startAnimation(long countdownTime) {
        ImageView iconView = getIconView();
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(iconView, PropertyValuesHolder.ofFloat("alpha", 0, 1), PropertyValuesHolder.ofFloat("translationY", -500, 0));
        animator1.setDuration(300);
        animator1.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(getTitleView(), "alpha", 0, 1);
        animator2.setDuration(300);
        animator2.start();

        ProgressBar progressBar = getProgressBar();
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(progressBar, "alpha", 0, 1);
        animator4.setDuration(300);
        animator4.start();

        ObjectAnimator animator6 = ObjectAnimator.ofFloat(getLoadingTextView(), "alpha", 0, 1);
        animator6.setDuration(300);
        animator6.start();

        progressBar.setMax(10000);
        progressBar.setIndeterminate(false);
        progressBar.setSecondaryProgress(10000);
        ObjectAnimator animator3 = ObjectAnimator.ofInt(progressBar, "progress", 0, 10000);
        animator3.setDuration(countdownTime);
        animator3.setStartDelay(300);
        animator3.start();

    }

}
