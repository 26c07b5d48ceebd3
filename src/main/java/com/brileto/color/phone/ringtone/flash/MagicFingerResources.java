/*
 * Maps pack names to keys and stores the selected key in the main preferences. It installs the
 * matching touch effect on the launcher only when all of that pack's frame files exist on disk.
 * KEYS and FRAME_COUNTS are parallel by position, so a key's index gives the number of frames to
 * check and fetch. download fills the pack's folder from the remote server and reports the result
 * on the main thread; isReady, and so createEffect, then see the new files.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The magic-finger packs: which one is selected, where its files are (an icon and numbered frame
 * images under files/magic_finger/KEY/), downloading them, and making the selected pack the
 * launcher's touch effect. The download server is the remote-config setting
 * Application/MagicFinger/ResourceUrl (no default: without it downloads fail).
 */
public final class MagicFingerResources {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    static final String PREF_SELECTED = "magic.finger.selected";
    public static final String NONE = "none";

    /** Pack keys, in menu order, with their frame counts. */
    private static final List<String> KEYS = Arrays.asList(
            "bounce", "drift", "fadein", "flip", "glow", "jitter", "orbit", "pulse", "roll", "rotatespin",
            "scaleturn", "shake", "shimmer", "slideleft", "spinhalf", "spiral", "sweeparc", "tilt", "twinkle",
            "wobble", "zoomin");
    /**
     * Must keep the same length and order as KEYS: pulse is entry 7 in both, so it has 4 frames,
     * 0.png to 3.png.
     */
    private static final int[] FRAME_COUNTS = {1, 3, 1, 1, 1, 1, 3, 4, 1, 4, 4, 3, 1, 4, 1, 4, 1, 3, 2, 1, 1};

    private MagicFingerResources() {
    }

    public static ArrayList<String> getOptions() {
        return new ArrayList<>(KEYS);
    }

    public static String toKey(String option) {
        // Lower-cases in a fixed locale and drops spaces and underscores, so "Rotate Spin" and
        // "rotate_spin" both give "rotatespin"; null gives NONE.
        return option == null ? NONE : option.trim().toLowerCase(Locale.US).replace(" ", "").replace("_", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AppContext.PREFS_MAIN, Context.MODE_PRIVATE);
    }

    public static String getSelected() {
        // Without a saved choice this is NONE.
        return prefs(AppContext.getContext()).getString(PREF_SELECTED, NONE);
    }

    public static void saveSelected(Context context, String key) {
        // Stored normalized, so the saved value always matches toKey and can be looked up in KEYS.
        prefs(context).edit().putString(PREF_SELECTED, toKey(key)).apply();
    }

    /** Makes key the running launcher's touch effect ("none" turns it off). */
    public static void applySelected(String key) {
        Launcher launcher = Launcher.getLauncher(AppContext.getContext());
        if (launcher != null) {
            // NONE and unknown or incomplete packs give a null effect, and that null is what gets
            // set.
            launcher.setTouchEffect(createEffect(launcher, toKey(key)));
        }
    }

    /** The effect of a pack whose files are present, else null. */
    public static BitmapEffect createEffect(Launcher launcher, String key) {
        // Expects an already normalized key, as applySelected passes; a raw name such as "Rotate
        // Spin" is not found and gives null.
        int index = KEYS.indexOf(key);
        if (index < 0 || !isReady(launcher, key)) {
            return null;
        }
        // Because of the index check above, only "zoomin" reaches the default branch.
        switch (key) {
            case "bounce": return new BounceEffect(launcher, key);
            case "drift": return new DriftEffect(launcher, key);
            case "fadein": return new FadeInEffect(launcher, key);
            case "flip": return new FlipEffect(launcher, key);
            case "glow": return new GlowEffect(launcher, key);
            case "jitter": return new JitterEffect(launcher, key);
            case "orbit": return new OrbitEffect(launcher, key);
            case "pulse": return new PulseEffect(launcher, key);
            case "roll": return new RollEffect2(launcher, key);
            case "rotatespin": return new RotateSpinEffect(launcher, key);
            case "scaleturn": return new ScaleTurnEffect(launcher, key);
            case "shake": return new ShakeEffect(launcher, key);
            case "shimmer": return new ShimmerEffect(launcher, key);
            case "slideleft": return new SlideLeftEffect(launcher, key);
            case "spinhalf": return new SpinHalfEffect(launcher, key);
            case "spiral": return new SpiralEffect(launcher, key);
            case "sweeparc": return new SweepArcEffect(launcher, key);
            case "tilt": return new TiltEffect(launcher, key);
            case "twinkle": return new TwinkleEffect(launcher, key);
            case "wobble": return new WobbleEffect(launcher, key);
            default: return new ZoomInEffect(launcher, key);
        }
    }

    private static File dir(Context context, String key) {
        return new File(new File(context.getFilesDir(), "magic_finger"), toKey(key));
    }

    /** The pack's icon image. */
    public static String getFilePath(Context context, String key) {
        return new File(dir(context, key), "icon.png").getAbsolutePath();
    }

    /** Frame index of the pack root. */
    public static String getFramePath(Context context, String root, int index) {
        return new File(dir(context, root), index + ".png").getAbsolutePath();
    }

    /** Whether every frame file of the pack is present. */
    public static boolean isReady(Context context, String key) {
        int index = KEYS.indexOf(toKey(key));
        if (index < 0) {
            return false;
        }
        // Only frames are checked, not the icon. A zero-length file counts as missing, which
        // matches fetch failing on an empty download.
        for (int i = 0; i < FRAME_COUNTS[index]; i++) {
            File f = new File(getFramePath(context, key, i));
            if (!f.exists() || f.length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches the pack's icon and frames from the configured server (BASE/KEY/icon.png,
     * BASE/KEY/N.png) on a background thread; the callback runs on the main thread.
     */
    public static void download(final String option, final Callback callback) {
        final Context context = AppContext.getContext();
        final String key = toKey(option);
        final String base = RemoteConfig.getString("", "Application", "MagicFinger", "ResourceUrl");
        final Handler main = new Handler(Looper.getMainLooper());
        final int index = KEYS.indexOf(key);
        // Both outcomes are posted rather than called directly, so the callback always runs on the
        // main thread and only after download has returned.
        if (TextUtils.isEmpty(base) || index < 0) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure();
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The icon comes first, then the frames in order, and the loop stops at the first
                // failed file. For pulse, a good run makes five requests, while a failure on 1.png
                // stops after three.
                boolean ok = fetch(base + "/" + key + "/icon.png", new File(getFilePath(context, key)));
                for (int i = 0; ok && i < FRAME_COUNTS[index]; i++) {
                    ok = fetch(base + "/" + key + "/" + i + ".png", new File(getFramePath(context, key, i)));
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }, "MagicFingerDownload").start();
    }

    private static boolean fetch(String url, File out) {
        HttpURLConnection conn = null;
        try {
            out.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 15 seconds, which ends in the exception
            // path.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 fails before a file is opened, so an existing file at this
            // path stays as it was.
            if (conn.getResponseCode() != 200) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until the stream ends.
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            } finally {
                os.close();
                in.close();
            }
            // An empty body counts as failure even with status 200.
            return out.length() > 0;
        } catch (Exception e) {
            // Any error, including a timeout, deletes what was partly written, so a half-written
            // frame is not left for isReady to accept.
            out.delete();
            return false;
        } finally {
            if (conn != null) {
                // Released on every path, success or failure.
                conn.disconnect();
            }
        }
    }
}
