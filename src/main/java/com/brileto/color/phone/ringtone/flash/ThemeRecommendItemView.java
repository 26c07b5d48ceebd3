/*
 * A recommended-theme tile. refresh binds a ThemeConfig, shows a badge for 3D or live themes and
 * loads the theme image. Tapping the tile logs a click, opens the online theme page with source
 * "Recommend" and starts install tracking under the same tag.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import com.bumptech.glide.request.RequestOptions;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DecodeFormat;
import com.brileto.color.phone.ringtone.flash.base.BaseItemView;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeOnlineActivity;

public class ThemeRecommendItemView extends BaseItemView {
    private RelativeLayout container;
    private ImageView thumbView;
    private ImageView badgeView;

    /**
     * Set in refresh and read by the click handler, which uses the theme from the most recent
     * refresh.
     */
    private ThemeConfig themeInfo;

    public ThemeRecommendItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.r9, this);
        initViews();
    }

    private void initViews() {
        container = (RelativeLayout) ViewUtils.find(this, R.id.a96);
        thumbView = (ImageView) ViewUtils.find(this, R.id.b58);
        badgeView = (ImageView) ViewUtils.find(this, R.id.b59);
        adjustContainerHeight();
        container.setOnClickListener(view -> onContainerClick());
    }

    private void onContainerClick() {
        // Skips the launch when the context reference is missing or already cleared.
        if (contextRef != null && contextRef.get() != null) {
            Analytics.logEvent("Theme_Recommend_Click");
            contextRef.get().startActivity(ThemeOnlineActivity.createIntent(contextRef.get(), themeInfo.packageName, "Recommend"));
            InstallTracker.startTracking(themeInfo.packageName, "Recommend");
        }
    }

    private void adjustContainerHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // Uses the same formula as the ranked tiles. For example, width 1080 with dp(8)=24 gives
        // (1080 − 96) / 3 = 328, then (int)(328 × 1.777439) = 582.
        params.height = (int) ((DimenUtils.screenWidth(contextRef.get()) - DimenUtils.dp(8) * 4) / 3 * 1.777439f);
        container.setLayoutParams(params);
    }

    @Override
    public void refresh() {
        if (item != null && item.getData() != null) {
            themeInfo = (ThemeConfig) item.getData();

            // 3D is checked first, so a theme that is both 3D and live keeps the badge's current
            // image instead of the live drawable.
            if (themeInfo.is3d()) {
                badgeView.setVisibility(VISIBLE);
            } else if (themeInfo.isLive()) {
                badgeView.setImageResource(R.drawable.ag9);
                badgeView.setVisibility(VISIBLE);
            } else {
                badgeView.setVisibility(GONE);
            }

            // RGB_565 decoding uses two bytes per pixel instead of four for ARGB_8888.
            ImageLoader.with(contextRef.get())
                    .asBitmap()
                    .load(themeInfo.image)
                    .apply(new RequestOptions().placeholder(R.drawable.a7o).error(R.drawable.a7p).format(DecodeFormat.PREFER_RGB_565))
                    .into(thumbView);
        }
    }
}
