/*
 * Shows the local themes as clickable thumbnails. reloadItems sorts the loaded themes, then
 * appends the default theme and refreshes the list. Binding takes each thumbnail from the theme's
 * resources, or from a built-in drawable when the theme has none, and tags the view with its
 * position. A click reads that tag: a third-party theme opens its local detail screen, and the
 * default theme asks the remote customize service whether it is already applied before showing a
 * toast or a confirmation dialog.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeLocalActivity;
import com.brileto.color.phone.ringtone.flash.dialog.CustomAlertActivity;
import com.brileto.color.phone.ringtone.flash.view.RatioImageView;
import com.themelab.launcher.ICustomizeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists local themes as thumbnails, with the default theme always last. The context must be an
 * Activity that also implements CustomizeServiceProvider.
 */
public class ThemeThumbnailAdapter extends RecyclerView.Adapter<ThemeThumbnailAdapter.ThumbnailHolder>
        implements View.OnClickListener {
    private static final String TAG = ThemeThumbnailAdapter.class.getSimpleName();

    private final List<ThemeConfig> items = new ArrayList<>();
    private Activity activity;
    /**
     * Supplies the remote customize service, which may be null when isCurrentTheme asks for it.
     */
    private CustomizeServiceProvider host;
    private LayoutInflater inflater;

    public ThemeThumbnailAdapter(Context context) {
        this.activity = (Activity) context;
        this.host = (CustomizeServiceProvider) context;
        this.inflater = LayoutInflater.from(activity);
    }

    public void reloadItems() {
        items.clear();
        items.addAll(TextHelper.loadThemes());
        // Sort themes by time and name
        Collections.sort(items, (a, b) ->
        {
            // Newest first only when both times are positive. If either time is zero, the pair is
            // ordered by title ignoring case, so 9 sorts before 5, but a theme with time 0 is
            // placed by title.
            if (a.modifiedTime > 0 && b.modifiedTime > 0) {
                return -compareLongs(a.modifiedTime, b.modifiedTime);
            } else {
                return a.title.compareToIgnoreCase(b.title);
            }
        });
        // Appended after sorting so the comparator never moves it.
        items.add(ThemeConfig.createDefault());
        notifyDataSetChanged();
    }

    private static int compareLongs(long a, long b) {
        // Returns -1, 0 or 1 by comparison instead of subtracting, so large time differences
        // cannot overflow an int.
        return a < b ? -1 : a == b ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.l9, parent, false);
        RatioImageView imageView = (RatioImageView) view.findViewById(R.id.any);
        // A nonzero welcome-wallpaper preference swaps in the alternative placeholder image before
        // any theme thumbnail is bound.
        if (imageView != null &&
                Preferences2.getDefault().getInt("PREF_KEY_WELCOME_WALLPAPER_SET", 0) != 0) {
            imageView.setImageResource(R.drawable.wallpaper_thumbnail_2);
        }

        ThumbnailHolder holder = new ThumbnailHolder(view);
        // One listener serves every row, and the position tag set during binding tells rows apart.
        holder.thumbnail.setOnClickListener(this);
        holder.thumbnail.setOnTouchListener(new ImageTouchHighlighter(holder.thumbnail));

        return holder;
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        long start = System.nanoTime();
        ThemeConfig theme = items.get(position);
        ResourceLoader themeRes = theme.getThemeResources(activity);

        // Load theme thumbnail
        Drawable drawable = null;
        // A theme without its own resources uses the built-in drawable. If the theme's thumbnail
        // lookup fails, drawable stays null and the view keeps the image it already had.
        if (themeRes != null) {
            try {
                drawable = themeRes.getDrawable("theme_thumbnail");
            } catch (Resources.NotFoundException ignore) {
                Logger.warn("Theme", "Failed to get theme thumbnail");
            }
        } else {
            drawable = ContextCompat.getDrawable(activity, R.drawable.agc);
        }
        if (drawable != null) {
            holder.thumbnail.setImageDrawable(drawable);
        }

        // The tag is the adapter position at bind time, and onClick uses it to index items.
        holder.thumbnail.setTag(position);

        Logger.debug("Theme.Profile", "Bind time: " + (System.nanoTime() - start) + " ns");
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A thumbnail that has not been bound yet has no tag and is ignored.
        if (tag == null) {
            return;
        }
        // Unboxes the Integer stored by onBindViewHolder.
        int position = (int) tag;
        ThemeConfig theme = items.get(position);
        if (theme.isThirdParty()) {
            com.brileto.color.phone.ringtone.flash.Analytics
                    .trackEvent("Theme_Mine_MyTheme_Thumbnail_Clicked", "type", theme.title);
            Intent intent = ThemeLocalActivity.createIntent(activity, theme.packageName);
            activity.startActivity(intent);
        } else {
            com.brileto.color.phone.ringtone.flash.Analytics
                    .trackEvent("Theme_Mine_MyTheme_LauncherDefault_Clicked");

            // The default theme counts as applied when the service reports this app's own package.
            if (isCurrentTheme("com.brileto.color.phone.ringtone.flash")) {
                ToastUtils.showToast(R.string.a6x);   //already selected
            } else {
                String title = activity.getString(R.string.a6v);
                String message = activity.getString(R.string.a6u);
                Intent intent = CustomAlertActivity.buildIntent(activity, title, message);
                // Request code 1 identifies the confirmation result, which the hosting activity
                // receives.
                activity.startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Returns false when the service is unavailable, the remote call fails, or no current package
     * is reported.
     */
    private boolean isCurrentTheme(String packageName) {
        String current = null;
        ICustomizeService service = host.getService();
        if (service != null) {
            try {
                current = service.getCurrentThemePackage();
            } catch (RemoteException e) {
                Logger.warn(TAG, "Cannot get current theme package");
            }
        }

        return current != null && current.equals(packageName);
    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            // Uses the same view id as the image looked up in onCreateViewHolder.
            thumbnail = (ImageView) itemView.findViewById(R.id.any);
        }
    }
}
