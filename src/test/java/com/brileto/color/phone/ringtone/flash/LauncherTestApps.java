package com.brileto.color.phone.ringtone.flash;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** Test help: launchable apps in the shadow package manager, the HOME start and the icons shown. */
final class LauncherTestApps {

    private LauncherTestApps() {
    }

    /** Installs a package with one MAIN/LAUNCHER activity labelled label. */
    static ComponentName install(Context context, String pkg, String label) {
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.enabled = true;
        app.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = app;
        spm.installPackage(pi);
        ComponentName cn = new ComponentName(pkg, pkg + ".MainActivity");
        ActivityInfo ai = spm.addActivityIfNotPresent(cn);
        ai.nonLocalizedLabel = label;
        ai.exported = true;
        ai.enabled = true;
        spm.addOrUpdateActivity(ai);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, filter);
        return cn;
    }

    /** The seven apps the desktop tests lay out (the dock and the first page). */
    static final String[] APPS = {"Calculator", "Camera", "Clock", "Contacts", "Gallery", "Maps", "Music"};

    /** Installs each label as com.example.(label in lower case). */
    static void installAll(Context context, String... labels) {
        for (String label : labels) {
            install(context, "com.example." + label.toLowerCase(), label);
        }
    }

    /** The guide manager is one per process: guides earlier tests left active or queued would hold a new one. */
    static void noGuides() {
        GuideManager.getInstance().setGuideEnabled(true);
        for (int i = 0; i < 20 && GuideManager.getInstance().getContext().hasActiveGuide(); i++) {
            GuideManager.getInstance().dismiss();
        }
    }

    /** The text view on screen under view that reads text, or null. */
    static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Intent homeIntent(Context context) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setClass(context, Launcher.class);
    }

    /** The HOME start of a returning user: the first-run welcome is past (its own mark). */
    static ActivityController<Launcher> startHome(Context context) {
        returningUser(context);
        // The icons' shadow renderer is one per process; its canvas was an earlier test's.
        try {
            java.lang.reflect.Field renderer = ShadowRenderer.class.getDeclaredField("instance");
            renderer.setAccessible(true);
            renderer.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(Launcher.class, homeIntent(context)).setup();
    }

    /** Marks the welcome seen, as the welcome itself does once its loading page has shown. */
    static void returningUser(Context context) {
        PreferenceStore.get(context).putBoolean("seen_loading", true);
    }

    /** The shortcut views of a page or of the dock. */
    static List<View> icons(ViewGroup cells) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            View v = cells.getChildAt(i);
            if (v.getTag() instanceof ShortcutInfo2) {
                out.add(v);
            }
        }
        return out;
    }

    /** label -> "container/screen/x,y" of every shortcut shown. */
    static List<String> layout(Launcher launcher) {
        List<String> out = new ArrayList<>();
        for (View v : icons(launcher.getHotseat())) {
            out.add(label(v) + "@dock/" + ((CellLayout.LayoutParams) v.getLayoutParams()).cellX);
        }
        for (int p = 0; p < launcher.getWorkspace().getPageCount(); p++) {
            for (View v : icons((ViewGroup) launcher.getWorkspace().getPageAt(p))) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
                out.add(label(v) + "@page" + p + "/" + lp.cellX + "," + lp.cellY);
            }
        }
        java.util.Collections.sort(out);
        return out;
    }

    static String label(View v) {
        return ((TextView) v).getText().toString();
    }
}
