/*
 * Static helpers that color, hide or restore the status and navigation bars for an Activity
 * window. Some helpers check the platform level, while others check FeatureFlags2.enabled; when a
 * window bar cannot be colored, a placeholder view sized to the bar height is colored instead. The
 * remaining helpers find the Activity behind a Context and report whether an Activity is finished.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brileto.color.phone.ringtone.flash.view.InsettableFrameLayout;

/**
 * This class handling the status bar and navigation bar of the phone activity.
 */
public class SystemBarUtils {

    /**
     * Change status bar color to white
     * @param activity activity
     */
    public static void setLightStatusBar(Activity activity) {
        // setSystemUiVisibility replaces every other system UI flag on the decor view with the
        // light status bar flag alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemBarUtils.setTransparentStatusBar(activity);
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            SystemBarUtils.setStatusBarColor(activity, activity.getResources().getColor(R.color.ps));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTransparentStatusBar(Activity activity) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, and FLAG_TRANSLUCENT_STATUS cleared, for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(activity, android.R.color.white));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Same steps as setStatusBarColor; below API 21 both do nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    public static void setStatusBarAlpha(Activity activity, float alpha) {
        if (FeatureFlags2.enabled) {
            // Gives white with the given alpha, scaled to 0–255 and truncated, so alpha 0.5 gives
            // (int) 127.5 = 127.
            activity.getWindow().setStatusBarColor(Color.argb((int) (255 * alpha), 255, 255, 255));
        }
    }

    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Activity activity) {
        Window window = activity.getWindow();
        // Clears the flag only if the window currently has it set.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setNavigationBarAlpha(Activity activity, float alpha) {
        if (FeatureFlags2.enabled) {
            // Gives black with the given alpha; alpha 1.0 gives an opaque 255.
            activity.getWindow().setNavigationBarColor(Color.argb((int) (255 * alpha), 0, 0, 0));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setNavigationBarColor(Activity activity, int color) {
        // When the flag is off, the placeholder route is used instead, and it only acts below API
        // 21; on newer devices with the flag off, this call does nothing.
        if (FeatureFlags2.enabled) {
            activity.getWindow().setNavigationBarColor(color);
        } else {
            setNavigationBarPlaceholderColor(activity, color);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setNavigationBarBlack(Activity activity) {
        // Does nothing when the flag is off, so it never reaches the placeholder route.
        if (FeatureFlags2.enabled) {
            setNavigationBarColor(activity, Color.BLACK);
        }
    }

    public static void setStatusBarPlaceholderColor(Activity activity, int color) {
        View placeholder = ViewUtils.findView(activity, R.id.b53);
        if (placeholder != null) {
            // A color of 0, which is fully transparent, hides the placeholder rather than painting
            // it.
            if (color == 0) {
                placeholder.setVisibility(View.GONE);
            } else {
                int statusBarHeight = DimenUtils.getStatusBarHeight(activity);
                // Hides the placeholder when the status bar height is reported as 0, so it never
                // takes up space.
                if (statusBarHeight == 0) {
                    placeholder.setVisibility(View.GONE);
                } else {
                    InsettableFrameLayout.LayoutParams lp =
                            new InsettableFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // InsetMode.NONE stops the inset layout from adding window insets on top of
                    // the explicit bar height.
                    lp.insetMode = InsettableFrameLayout.LayoutParams.InsetMode.NONE;
                    lp.height = statusBarHeight;
                    placeholder.setLayoutParams(lp);
                    lp.gravity = Gravity.TOP;
                    placeholder.setBackgroundColor(color);
                    placeholder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static void setNavigationBarPlaceholderColor(Activity activity, int color) {
        // Runs only below API 21, where the window has no navigation bar color of its own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View placeholder = ViewUtils.findView(activity, R.id.av2);
            if (placeholder != null) {
                if (color == 0) {
                    placeholder.setVisibility(View.GONE);
                } else {
                    int navBarHeight = DimenUtils.getNavigationBarHeight(activity);
                    if (navBarHeight == 0) {
                        placeholder.setVisibility(View.GONE);
                    } else {
                        InsettableFrameLayout.LayoutParams lp =
                                new InsettableFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.insetMode = InsettableFrameLayout.LayoutParams.InsetMode.NONE;
                        lp.height = navBarHeight;
                        placeholder.setLayoutParams(lp);
                        lp.gravity = Gravity.BOTTOM;
                        placeholder.setBackgroundColor(color);
                        placeholder.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public static void setImmersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decor = activity.getWindow().getDecorView();
            // These flags replace all others on the decor view, and the sticky flag lets the bars
            // appear briefly when the user swipes from an edge.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static Activity getActivity(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextThemeWrapper) {
                return asActivity(((ContextThemeWrapper) context).getBaseContext());
            } else if (context instanceof android.support.v7.view.ContextThemeWrapper) {
                return asActivity(((android.support.v7.view.ContextThemeWrapper) context).getBaseContext());
            } else if (context instanceof android.support.v7.widget.TintContextWrapper) {
                return asActivity(((android.support.v7.widget.TintContextWrapper) context).getBaseContext());
            }
        }
        return null;
    }

    private static Activity asActivity(Context base) {
        return base instanceof Activity ? (Activity) base : null;
    }

    /**
     * @return true if the activity is null, finishing or destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        // Before API 17, isDestroyed is not available, so a live activity that is not finishing
        // gives false.
        if (activity != null && !activity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isDestroyed();
            }
            return false;
        }
        return true;
    }
}
