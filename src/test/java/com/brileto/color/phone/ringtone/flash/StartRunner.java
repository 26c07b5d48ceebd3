/*
 * Runs as a JUnit test to start the app the way a home screen host would and to capture what it
 * shows. The test installs the eight fake apps in APPS in the shadow package manager and resolves
 * this package's HOME activity. It starts that activity, pumps the main looper with short real
 * sleeps, and writes a PNG of the decor view and an indented text dump of the view tree into
 * target/. Native graphics mode makes drawing produce real pixels, and the qualifiers fix the
 * screen size and density. The helpers are static and take a Context or Activity.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The start command: does the host's part of starting the app and no more. Robolectric creates the
 * manifest's Application; this installs a few launchable apps in the package manager, starts the
 * activity that answers the HOME intent, lets it run, and writes target/screen.png and
 * target/view-tree.txt.
 *
 *     mvn -B -o test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartRunner {

    /** package, activity, label */
    static final String[][] APPS = {
            {"com.example.phone", "com.example.phone.DialerActivity", "Phone"},
            {"com.example.messages", "com.example.messages.ConversationsActivity", "Messages"},
            {"com.example.camera", "com.example.camera.CameraActivity", "Camera"},
            {"com.example.browser", "com.example.browser.BrowserActivity", "Browser"},
            {"com.example.calendar", "com.example.calendar.CalendarActivity", "Calendar"},
            {"com.example.clock", "com.example.clock.ClockActivity", "Clock"},
            {"com.example.gallery", "com.example.gallery.GalleryActivity", "Gallery"},
            {"com.example.music", "com.example.music.PlayerActivity", "Music"},
    };

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // The apps are installed before startHome, so the package manager already lists them when
        // the home activity is created.
        installApps(app);
        Activity home = startHome(app).get();
        settle();
        File target = new File("target");
        // The target directory is relative to the working directory. mkdirs leaves an existing
        // directory unchanged, and its result is ignored.
        target.mkdirs();
        writeScreen(home, new File(target, "screen.png"));
        writeViewTree(home, new File(target, "view-tree.txt"));
        System.out.println("Home activity: " + home.getClass().getName()
                + "; wrote target/screen.png and target/view-tree.txt");
    }

    /** Installs launchable apps (MAIN/LAUNCHER activities with labels) in the shadow package manager. */
    static void installApps(Context context) {
        // For each row this registers a package and one exported activity that has a MAIN/LAUNCHER
        // filter. The label is set on both the ApplicationInfo and the ActivityInfo, and the
        // activity's applicationInfo points at the package's object.
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        for (String[] a : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = a[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = a[0];
            info.applicationInfo.nonLocalizedLabel = a[2];
            info.applicationInfo.enabled = true;
            pm.installPackage(info);
            ComponentName component = new ComponentName(a[0], a[1]);
            ActivityInfo activity = pm.addActivityIfNotPresent(component);
            activity.nonLocalizedLabel = a[2];
            activity.exported = true;
            activity.applicationInfo = info.applicationInfo;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    /** Builds and starts this app's activity that answers the HOME intent. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> startHome(Context context) throws ClassNotFoundException {
        // The query is restricted to this app's own package, so another installed home app is
        // never picked. When several activities match, the first one returned is used. When none
        // match, an IllegalStateException is thrown.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(home, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("No activity of " + context.getPackageName() + " answers the HOME intent");
        }
        ActivityInfo info = found.get(0).activityInfo;
        // The component is set explicitly, and the class is loaded by name. setup() then drives
        // the activity through creation to a resumed, visible state.
        home.setComponent(new ComponentName(info.packageName, info.name));
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
        return Robolectric.buildActivity(cls, home).setup();
    }

    /** Runs the main looper and gives background start-up work time to finish. */
    static void settle() throws InterruptedException {
        // Twenty rounds of idling plus a 50 ms sleep give about one second of real time. During
        // that time background threads can post their results, and the next idle delivers them.
        // The final idle runs whatever the last sleep let them post.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void writeScreen(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        // A size of zero means no layout pass has happened yet. The root is then measured and laid
        // out at the display size: at xxhdpi (density 3), 411dp x 891dp gives 1233 x 2673 pixels.
        if (width == 0 || height == 0) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
            height = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void writeViewTree(Activity activity, File file) throws IOException {
        // This PrintWriter constructor creates the file or truncates it, and the dump is written
        // as UTF-8.
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            dump(activity.getWindow().getDecorView(), 0, out);
        }
    }

    /**
     * Writes one line per view in pre-order, indented by two spaces per depth, for example "
     * android.widget.FrameLayout id/content [0,0 1233x2673]". Visibility, text and content
     * description are appended only when the view is not visible, has non-empty text or has a
     * description.
     */
    private static void dump(View view, int depth, PrintWriter out) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                // Looking up the name of an id that has no resource entry throws, so the numeric
                // id is printed instead.
                line.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" id=").append(view.getId());
            }
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) {
            line.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
