/*
 * Keeps one process-wide record of the floating window on screen (current) and two flags, enabled
 * and suppressed, that gate only the built-in guide windows. Each typed show method maps its enum
 * to a text resource and goes through showGuideText, which builds a GuideWindow and passes it to
 * show(FloatWindowDialog). That path checks the overlay grant, dismisses a different current
 * window, then adds or re-shows the new one. The many dismiss and hide variants all end in
 * dismiss(FloatWindowDialog) or hide(FloatWindowDialog) on current.
 */
package com.brileto.color.phone.ringtone.flash.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AnimationInfo;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SystemCheckUtils;

/**
 * Shows the floating windows that sit over other apps: the guide dialogs the code builds
 * ({@link FloatWindowDialog}) and the built-in guide windows named by a type (a hint that tells
 * the user what to do on a system screen, e.g. which launcher to pick). One window shows at a
 * time; showing another dismisses the current one. Windows need the draw-over-apps grant.
 */
public class LauncherFloatWindowManager {
    private static final String TAG = "LauncherFloatWindow";

    /**
     * Every value maps to a text in textFor; the three Huawei values share one text.
     */
    public enum WindowType {
        SET_AS_DEFAULT, SET_AS_DEFAULT_HUAWEI_EMUI_4_1, SET_AS_DEFAULT_HUAWEI_KITKAT, SET_AS_DEFAULT_HUAWEI_UP_M,
        NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN, SCREEN_FLASH
    }

    public enum Type {
        NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN
    }

    public enum FloatWindowType {
        WIZARD, BOOST_TIP
    }

    public enum GuideType {
        APP_LOCK
    }

    /**
     * Created eagerly; current and both flags are shared by every caller with no locking, and
     * since the calls touch views they belong on the main thread.
     */
    private static final LauncherFloatWindowManager INSTANCE = new LauncherFloatWindowManager();

    /**
     * The window last shown through show; it may be hidden (GONE) and still set, and it is cleared
     * only by dismissing that same dialog.
     */
    private FloatWindowDialog current;
    /** While disabled (or suppressed), typed guide windows are not shown. */
    private boolean enabled = true;
    private boolean suppressed;

    public static LauncherFloatWindowManager getInstance() {
        return INSTANCE;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    // The code's own dialogs.

    /** Adds the dialog over other apps; false when the grant is missing or adding fails. */
    public boolean show(FloatWindowDialog dialog) {
        // Without the draw-over-apps grant nothing changes: the current window stays as it is and
        // false is returned.
        if (dialog == null || !SystemCheckUtils.canDrawOverlays(dialog.getContext())) {
            return false;
        }
        // Showing the dialog that is already current skips the dismiss, so it is not removed and
        // added again.
        if (current != null && current != dialog) {
            dismiss();
        }
        // A dialog still attached, such as one hidden by hide, is made visible instead of being
        // added twice, which WindowManager rejects.
        if (dialog.getParent() != null) {
            dialog.setVisibility(View.VISIBLE);
            current = dialog;
            return true;
        }
        try {
            windowManager(dialog.getContext()).addView(dialog, dialog.getLayoutParams());
            // current is set only after addView succeeds, so a failed add leaves no current
            // window, because the old one was already dismissed above.
            current = dialog;
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot add float window: " + e);
            return false;
        }
    }

    /** Hides the dialog but keeps it added, so show brings it back. */
    public void hide(FloatWindowDialog dialog) {
        if (dialog != null) {
            // current is kept, so isShowing turns false while show(dialog) can bring the same view
            // back.
            dialog.setVisibility(View.GONE);
        }
    }

    /** Removes the dialog. */
    public void dismiss(FloatWindowDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog.getParent() != null) {
            try {
                // removeViewImmediate removes the window before returning, so a following show can
                // add a new one at once.
                windowManager(dialog.getContext()).removeViewImmediate(dialog);
            } catch (RuntimeException e) {
                Log.w(TAG, "Cannot remove float window: " + e);
            }
        }
        // Dismissing a dialog other than current leaves current alone.
        if (current == dialog) {
            current = null;
        }
    }

    // The current window.

    public boolean isShowing() {
        // A window hidden with hide is still current but counts as not showing.
        return current != null && current.getParent() != null && current.getVisibility() == View.VISIBLE;
    }

    public void dismiss() {
        dismiss(current);
    }

    /** Removes the current window; the argument says whether it may animate out (it goes at once). */
    public void dismiss(boolean animated) {
        dismiss(current);
    }

    public void hide() {
        hide(current);
    }

    public void hideFloatWindows() {
        dismiss(current);
    }

    public void hideFloatWindow(boolean animated, boolean keep) {
        // keep true hides the window so it can come back; false removes it.
        if (keep) {
            hide(current);
        } else {
            dismiss(current);
        }
    }

    public void refreshFloatWindow() {
        // The current window decides through refresh whether it stays; false removes it, and
        // GuideWindow always returns true.
        if (current != null && !current.refresh()) {
            dismiss(current);
        }
    }

    public void setVisible(boolean visible) {
        if (current != null) {
            current.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Clears what a previous guide left, before a new one starts. */
    public void prepare() {
        dismiss(current);
        suppressed = false;
    }

    public void reset() {
        dismiss(current);
        suppressed = false;
        // Unlike prepare, this also turns enabled back on, so guide windows can show again.
        enabled = true;
    }

    public void release() {
        dismiss(current);
    }

    public void setFloatWindowEnabled(boolean enabled) {
        this.enabled = enabled;
        // Turning the flag off removes the current window of any kind, though the flag itself
        // blocks only the typed guide windows, not dialogs passed straight to show.
        if (!enabled) {
            dismiss(current);
        }
    }

    public void setAutoShow(boolean autoShow) {
        setFloatWindowEnabled(autoShow);
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
        if (suppressed) {
            dismiss(current);
        }
    }

    public void setActive(boolean active) {
        if (!active) {
            dismiss(current);
        }
    }

    // Built-in guide windows.

    private boolean showGuideText(Context context, int textResId, boolean fullScreen) {
        // Either flag blocks a new guide window without touching the one already on screen.
        if (!enabled || suppressed) {
            return false;
        }
        // Each call builds a new GuideWindow from the application context, so a repeated call
        // replaces the previous guide window rather than reusing it.
        return show(new GuideWindow(context.getApplicationContext(), textResId, fullScreen));
    }

    private static int textFor(WindowType type) {
        switch (type) {
            case SET_AS_DEFAULT:
                return R.string.shared_guide_set_as_default;
            case SET_AS_DEFAULT_HUAWEI_EMUI_4_1:
            case SET_AS_DEFAULT_HUAWEI_KITKAT:
            case SET_AS_DEFAULT_HUAWEI_UP_M:
                return R.string.shared_guide_set_as_default_settings;
            case NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN:
                return R.string.shared_guide_notification_access;
            // SCREEN_FLASH shares the default branch, so any value without its own case gets the
            // screen-flash text.
            case SCREEN_FLASH:
            default:
                return R.string.shared_guide_screen_flash;
        }
    }

    public boolean showWithType(Context context, WindowType type, boolean fullScreen) {
        return showGuideText(context, textFor(type), fullScreen);
    }

    public boolean showWindow(Context context, WindowType type, boolean fullScreen) {
        return showGuideText(context, textFor(type), fullScreen);
    }

    public boolean showFullScreenTip(Context context, WindowType type, boolean animated) {
        return showGuideText(context, textFor(type), true);
    }

    public boolean showFullScreenGuide(Context context, Type type, boolean animated) {
        return showGuideText(context, R.string.shared_guide_notification_access, true);
    }

    public boolean showGuide(Context context, GuideType type, boolean fullScreen) {
        return showGuideText(context, R.string.shared_guide_app_lock, fullScreen);
    }

    public boolean show(Context context, FloatWindowType type, boolean fullScreen, Object extra) {
        return showFloatWindow(context, type, fullScreen, extra);
    }

    public boolean showFloatWindow(Context context, FloatWindowType type, boolean fullScreen, Object extra) {
        // Any type other than BOOST_TIP, WIZARD included, gets the set-as-default text.
        int text = type == FloatWindowType.BOOST_TIP ? R.string.shared_guide_boost_tip : R.string.shared_guide_set_as_default;
        return showGuideText(context, text, fullScreen);
    }

    /** A hint card at the bottom of the screen (over a dim background when full screen); a tap closes it. */
    static class GuideWindow extends FloatWindowDialog {
        /**
         * Fixed at construction; both the dim background and the window height follow it.
         */
        private final boolean fullScreen;
        /**
         * Built on the first getLayoutParams call and returned as the same object afterwards.
         */
        private WindowManager.LayoutParams params;

        GuideWindow(Context context, int textResId, boolean fullScreen) {
            super(context);
            this.fullScreen = fullScreen;
            float density = context.getResources().getDisplayMetrics().density;
            // 16 dp in pixels; at density 2.0 that is 32 px, used around the card and above the
            // button.
            int pad = Math.round(16 * density);
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setBackgroundColor(0xFF263238);
            card.setPadding(pad, pad, pad, pad);
            TextView text = new TextView(context);
            text.setText(textResId);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            card.addView(text);
            TextView button = new TextView(context);
            button.setText(R.string.shared_guide_got_it);
            button.setTextColor(0xFF80D8FF);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setPadding(0, pad, 0, 0);
            button.setGravity(Gravity.END);
            card.addView(button);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            addView(card, lp);
            if (fullScreen) {
                // Semi-transparent black (alpha 0x99, 153 of 255) over the screen behind, filling
                // the area around the card.
                setBackgroundColor(0x99000000);
            }
            // The card and its text take no clicks themselves, so a tap anywhere in the window
            // reaches this listener and closes it.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        @Override
        public boolean refresh() {
            return true;
        }

        @Override
        public WindowManager.LayoutParams getLayoutParams() {
            if (params == null) {
                params = new WindowManager.LayoutParams();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Full screen covers the whole display; otherwise the window is only as tall as
                // the card, anchored at the bottom.
                params.height = fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                params.format = PixelFormat.TRANSLUCENT;
                // From Android O on, overlay windows of ordinary apps must use
                // TYPE_APPLICATION_OVERLAY; older releases take TYPE_PHONE.
                params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
                // FLAG_NOT_FOCUSABLE leaves key input, back included, with the app behind; the
                // small window adds FLAG_NOT_TOUCH_MODAL so touches outside it reach the screen
                // below, while the full-screen one takes every touch.
                params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | (fullScreen ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
            return params;
        }

        @Override
        public void dismiss() {
            // Goes through the manager so current is cleared along with the removal.
            LauncherFloatWindowManager.getInstance().dismiss(this);
        }

        @Override
        public void onTipAction(AnimationInfo animationInfo) {
            dismiss();
        }
    }
}
