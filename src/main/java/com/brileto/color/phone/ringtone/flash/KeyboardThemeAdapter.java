/*
 * Fills a RecyclerView with keyboard themes parsed from a bundled asset and handles taps on them.
 * loadThemes reads and parses the asset on BackgroundExecutor, rebuilds the shared themes list
 * there, then posts notifyDataSetChanged to the main thread; until that happens getItemCount is
 * zero. Binding stores each row's position as its view tag, and onClick reads the tag back to find
 * the tapped theme, log it and hand its package to AppInstallTracker.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.content.res.AssetManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lists keyboard themes read from a bundled asset. A tap passes the theme's package name to
 * ThemeInstaller.launchStore.
 */
public class KeyboardThemeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final String logTag = KeyboardThemeAdapter.class.getSimpleName();
    /**
     * Written by the background task in loadThemes and read on the main thread during binding and
     * clicks; the copy-on-write list lets both threads use it without explicit locking.
     */
    private List<KeyboardTheme> themes = new CopyOnWriteArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public KeyboardThemeAdapter(Context context) {
        // The context must be an Activity; any other Context type fails this cast with a
        // ClassCastException.
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(activity);
    }


    public void loadThemes() {
        BackgroundExecutor.execute(() -> {
            AssetManager am = activity.getAssets();
            Map<String, Object> theme = null;
            try {
                theme = (Map<String, Object>) AssetReader.readMap(am, "colorkeyboard_themes.la");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed or null read leaves the current list untouched and skips the refresh.
            if (theme == null) {
                return;
            }
            List<Map> tlist = (List<Map>) BaseHelper.getList(theme, "official_themes");
            themes.clear();
            // Entries for which KeyboardTheme.fromMap returns null are dropped, so the list can be
            // shorter than the asset's array.
            for (Map map : tlist) {
                KeyboardTheme theme1 = KeyboardTheme.fromMap(map);
                if (theme1 != null) {
                    themes.add(theme1);
                }
            }
            // RecyclerView must be notified on the main thread, hence the hop back from the
            // background task.
            BackgroundExecutor.runOnMainThread(this::notifyDataSetChanged);
        });


    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(((ThemeViewHolder) holder), position);
    }

    public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.kb, parent, false);
        ThemeViewHolder holder = new ThemeViewHolder(view);
        ImageTouchHighlighter highlighter = new ImageTouchHighlighter(holder.thumbnail);
        holder.itemView.setOnTouchListener(highlighter);
        // One listener, the adapter itself, serves every row; rows are told apart by their tag,
        // not by a captured position.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    public void bindHolder(ThemeViewHolder holder, int position) {
        holder.itemView.setTag(position);
        KeyboardTheme theme = themes.get(position);
        ImageLoader.with(holder.itemView.getContext())
                .asBitmap()
                .load(theme.iconUrl)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.a7s).error(R.drawable.a7r).format(DecodeFormat.PREFER_RGB_565))
                .into(holder.thumbnail);
        // Locked themes hide the badge with INVISIBLE, which keeps its space so the row layout
        // does not shift.
        holder.badge.setVisibility(theme.locked ? View.INVISIBLE : View.VISIBLE);
        holder.nameText.setText(theme.name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only views with id R.id.a74 are handled; a click from any other view does nothing.
            case R.id.a74: {
                int tag = ((int) v.getTag());
                KeyboardTheme theme = themes.get(tag);
                Logger.info(logTag, "Click " + theme);
                ThemeInstaller.launchStore(theme.packageName);
                Analytics.logEvent("Promotion_Clicked", "Type", "KeyboardTheme", "ThemeName", theme.name);
                // Both the chosen theme's package and a fixed keyboard package, under the Keyboard
                // label, are recorded for install tracking.
                AppInstallTracker.trackApp(theme.packageName, "KeyboardTheme");
                AppInstallTracker.trackApp("com.smartkeyboard.emoji", "Keyboard");
                break;
            }
        }
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView badge;
        TextView nameText;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) ViewFinder.find(itemView, R.id.alv);
            badge = (ImageView) ViewFinder.find(itemView, R.id.alw);
            nameText = (TextView) ViewFinder.find(itemView, R.id.alx);
        }
    }

}
