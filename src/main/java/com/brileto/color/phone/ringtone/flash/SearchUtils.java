/*
 * Static helpers for opening contacts, SMS, the dialer and installed apps through intents, loading
 * a bitmap from a content URI, telling plain text from a web address, cross-fading between views,
 * and resolving backslash escapes in strings. openContact, sendSms and dialNumber start an
 * activity only when one resolves for the intent. switchVisibleView keeps the shown index in a
 * static field that every call shares. unescapeJava wraps unescapeJavaInto, which writes into a
 * StringWriter.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

public class SearchUtils {
    public static final Uri CONTACT_DATA_URI = ContactsContract.Data.CONTENT_URI;
    /**
     * Columns requested from the contacts data table: row id, lookup key, display name, MIME type,
     * data value, contact id and photo references.
     */
    public static final String[] CONTACT_PROJECTION = new String[]{"_id", "lookup", "display_name", "mimetype", "data1", "contact_id", "photo_id", "photo_thumb_uri"};
    /**
     * Index of the view that switchVisibleView last made visible; it starts at 0, so views[0] is
     * taken as shown before the first switch.
     */
    private static int currentIndex = 0;

    public static void openContact(Context context, long contactID) {
        // The id is appended as a path segment, e.g. id 42 gives the contacts content URI ending
        // in /42.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactID));
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(contactUri);
        // resolveActivity returns null when no app handles the intent; the call is then skipped
        // instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void sendSms(Context context, String number) {
        // SENDTO with an smsto URI opens a messaging app addressed to the number without sending
        // anything.
        Uri smsUri = Uri.parse("smsto:" + number);
        Intent intent = new Intent("android.intent.action.SENDTO", smsUri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void dialNumber(Context context, String number) {
        // DIAL fills the dialer with the number; the user still has to place the call.
        Uri numberUri = Uri.parse("tel:" + number);
        Intent intent = new Intent("android.intent.action.DIAL", numberUri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    static Bitmap loadBitmapFromUri(Context context, String uriString) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(uriString));
            // decodeStream returns null for data it cannot decode, so null is returned; a URI that
            // cannot be opened throws and is caught below.
            Bitmap photo = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
            bitmap = photo;
        } catch (Exception e) {
            // Any failure leaves the result null.
        }
        return bitmap;
    }

    public static List<AppEntry> getTrendingItems() {
        // Delegates to the shared ShortcutLoader with the shared BindOptions and a null first
        // argument.
        BindOptions options = BindOptions.getInstance();
        ShortcutLoader loader = ShortcutLoader.getInstance(AppContextHolder2.getContext());
        return loader.getActivityList(null, options);
    }

    static void launchAppByPackage(String packageId) {
        PackageInfo packageInfo = null;
        try {
            // A package that is not installed throws NameNotFoundException, which is logged and
            // leaves packageInfo null, so nothing launches.
            packageInfo = AppContextHolder2.getContext().getPackageManager().getPackageInfo(packageId, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (packageInfo != null) {
            Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
            resolveIntent.addCategory("android.intent.category.LAUNCHER");
            resolveIntent.setPackage(packageInfo.packageName);
            // Only launcher activities of that package are queried, and the first match is
            // started.
            List<ResolveInfo> packages = AppContextHolder2.getContext().getPackageManager().queryIntentActivities(resolveIntent, 0);
            if (packages != null && !packages.isEmpty()) {
                ResolveInfo resolveInfo = packages.get(0);
                if (resolveInfo != null) {
                    // className receives the package name and name the activity class; together
                    // they form the explicit component.
                    String className = resolveInfo.activityInfo.packageName;
                    String name = resolveInfo.activityInfo.name;
                    Intent launchIntent = new Intent("android.intent.action.MAIN");
                    launchIntent.addCategory("android.intent.category.LAUNCHER");
                    launchIntent.setComponent(new ComponentName(className, name));
                    // FLAG_ACTIVITY_NEW_TASK, needed because the context is not an activity.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    ActivityLauncher.launchActivity(AppContextHolder2.getContext(), launchIntent);
                }
            }
        }
    }

    public static boolean isPlainQuery(String s) {
        // Needs at least two characters and, after double quotes are removed, must not match
        // Patterns.WEB_URL; "ab" is plain, "a" is not, and a web address in quotes still counts as
        // one.
        return s.length() >= 2 && !Patterns.WEB_URL.matcher(s.replace("\"", "")).matches();
    }

    public static void switchVisibleView(final View[] views, final int newIndex) {
        // Calling with the index already shown does nothing, so no animation restarts.
        if (currentIndex != newIndex) {
            final int lastIndex = currentIndex;
            currentIndex = newIndex;
            // Both views are set to fixed start states, the old one at full size and opacity and
            // the new one at zero, so the animation starts from known values even if an earlier
            // one was cut off.
            views[lastIndex].setAlpha(1.0f);
            views[lastIndex].setScaleX(1.0f);
            views[lastIndex].setScaleY(1.0f);
            views[lastIndex].setVisibility(View.VISIBLE);
            views[newIndex].setAlpha(0.0f);
            views[newIndex].setScaleX(0.0f);
            views[newIndex].setScaleY(0.0f);
            views[newIndex].setVisibility(View.VISIBLE);
            ObjectAnimator fadeOut = ObjectAnimator.ofPropertyValuesHolder(views[lastIndex], PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f));
            fadeOut.setInterpolator(new DecelerateInterpolator());
            fadeOut.setDuration(300);
            ObjectAnimator fadeIn = ObjectAnimator.ofPropertyValuesHolder(views[newIndex], PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f));
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(300);
            AnimatorSet animatorSet = new AnimatorSet();
            // Both 300 ms animators run in parallel, the old view shrinking and fading while the
            // new one grows in.
            animatorSet.playTogether(fadeOut, fadeIn);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The check compares the shared index with this call's old index, so if a
                    // later call switched back to lastIndex before this animation ended,
                    // visibility is left alone. Only indices 0 to 2 are swept, so views needs at
                    // least three entries; e.g. going from 0 to 2 hides views 0 and 1 and shows
                    // view 2.
                    if (currentIndex != lastIndex) {
                        views[lastIndex].setVisibility(View.INVISIBLE);
                        views[newIndex].setVisibility(View.VISIBLE);
                        for (int i = 0; i < 3; i++) {
                            if (!(i == lastIndex || i == newIndex)) {
                                views[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            });
            animatorSet.start();
        }
    }

    public static String unescapeJava(String str) {
        // A null input gives a null result.
        if (str == null) {
            return null;
        }
        try {
            StringWriter writer = new StringWriter(str.length());
            unescapeJavaInto(writer, str);
            return writer.toString();
        } catch (IOException ioe) {
            // The catch wraps the checked IOException that unescapeJavaInto declares, turning it
            // into an unchecked exception.
            throw new RuntimeException(ioe);
        }
    }

    // Resolves backslash escapes, including four-digit \\u sequences; a trailing lone backslash is kept.
    private static void unescapeJavaInto(Writer out, String str) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        } else if (str != null) {
            int sz = str.length();
            StringBuilder unicode = new StringBuilder(4);
            boolean hadSlash = false;
            boolean inUnicode = false;
            int i = 0;
            while (i < sz) {
                char ch = str.charAt(i);
                // After a backslash-u, the next four characters are collected and parsed as hex
                // into one char; non-hex digits throw RuntimeException, and a string that ends
                // before four are collected writes nothing for that escape.
                if (inUnicode) {
                    unicode.append(ch);
                    if (unicode.length() == 4) {
                        try {
                            out.write((char) Integer.parseInt(unicode.toString(), 16));
                            unicode.setLength(0);
                            inUnicode = false;
                            hadSlash = false;
                        } catch (NumberFormatException nfe) {
                            throw new RuntimeException("Unable to parse unicode value: " + unicode, nfe);
                        }
                    }
                } else if (hadSlash) {
                    hadSlash = false;
                    // Known escape letters map to their control or quote characters; any other
                    // character is written without its backslash, so backslash-q gives "q".
                    switch (ch) {
                        case '\"':
                            out.write(34);
                            break;
                        case '\'':
                            out.write(39);
                            break;
                        case '\\':
                            out.write(92);
                            break;
                        case 'b':
                            out.write(8);
                            break;
                        case 'f':
                            out.write(12);
                            break;
                        case 'n':
                            out.write(10);
                            break;
                        case 'r':
                            out.write(13);
                            break;
                        case 't':
                            out.write(9);
                            break;
                        case 'u':
                            inUnicode = true;
                            break;
                        default:
                            out.write(ch);
                            break;
                    }
                } else if (ch == '\\') {
                    hadSlash = true;
                } else {
                    out.write(ch);
                }
                i++;
            }
            if (hadSlash) {
                out.write(92);
            }
            return;
        } else {
            return;
        }
    }
}
