/*
 * Builds one item view per campaign item from an inflated layout and picks one of two ways to fill
 * it. Items with a campaign show the campaign image with the mask hidden. Other items load
 * imageUrl as a bitmap, set the title, and show the mask once a bitmap arrives. Clicks go to
 * onBannerClick. For a campaign, it opens ThemeDissertationActivity with the campaign in the
 * intent. Otherwise it starts install tracking for the item's package and opens
 * ThemeOnlineActivity, and the tracking source depends on how long ago the saved theme-entry click
 * time was.
 */
package com.brileto.color.phone.ringtone.flash.customize.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.CampaignItem;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeDissertationActivity;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeOnlineActivity;
import com.brileto.color.phone.ringtone.flash.InstallTracker;
import com.brileto.color.phone.ringtone.flash.ViewFinder;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.view.AutoScrollCircleLayout;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ThemeAutoScrollCircleLayout extends AutoScrollCircleLayout<CampaignItem> {

    public ThemeAutoScrollCircleLayout(Context context) {
        this(context, null);
    }

    public ThemeAutoScrollCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeAutoScrollCircleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Holds the list from the latest createItemViews call; each call replaces it.
     */
    private List<CampaignItem> banners;

    @Override
    public List<View> createItemViews(List<CampaignItem> banners) {
        this.banners = banners;
        List<View> list = new ArrayList<>();
        for (int i = 0; i < this.banners.size(); i++) {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(com.brileto.color.phone.ringtone.flash.R.layout.ey, null);

            ImageView imageView = (ImageView) ViewFinder.findView(itemView, com.brileto.color.phone.ringtone.flash.R.id.a6g);
            LinearLayout mask = (LinearLayout) ViewFinder.findView(itemView, com.brileto.color.phone.ringtone.flash.R.id.a6h);
            TextView title = (TextView) ViewFinder.findView(itemView, com.brileto.color.phone.ringtone.flash.R.id.n_);

            // Declared final so that the click lambda captures this item rather than the loop
            // index.
            final CampaignItem bannerItem = this.banners.get(i);
            // A campaign takes precedence over imageUrl. An item with neither a campaign nor a
            // non-empty imageUrl gets no image request and keeps the layout's defaults, but it is
            // still added and still clickable.
            if (bannerItem.campaign != null) {
                mask.setVisibility(GONE);
                ImageLoader.with(getContext()).load(bannerItem.campaign.image)
                        .apply(RequestOptions.placeholderOf(com.brileto.color.phone.ringtone.flash.R.drawable.afr)
                                .error(com.brileto.color.phone.ringtone.flash.R.drawable.afs))
                        .into(imageView);
            } else if (!TextUtils.isEmpty(bannerItem.imageUrl)) {
                // Loads into a custom bitmap target so the mask becomes visible only when a
                // non-null bitmap is delivered through setResource. Placeholder and error
                // drawables do not reach setResource, so they leave the mask as the layout set it.
                ImageLoader.with(getContext())
                        .asBitmap()
                        .load(bannerItem.imageUrl)
                        .apply(RequestOptions.placeholderOf(com.brileto.color.phone.ringtone.flash.R.drawable.afr)
                                .error(com.brileto.color.phone.ringtone.flash.R.drawable.afs))
                        .into(new ImageViewTarget<Bitmap>(imageView) {
                            @Override
                            protected void setResource(Bitmap bitmap) {
                                applyBitmap(bitmap);
                            }

                            protected void applyBitmap(Bitmap bitmap) {
                                if (bitmap != null) {
                                    imageView.setImageBitmap(bitmap);
                                    mask.setVisibility(VISIBLE);
                                }
                            }
                        });
                // Set right away, without waiting for the image; only this branch sets the title.
                title.setText(bannerItem.name);
            }
            list.add(itemView);

            itemView.setOnClickListener(v -> onBannerClick(bannerItem));
        }
        return list;
    }

    private void onBannerClick(CampaignItem bannerItem) {
        if (bannerItem.campaign != null) {
            // A campaign banner opens the campaign page instead of a theme, and the campaign
            // travels under the key "bundle_key_data_campaign".
            Analytics.logEvent("Theme_Campaign_Click", "type", "HotBanner");
            Intent intent = new Intent(getContext(), ThemeDissertationActivity.class);
            intent.putExtra("bundle_key_data_campaign", bannerItem.campaign);
            getContext().startActivity(intent);
        } else {
            Analytics.logEvent("Theme_Banner_Clicked");
            final String pkg = bannerItem.packageName;
            final Context ctx = getContext();
            // Tracking starts before the activity launches, and it uses the item's packageName.
            trackThemeEntry(pkg);
            ctx.startActivity(ThemeOnlineActivity.createIntent(ctx, pkg, "Hot"));
        }
    }

    private void trackThemeEntry(String pkg) {
        // passed is the time now minus the stored click time, with 0 when no time has been stored,
        // which makes passed very large and picks "carousel". For example, a click 3 minutes ago
        // gives 180000 ms, which is within 300000 and picks "AppDrawer", while 6 minutes gives
        // 360000 and picks "carousel".
        final long passed = System.currentTimeMillis() - Preferences2.getInstance().getLong("theme_entry_click_time", 0L);
        InstallTracker.startTracking(pkg, passed <= TimeUnit.MINUTES.toMillis(5L) ? "AppDrawer" : "carousel");
    }

}
