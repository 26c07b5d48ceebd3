/*
 * Full-screen layer that shows a grid of suggested apps, four per row, with a close button and a
 * disable option. Construction inflates the layout, wires the views, fills the table from
 * SmartAssistantSettings.getSuggestedApps, saves the show time and logs analytics. Tapping an app
 * forwards the click to the hosting Launcher. Launching an app or disabling the assistant calls
 * shouldSkip(false) on the TipsActions listener, and closing calls shouldSkip(true). The disable
 * option opens a GuidePopup that is built once and reused.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;

import java.util.List;

@SuppressLint("ViewConstructor")
public class SmartAssistantOverlay extends FrameLayout implements View.OnClickListener, AppsCursor.ContainerInfoProvider {

    /**
     * Width of the popup text, used to line the popup's right edge up with the anchor. It is set
     * when the popup is first built and refined after layout.
     */
    private int popupWidth = 0;

    private TipsActions listener;

    /**
     * The context must be a Launcher, because app taps cast getContext() to it.
     */
    public SmartAssistantOverlay(Context context, TipsActions listener) {

        super(context);

        this.listener = listener;

        inflate(context, R.layout.r0, this);
        // initViews must run before loadRecentApps, which needs appTable and cellWidth to be set.
        initViews();
        loadRecentApps();

        SmartAssistantSettings.saveLastShowSmartAssistantTime();

        Analytics.logEvent("RecentApps_Popup_Show", true);

        // The extra desktop popup event is logged only when the remote SegmentName value equals
        // AllAllow.
        if (TextUtils.equals("AllAllow", RemoteConfig.getString("", "SegmentName"))) {
            Analytics.logEventWithParams("LauncherDesktop_Popup_Show", true,
                    "type", "RecentApps");
        }
        Logger.debug("RecentApps", "show recent apps");
    }

    private void initViews() {
        View closeButton = findViewById(R.id.b4g);
        closeButton.setBackground(DrawableUtils.createRoundedDrawable(0xff3f9cf7, DimenUtils.dpToPx(20), true));
        closeButton.setOnClickListener(this);

        findViewById(R.id.b4e).setOnClickListener(this);

        appTable = findViewById(R.id.b4f);

        // Four columns share the screen width minus 72dp. For example, 1080px wide at 3x density
        // gives (1080 - 216) / 4 = 216px per cell.
        cellWidth = (DimenUtils.getScreenWidth(getContext()) - DimenUtils.dpToPx(72)) / 4;

        bottomBar = findViewById(R.id.b4c);
    }

    private View bottomBar;

    private TableLayout appTable;

    private int cellWidth;

    private void loadRecentApps() {
        List<ComponentKey> suggestedApps = SmartAssistantSettings.getSuggestedApps();
        for (int i = 0; i < suggestedApps.size(); i++) {
            ComponentKey key = suggestedApps.get(i);
            ComponentName componentName = key.componentName;
            Intent intent = new Intent();
            intent.setComponent(componentName);
            AppInfo appInfo = null;
            // Keys whose package is "feature" are turned into app entries by
            // AppShortcutInfo.forFeature from their class name; all other keys are resolved as
            // installed apps.
            if ("feature".equals(componentName.getPackageName())) {
                appInfo = AppShortcutInfo.forFeature(componentName.getClassName()).toAppInfo();
            } else {
                try {
                    appInfo = new AppInfo(AppContext2.getContext(), intent, key.user);
                } catch (Exception e) {
                    // app can't be resolved, skip it
                }
            }
            // Entries that failed to resolve stay null and are left out, so the grid can hold
            // fewer apps than were suggested.
            if (appInfo != null) {
                addAppView(appInfo);
            }
        }
    }

    private void addAppView(AppInfo appInfo) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        BubbleTextView item = (BubbleTextView) inflater.inflate(R.layout.fm, null);
        item.setOnClickListener(this);
        // todo do i still need do this?
        item.applyAppInfo(appInfo, true);
        item.setTextColor(Color.BLACK);
        item.setTag(appInfo);

        // These params are used only when a new row is added to the table.
        TableLayout.LayoutParams layoutPars = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutPars.topMargin = DimenUtils.dpToPx(10);

        // Items fill the last row until it holds four, and the next item starts a new row; for
        // example, six apps give rows of 4 and 2.
        boolean newLine = true;

        int viewCount = appTable.getChildCount();
        if (viewCount > 0) {
            TableRow reuseRow = (TableRow) appTable.getChildAt(viewCount - 1);
            if (reuseRow.getChildCount() < 4) {
                newLine = false;
            } else {
                reuseRow = new TableRow(getContext());
            }

            reuseRow.addView(item, new TableRow.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (newLine) {
                appTable.addView(reuseRow, layoutPars);
            }

        } else {
            TableRow row = new TableRow(getContext());
            row.addView(item, new TableRow.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            appTable.addView(row, layoutPars);
        }
    }

    @Override
    public void onClick(View v) {
        // App items carry their AppInfo as a tag, which tells them apart from the close and
        // disable buttons.
        if (v.getTag() instanceof AppInfo) {
            Analytics.logEvent("RecentApps_List_Clicked", true);
            ((Launcher) getContext()).onClick(v);
            listener.shouldSkip(false);
        } else {
            switch (v.getId()) {
                case R.id.b4e: {
                    Analytics.logEvent("RecentApps_Disable_Clicked", true);
                    showDisablePopup(getContext(), v);
                    break;
                }
                case R.id.b4g: {
                    Analytics.logEvent("RecentApps_Popup_Closed", true);
                    listener.shouldSkip(true);
                    break;
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so touches on empty parts of the overlay never
        // reach the views beneath it.
        return true;
    }

    private GuidePopup guidePopup;

    private void showDisablePopup(Context context, final View anchor) {

        // The popup and its content are built only on first use; later calls just reposition and
        // show the same popup.
        if (guidePopup == null) {
            guidePopup = new GuidePopup(context, this);

            View popupView = LayoutInflater.from(new ContextThemeWrapper(context, R.style.gl)).
                    inflate(R.layout.i0, this, false);

            final TextView textView = (TextView) popupView.findViewById(R.id.ag4);

            textView.requestLayout();

            // Before layout the width is 0, so the text is first measured with no size limit to
            // get an initial width. A one-shot layout listener then replaces that with the real
            // width.
            if (textView.getWidth() <= 0) {
                textView.measure(0, 0);
                popupWidth = textView.getMeasuredWidth();
                textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (textView.getWidth() > 0) {
                            textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            popupWidth = textView.getWidth();
                        }
                    }
                });
            } else {
                popupWidth = textView.getWidth();
            }
            textView.setOnClickListener(view -> {
                // isFastClick filters out rapid repeat taps, so the disable action is not run and
                // logged twice.
                if (!ClickUtils.isFastClick()) {
                    Analytics.logEvent("RecentApps_Disable_Success", true);
                    guidePopup.dismiss();
                    SmartAssistantSettings.disableSmartAssistant();
                    listener.shouldSkip(false);
                }
            });

            guidePopup.setAnimationStyle(0);
            guidePopup.setContentView(popupView);
            guidePopup.setOnBackgroundClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guidePopup.dismiss();
                }
            });
        }


        // The negative x moves the popup left so its right edge meets the anchor's; a 300px popup
        // on a 100px anchor gives -200. The y offset lifts it by half of 80dp plus the anchor
        // height; at 3x with a 120px anchor that is -(240 + 120) / 2 = -180.
        int xOffSet = -(popupWidth - anchor.getWidth());
        int yOffSet = -(DimenUtils.dpToPx(80) + anchor.getHeight()) / 2;

        guidePopup.showAsDropDown(anchor, xOffSet, yOffSet);
    }

    @Override
    public void putContainerInfo(Bundle bundle) {
        // Launches started from this overlay are tagged with the container value recent_guide.
        bundle.putString("container", "recent_guide");
    }
}
