/*
 * Binds one TopItem into a ranked theme tile. refresh picks the rank badge, the 3D or live marker,
 * the download count and an install state, then loads the preview image. Taps on the tile, name or
 * count open the online theme page. A tap on the action icon either applies an installed theme
 * through the host CustomizeActivity's service or starts installing it. Clicks that open a detail
 * page or start an install also start install tracking, tagged "Hot" or "AppDrawer".
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import com.bumptech.glide.request.RequestOptions;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DecodeFormat;
import com.brileto.color.phone.ringtone.flash.base.BaseItemView;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeOnlineActivity;
import com.selvivo.view.TypefacedTextView;

/**
 * 主题热度排行榜
 */
public class ThemeBannerItemView extends BaseItemView implements View.OnClickListener {
	// Top view
	private RelativeLayout container;
	private ImageView previewImage;
	private ImageView rankIcon;
	private ImageView statusIcon;
	private TypefacedTextView nameText;
	private ImageView downloadIcon;
	private TypefacedTextView countText;
	private ImageView actionIcon;

	// Top Item
	private TopItem itemData;
	/**
	 * Holds "top1" to "top3" for ranked items and is empty otherwise; an empty tag suppresses the
	 * rank click event.
	 */
	private String rankTag;
	/**
	 * Computed in refresh from whether the theme is installed and current; read by the action
	 * click and by the icon.
	 */
	private ThemeApplyState applyState;

	public ThemeBannerItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ra, this);
		initViews();
	}

	private void initViews() {
		container = (RelativeLayout) ViewUtils.find(this, R.id.a96);
		previewImage = (ImageView) ViewUtils.find(this, R.id.b58);
		adjustContainerHeight();
		container.setOnClickListener(this);

		rankIcon = (ImageView) ViewUtils.find(this, R.id.b5_);

		statusIcon = (ImageView) ViewUtils.find(this, R.id.b59);

		nameText = (TypefacedTextView) ViewUtils.find(this, R.id.b5b);
		nameText.setOnClickListener(this);

		downloadIcon = (ImageView) ViewUtils.find(this, R.id.b56);
		countText = (TypefacedTextView) ViewUtils.find(this, R.id.b57);
		countText.setOnClickListener(this);

		actionIcon = (ImageView) ViewUtils.find(this, R.id.b5a);
		actionIcon.setOnClickListener(this);
	}

	private void adjustContainerHeight() {
		int interval = DimenUtils.dp(8);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
		// Fits three tiles with four 8dp gaps, then scales by the constant. For example, width
		// 1080 with dp(8)=24 gives (1080 − 96) / 3 = 328, then (int)(328 × 1.777439) = 582.
		params.height = (int) ((DimenUtils.screenWidth(contextRef.get()) - interval * 4) / 3 * 1.777439f);
		container.setLayoutParams(params);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.a96:
			case R.id.b57:
			case R.id.b5b:
				openThemeDetail();
				break;

			case R.id.b5a:
				handleActionClick();
				break;

			default:
				break;
		}
	}

	private void handleActionClick() {
		// APPLIED does nothing, so tapping the icon of the current theme has no effect.
		switch (applyState) {
			case APPLIED:
				break;
			case APPLY:
				handleApplyClick();
				break;
			case DOWNLOAD:
				downloadTheme();
				break;

			default:
				break;
		}
	}

	private CustomizeActivity getCustomizeActivity() {
		// The activity found for the context must be a CustomizeActivity, or the cast throws.
		return contextRef == null ? null : (CustomizeActivity) SystemBarUtils.getActivity(contextRef.get());
	}

	private void openThemeDetail() {
		if (contextRef != null && contextRef.get() != null) {
			Analytics.logEvent("Theme_List_Banner_Clicked", "From", "Page0");

			// The rank click is counted here only for themes not yet installed.
			if (!TextUtils.isEmpty(rankTag) && applyState == ThemeApplyState.DOWNLOAD) {
				trackTopClick(rankTag);
			}

			String packageName = itemData.item.packageName;
			contextRef.get().startActivity(ThemeOnlineActivity.createIntent(contextRef.get(), packageName, "Hot"));
			trackThemeEntry(packageName);
		}
	}

	private void trackTopClick(String type) {
		Analytics.logEvent("Theme_Top_Click", "type", type);
	}

	private void handleApplyClick() {
		if (getCustomizeActivity() != null) {
			ThemeConfig theme = itemData.item;

			// 3D and live themes switch to APPLIED and redraw the icon before the service check
			// below, so this happens whether or not applyTheme is reached.
			if (theme.is3d() || theme.isLive()) {
				applyState = ThemeApplyState.APPLIED;
				updateActionIcon();
			}

			if (getCustomizeActivity().getCustomizeService() == null) {
				Analytics3.logEvent("notification_bind_customize_activity_customize_service");
			} else {
				applyTheme();
			}
		}
	}

	private void applyTheme() {
		if (getCustomizeActivity() != null) {
			Analytics.logEvent("Theme_List_ApplyBtnClicked", "From", "Page0");
			ThemeApplier.create(contextRef.get())
					.setService(getCustomizeActivity().getCustomizeService())
					.setCallback((themePackage, intent) -> {
						// Wallpaper packages do not set the apply_theme_or_wallpaper flag.
						if (!ThemeTypeUtils.isWallpaper(themePackage)) {
							FeatureFlags2.recordInt(contextRef.get(), "apply_theme_or_wallpaper", 1);
						}
					}).apply(itemData.item.packageName);
		}
	}

	private void downloadTheme() {
		if (getCustomizeActivity() != null) {
			Analytics.logEvent("Theme_List_InstallBtnClicked", "From", "Page0");

			// This method is reached only in the DOWNLOAD state, so unlike openThemeDetail it
			// needs no state check.
			if (!TextUtils.isEmpty(rankTag)) {
				trackTopClick(rankTag);
			}

			String packageName = itemData.item.packageName;
			ThemeInstaller.install(packageName);
			trackThemeEntry(packageName);
		}
	}

	private void trackThemeEntry(String packageName) {
		// The default of 0 applies when nothing was stored; it lies far in the past and so gives
		// "Hot".
		long time = PreferenceStore.getDefault().getLong("theme_entry_click_time", 0);
		String entryType = "Hot";

		// A click within five minutes of the app drawer entry counts as coming from there
		if (System.currentTimeMillis() - time <= 1000 * 60 * 5) {
			// For example, a stored time 200,000 ms ago falls within the 300,000 ms window, so the
			// entry is tagged AppDrawer.
			entryType = "AppDrawer";
		}

		InstallTracker.startTracking(packageName, entryType);
	}

	@Override
	public void refresh() {
		// Data that is not a TopItem keeps the previous itemData.
		if (item != null && item.getData() != null && item.getData() instanceof TopItem) {
			itemData = (TopItem) item.getData();
		}

		ThemeConfig theme = itemData.item;

		if (theme != null) {
			updateRankBadge();

			if (!theme.is3d() && !theme.isLive()) {
				statusIcon.setVisibility(GONE);
			} else {
				statusIcon.setVisibility(VISIBLE);

				// Only live themes set the icon image here; 3D themes keep whatever image the view
				// already holds.
				if (theme.isLive()) {
					statusIcon.setImageResource(R.drawable.ag9);
				}
			}

			// Must run before updateActionIcon below, which reads it.
			applyState = resolveApplyState(theme.packageName);
			nameText.setText(theme.title);

			// Sticky items show the hot count; other items hide it with INVISIBLE, which keeps its
			// space in the layout.
			if (itemData.sticky) {
				downloadIcon.setVisibility(VISIBLE);
				countText.setVisibility(VISIBLE);
				countText.setText(String.valueOf(theme.hot));
			} else {
				downloadIcon.setVisibility(INVISIBLE);
				countText.setVisibility(INVISIBLE);
			}

			updateActionIcon();
			// RGB_565 decoding uses two bytes per pixel instead of four for ARGB_8888.
			ImageLoader.with(contextRef.get())
					.asBitmap()
					.load(theme.image)
					.apply(new RequestOptions().placeholder(R.drawable.a7o).error(R.drawable.a7p).format(DecodeFormat.PREFER_RGB_565))
					.into(previewImage);
		}
	}

	private void updateRankBadge() {
		switch (itemData.topType) {
			case TOP_1:
				rankTag = "top1";
				rankIcon.setImageResource(R.drawable.ag4);
				rankIcon.setVisibility(VISIBLE);
				break;
			case TOP_2:
				rankTag = "top2";
				rankIcon.setImageResource(R.drawable.ag5);
				rankIcon.setVisibility(VISIBLE);
				break;
			case TOP_3:
				rankTag = "top3";
				rankIcon.setImageResource(R.drawable.ag6);
				rankIcon.setVisibility(VISIBLE);
				break;

			default:
				rankTag = "";
				rankIcon.setVisibility(GONE);
				break;
		}
	}

	private void updateActionIcon() {
		int iconId = 0;

		switch (applyState) {
			case APPLIED:
				iconId = R.drawable.a0k;
				break;
			case APPLY:
				iconId = R.drawable.a0o;
				break;
			case DOWNLOAD:
				iconId = R.drawable.a4l;
				break;
			default:
				break;
		}

		actionIcon.setImageResource(iconId);
	}

	private ThemeApplyState resolveApplyState(String packageName) {
		boolean installed = SafeMode.isPackageInstalled(packageName);

		if (!installed) {
			return ThemeApplyState.DOWNLOAD;
		} else {
			// An installed package is APPLIED when it matches the current theme package and APPLY
			// otherwise.
			return !TextHelper.getCurrentThemePackage().equals(packageName)
					? ThemeApplyState.APPLY : ThemeApplyState.APPLIED;
		}
	}
}
