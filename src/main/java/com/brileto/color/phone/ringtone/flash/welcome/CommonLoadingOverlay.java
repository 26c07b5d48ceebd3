/*
 * Full-screen loading overlay that swallows touches and cycles frame drawables every 400 ms while
 * attached. Because the key is fixed at "launcherFlash", which matches no case, both frame lookups
 * take their default branch. requestDismiss waits until the ticker has counted at least four
 * ticks, about 1.6 s after attach. Dismissal is only reported to the listener as an immediate
 * pause followed by resume; the overlay does not remove itself.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.LauncherApplication;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewDimmer;

public class CommonLoadingOverlay extends RelativeLayout {
    private static final String TAG = CommonLoadingOverlay.class.getSimpleName();

    /**
     * Counts ticks since attach, the first at 400 ms; it is never reset, so it keeps its value
     * after detach.
     */
    private int frameIndex;
    /**
     * Set when dismissal is requested before tick 4; the ticker then dismisses on its next tick.
     */
    private boolean dismissRequested;

    private ImageView loadingImage;
    private TextView messageView;

    private int[] loadingFrames;

    private Pausable dismissListener;

    private Handler handler = new Handler();
    /**
     * Each tick either dismisses and stops posting, or shows the next frame and reposts itself.
     * Example: with four frames, tick 5 shows frame 5 % 4 = 1. Posting also stops when no frames
     * exist.
     */
    private Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            frameIndex++;

            if (frameIndex >= 4 && dismissRequested) {
                dismissRequested = false;
                dismiss();
            } else if (loadingFrames != null && loadingFrames.length > 0) {
                int frameRes = loadingFrames[frameIndex % loadingFrames.length];
                loadingImage.setImageResource(frameRes);
                handler.postDelayed(this, 400);
            }
        }
    };

    {
        // Runs after the super constructor, so getResources and getContext are usable.
        initLoadingFrames();
    }

    public CommonLoadingOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initLoadingFrames() {
        // Matches no case label, so the default frames are chosen.
        String loadingRes = "launcherFlash";
        Resources resources = getResources();
        String pkgName = getContext().getPackageName();

        switch (loadingRes) {
            case "launcher":
                // getIdentifier returns 0 when a name is not found, so a missing drawable yields a
                // 0 resource id in the array.
                loadingFrames = new int[] {
                        resources.getIdentifier("ic_loading_1", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_2", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_3", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_4", "drawable", pkgName),
                };
                break;
            case "launcherEmoji":
                loadingFrames = new int[] {
                        resources.getIdentifier("ic_loading_1_emoji", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_2_emoji", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_3_emoji", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_4_emoji", "drawable", pkgName),
                };
                break;
            case "launcherCookie":
                loadingFrames = new int[] {
                        resources.getIdentifier("ic_loading_1_cookie", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_2_cookie", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_3_cookie", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_4_cookie", "drawable", pkgName),
                };
                break;
            case "launcherChocolate":
                loadingFrames = new int[]{
                        resources.getIdentifier("ic_loading_1_coco", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_2_coco", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_3_coco", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_4_coco", "drawable", pkgName)
                };
                break;
            case "launcherSP":
                // Five frames here; the modulo in the ticker handles any length.
                loadingFrames = new int[]{
                        resources.getIdentifier("ic_loading_1_pop", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_2_pop", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_3_pop", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_4_pop", "drawable", pkgName),
                        resources.getIdentifier("ic_loading_5_pop", "drawable", pkgName)
                };
                break;
            default:
                loadingFrames = new int[] {
                        R.drawable.a3c,
                        R.drawable.a3d, R.drawable.a3e, R.drawable.a3f
                };
                break;
        }
    }

    /**
     * Gives the frame shown before the first tick; each case matches frame 0 of the same set, and
     * the default a3c matches the default list.
     */
    private int getFirstLoadingPictureRes() {
        String loadingRes = "launcherFlash";
        Resources resources = getResources();
        String pkgName = getContext().getPackageName();

        int firstLoadingPic = R.drawable.a3c;
        switch (loadingRes) {
            case "launcher":
                firstLoadingPic = resources.getIdentifier("ic_loading_1", "drawable", pkgName);
                break;
            case "launcherEmoji":
                firstLoadingPic = resources.getIdentifier("ic_loading_1_emoji", "drawable", pkgName);
                break;
            case "launcherCookie":
                firstLoadingPic = resources.getIdentifier("ic_loading_1_cookie", "drawable",pkgName);
                break;
            case "launcherChocolate":
                firstLoadingPic = resources.getIdentifier("ic_loading_1_coco", "drawable",pkgName);
                break;
            case "launcherSP":
                firstLoadingPic = resources.getIdentifier("ic_loading_1_pop", "drawable",pkgName);
                break;
            default:
                break;
        }

        return firstLoadingPic;
    }

    public void setContent(String content) {
        // messageView is set in onFinishInflate, so this may only be called after inflation.
        messageView.setText(content);
    }

    public void setOnDismissListener(Pausable listener) {
        this.dismissListener = listener;
    }

    /**
     * Dismisses at once if four ticks have passed; otherwise defers to the ticker.
     */
    public void requestDismiss() {
        Logger.debug("Welcome.test", "requestDismiss");
        if (frameIndex >= 4) {
            dismiss();
        } else {
            dismissRequested = true;
        }
    }

    private void dismiss() {
        if (dismissListener != null) {
            // pause and resume are called back to back, since no exit animation runs here.
            dismissListener.pause();
            dismissListener.resume();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingImage = (ImageView) findViewById(R.id.aaa);
        messageView = (TextView) findViewById(R.id.sg);

        // Sets the first frame now, because the ticker first changes the image only at 400 ms.
        loadingImage.setImageResource(getFirstLoadingPictureRes());

        // On these variants the two views are dimmed; otherwise the first is only hidden.
        if (LauncherApplication.isLauncherEmoji() ||
                LauncherApplication.isLauncherChocolate() ||
                LauncherApplication.isLauncherSP() ||
                LauncherApplication.isLauncherCookie() ||
                LauncherApplication.isLauncher() || LauncherApplication.isLauncherLollipop()
                || LauncherApplication.isLauncherLive() ||
                LauncherApplication.isLauncherHoroscope()) {
            new ViewDimmer(this, R.id.aa9, R.id.aa_)
                    .applyDim();
        } else {
            findViewById(R.id.aa9).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts ticking on each attach; detach removes the pending tick.
        handler.postDelayed(frameTicker, 400);
        Analytics.logEvent("Opening_Loading_Showed");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every pending post on this handler, including the ticker.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consume all touch events
        return true;
    }

    /**
     * Always true; there is no condition that blocks dismissal.
     */
    public boolean canDismiss() {
        return true;
    }
}
