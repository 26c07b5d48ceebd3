/*
 * Shows a per-app phone usage screen. onCreate builds a toolbar with its own title view, shows the
 * tracker's formatted total, and fills a RecyclerView through PhoneUsageAdapter with the list
 * loaded from AppUsageTracker. onStart records a timestamp. onStop turns the elapsed time into a
 * stay-time bucket and logs it with the number of listed apps and a bucket of total foreground
 * hours. Each row draws a bar whose width scales with the item's percent, colored by the row's
 * rank.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppUsageTracker;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.FontManager;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.TextViewUtils;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.view.MinusOneAdjustableBar;
import com.selvivo.view.TypefacedTextView;
import com.vertical.color.phone.views.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class MinusOnePhoneUsageActivity extends BaseActivity2 {

    private long startTime;
    /**
     * ARGB bar colors picked by row position: rows 0–2 use indices 0–2, and every later row shares
     * index 3.
     */
    static final int[] barColors = new int[] {
            0xffface5a,
            0xff52d0ae,
            0xffa185d1,
            0xffc0c4cb,
    };

    /**
     * Size of the list loaded in onCreate, reported by onStop as app_count.
     */
    private int appCount;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cx);

        Toolbar toolbar = findViewById(R.id.l2);
        // Clears the built-in title so the only label is the TextView added to the toolbar below.
        toolbar.setTitle("");

        TextView titleTextView = new TextView(this);
        TextViewUtils.configure(titleTextView, false);
        titleTextView.setTextColor(0xcc000000);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        titleTextView.setText(getString(R.string.xq));
        titleTextView.setMaxLines(1);
        titleTextView.setTypeface(FontManager.getTypeface(FontManager.FontFamily.CUSTOM_FONT_SEMIBOLD, 1));
        toolbar.addView(titleTextView);

        // getSupportActionBar below relies on this call having installed the toolbar as the action
        // bar.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        SystemBarUtils.setLightStatusBar(this);

        TextView timeView = findViewById(R.id.ww);
        timeView.setText(AppUsageTracker.getInstance().getFormattedTotal());

        RecyclerView appListView = findViewById(R.id.wx);
        appListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        appListView.setNestedScrollingEnabled(false);
        // appCount is taken from this same list, so the analytics count matches the rows handed to
        // the adapter.
        List<AppUsageTracker.AppUsageItem> list = AppUsageTracker.getInstance().loadUsageList(0);
        appCount = list.size();
        appListView.setAdapter(new MinusOnePhoneUsageActivity.PhoneUsageAdapter(list));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow behaves like back; every other item is left to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start of the visible period; onStop measures from this value, so an onStop without a
        // prior onStart would measure from zero.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Report the stay time and today's total usage as buckets
        int timeInMill = (int) (System.currentTimeMillis() - startTime);
        // Buckets are upper-inclusive: 1000 ms gives "0~1", 3000 ms gives "1~3", 3001 ms gives
        // "3~5", and anything above 20000 ms gives "20+".
        String stayTime;
        if (timeInMill <= 1000) {
            stayTime = "0~1";
        } else if (timeInMill <= 3 * 1000) {
            stayTime = "1~3";
        } else if (timeInMill <= 5 * 1000) {
            stayTime = "3~5";
        } else if (timeInMill <= 10 * 1000) {
            stayTime = "5~10";
        } else if (timeInMill <= 20 * 1000) {
            stayTime = "10~20";
        } else {
            stayTime = "20+";
        }

        String totalForegroundTime;
        // Milliseconds are divided by 1000 as a long, which drops the sub-second part, and then by
        // 3600 as a float to get hours; e.g. 5,400,000 ms → 5400 s → 1.5 h → "1~2".
        float totalTime = AppUsageTracker.getInstance().getTotalForegroundTime() / 1000L / 60f / 60f;
        if (totalTime <= 0.5) {
            totalForegroundTime = "0~0.5";
        } else if (totalTime <= 1f) {
            totalForegroundTime = "0.5~1";
        } else if (totalTime <= 2f) {
            totalForegroundTime = "1~2";
        } else if (totalTime <= 3f) {
            totalForegroundTime = "2~3";
        } else {
            totalForegroundTime = "3+";
        }
        // Sends one event per stop, so leaving and returning to the screen logs it again with a
        // fresh stay time.
        Analytics.logEvent("B1Screen_PhoneUsage_Details",
                "stay_time", stayTime,
                "app_count", String.valueOf(appCount),
                "total_time", totalForegroundTime
        );
    }

    /**
     * Copies the given list into its own ArrayList, so later changes to the caller's list do not
     * change the rows.
     */
    class PhoneUsageAdapter extends RecyclerView.Adapter<MinusOnePhoneUsageActivity.PhoneUsageViewHolder> {
        private ArrayList<AppUsageTracker.AppUsageItem> items = new ArrayList<>();

        private PhoneUsageAdapter(List<AppUsageTracker.AppUsageItem> list) {
            items.addAll(list);
        }

        @Override
        public MinusOnePhoneUsageActivity.PhoneUsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(MinusOnePhoneUsageActivity.PhoneUsageViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public MinusOnePhoneUsageActivity.PhoneUsageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new MinusOnePhoneUsageActivity.PhoneUsageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mt, parent, false));
        }

        public void bindItem(MinusOnePhoneUsageActivity.PhoneUsageViewHolder holder, int position) {
            AppUsageTracker.AppUsageItem usageItem = items.get(position);
            holder.titleView.setText(usageItem.getPackageLabel());
            holder.iconView.setImageDrawable(usageItem.getIcon());
            // Every "min" in the display time becomes "m".
            holder.detailView.setText(usageItem.getDisplayTime().replace("min","m"));

            // The bar spans percent × 60% of the screen width, with a 12 dp minimum; e.g. on a
            // 1080 px screen, percent 0.5 gives 648 × 0.5 = 324 px, while percent 0.01 gives 6 px
            // and is raised to dpToPx(12).
            float width = DimenUtils.getScreenWidth(MinusOnePhoneUsageActivity.this) * 0.6f;
            int barwidth = (int) (usageItem.getPercent() * width);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.progressBar.getLayoutParams();
            params.width = Math.max(DimenUtils.dpToPx(12), barwidth);
            // Rows 0, 1 and 2 get their own color; every other position falls through to
            // barColors[3].
            switch (position) {
                case 0:
                    holder.progressBar.setColor(barColors[0]);
                    break;
                case 1:
                    holder.progressBar.setColor(barColors[1]);
                    break;
                case 2:
                    holder.progressBar.setColor(barColors[2]);
                    break;
                default:
                    holder.progressBar.setColor(barColors[3]);
                    break;
            }
            // The params object was changed in place; setting it back makes the bar lay out again
            // with the new width.
            holder.progressBar.setLayoutParams(params);
        }
    }

    /**
     * Holds the row's title, icon, bar and detail views, looked up once when the row is inflated.
     */
    class PhoneUsageViewHolder extends RecyclerView.ViewHolder {

        private TypefacedTextView titleView;
        private RoundCornerImageView iconView;
        private MinusOneAdjustableBar progressBar;
        private TypefacedTextView detailView;

        PhoneUsageViewHolder(View itemView) {
            super(itemView);

            titleView= (TypefacedTextView) itemView.findViewById(R.id.ats);
            iconView = (RoundCornerImageView) itemView.findViewById(R.id.atr);
            progressBar = (MinusOneAdjustableBar) itemView.findViewById(R.id.att);
            detailView = (TypefacedTextView) itemView.findViewById(R.id.atu);

        }

    }
}
