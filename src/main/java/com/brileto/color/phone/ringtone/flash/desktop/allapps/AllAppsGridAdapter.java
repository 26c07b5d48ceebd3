/*
 * Feeds a RecyclerView grid from a SectionedAppsList: each adapter item's type picks the view that
 * is created and bound, and selectable items span a whole row. SectionDecoration draws section
 * labels or icons beside the grid and holds each label on screen while the rows below it still
 * belong to the same section. Clicks on icons go either to the Launcher or to this adapter's
 * onClick, which acts on the view's tag. The layout manager starts with one column, and section
 * drawing is skipped until setNumColumns supplies a non-zero count. scheduleReveal and
 * cancelReveal control a repeated sweep on the reveal button, which exists only once a type-6
 * holder has been created.
 */
package com.brileto.color.phone.ringtone.flash.desktop.allapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.bravoria.gamecenter.Game;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v7.widget.LinearSmoothScroller;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AllAppsListPresenter;
import com.brileto.color.phone.ringtone.flash.AppInfo;
import com.brileto.color.phone.ringtone.flash.FeatureShortcut;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.ExceptionReporter;
import com.brileto.color.phone.ringtone.flash.FlashException;
import com.brileto.color.phone.ringtone.flash.FontManager;
import com.brileto.color.phone.ringtone.flash.GameManager;
import com.brileto.color.phone.ringtone.flash.ThemePromotionItem;
import com.brileto.color.phone.ringtone.flash.InstallTracker;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.NetworkUtils;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SafeMode;
import com.brileto.color.phone.ringtone.flash.SectionedAppsList;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.view.RevealFlashButton;

import java.util.HashMap;
import java.util.List;

/**
 * The package-private fields below are read directly by the inner layout manager, span lookup and
 * decoration, so changing them through the setters changes how the next layout or draw pass
 * behaves.
 */
public class AllAppsGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Launcher launcher;
    private LayoutInflater inflater;
    private GridLayoutManager layoutManager;
    private SectionDecoration sectionDecoration;
    private View.OnTouchListener touchListener;
    private View.OnLongClickListener longClickListener;
    private String searchFilter;

    /**
     * Holds the reveal button from the most recent type-6 holder, so a later holder of that type
     * replaces it; it stays null until one is created.
     */
    private RevealFlashButton revealButton;
    /**
     * A single shared instance, so removeCallbacks in cancelReveal can drop every pending post
     * made by scheduleReveal at once.
     */
    private Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            revealButton.animateSweep();
        }
    };

    int numColumns;
    int cellWidth;
    SectionedAppsList sectionedApps;
    final Rect listPadding = new Rect();
    Paint textPaint;
    Paint dividerPaint;
    int textGap;
    /**
     * Keyed by adapter item type (2, 5 and 6 are filled in the constructor); an item type with no
     * entry gets its section name drawn as text instead.
     */
    SparseArray<Drawable> sectionIcons;
    /**
     * Vertical distance from the bottom of a header row to its divider line, worked out once in
     * the constructor.
     */
    int sectionOffset;
    /**
     * Read once at construction, so a later change of layout direction is not picked up by the
     * decoration.
     */
    boolean isRtl;

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public AppViewHolder(View view) {
            super(view);
            itemView = view;
        }
    }

    /**
     * Gives each selectable item the full row (numColumns spans) and every other item a single
     * cell.
     */
    public class AppSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        public AppSpanSizeLookup() {
            super();
            // Lets GridLayoutManager reuse span indices it has already computed instead of summing
            // span sizes from the start of the list on every lookup.
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            // Layout can ask about a position the current item list no longer holds; returning 1
            // avoids an index error and treats it as a single cell.
            if (position >= sectionedApps.getItems().size()) {
                Logger.warn("AppsGridAdapter", "Keyboard event consumed asynchronously");
                return 1;
            }
            SectionedAppsList.AdapterItem item = sectionedApps.getItems().get(position);
            return (item.isSelectable()) ? numColumns : 1;
        }
    }

    /**
     * A vertical grid that starts with one span, which setNumColumns later changes, and that
     * reports filtered counts to accessibility services.
     */
    public class AppsGridLayoutManager extends GridLayoutManager {
        private final LinearSmoothScroller smoothScroller;

        public AppsGridLayoutManager(Context context) {
            super(context, 1, GridLayoutManager.VERTICAL, false);

            smoothScroller =
                    new LinearSmoothScroller(context) {

                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return AppsGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // LinearSmoothScroller treats this value as milliseconds per pixel: at
                            // 440 dpi it is 0.25 ms, so scrolling 1000 px takes about 250 ms, and
                            // denser screens move more pixels in the same time.
                            return 110.0F / displayMetrics.densityDpi;
                        }
                    };
        }

        @Override
        public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(event);

            // Reports the filtered item count rather than the adapter count, so spacer and header
            // items are not announced as content.
            AccessibilityEventCompat.asRecord(event).setItemCount(sectionedApps.getFilteredItemCount());
        }

        @Override
        public int getRowCountForAccessibility(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // With an empty filtered result, 0 rows are reported even though spacer or header
            // items may still be laid out.
            return sectionedApps.isFilteredEmpty() ? 0
                    : super.getRowCountForAccessibility(recycler, state);
        }

        @Override
        public void smoothScrollToPosition(
                RecyclerView recyclerView, RecyclerView.State state, int position) {
            smoothScroller.setTargetPosition(position);
            // Reuses one scroller for every request; each new call retargets it and restarts it.
            startSmoothScroll(smoothScroller);
        }
    }

    public enum SectionType {
        SET_AS_DEFAULT(6),
        PROMOTION(5),
        PREDICTION(1);

        private int priority;

        SectionType(int priority) {
            this.priority = priority;
        }

        /**
         * Matches exact enum constant names in a case-sensitive way; null or any other string
         * yields false.
         */
        public static boolean containsName(String sectionName) {
            SectionType[] sectionTypes = SectionType.values();
            for (SectionType sectionType : sectionTypes) {
                if (sectionType.name().equals(sectionName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Draws section labels in a single column at the leading edge, where each label is either text
     * or an icon.
     */
    public class SectionDecoration extends RecyclerView.ItemDecoration {
        /**
         * Caches the measured size of each label, null results included, so labels are measured
         * once for the life of the decoration.
         */
        private HashMap<String, PointF> textSizeCache = new HashMap<>();
        private Rect textBounds = new Rect();

        public SectionDecoration() {
            super();
        }

        private void drawSectionHeader(SectionedAppsList.AdapterItem item, SectionedAppsList.ItemGroup grp,
                                         int position) {

        }


        @Override
        public void onDraw(Canvas c, RecyclerView rv, RecyclerView.State state) {
            // No sections are drawn when search is active
            if (sectionedApps.isFiltering() || numColumns == 0) {
                return;
            }

            // A zero cell width leaves no room to centre labels, so in that case only the header
            // divider branch can run.
            boolean scanAllItems = cellWidth > 0;

            List<SectionedAppsList.AdapterItem> items = sectionedApps.getItems();
            int nChildren = rv.getChildCount();

            // The divider line is drawn at most once per pass, below the first child that reports
            // a header.
            boolean showHeader = false;
            int lastLabelY = 0;
            int lastLabelHeight = 0;
            for (int i = 0; i < nChildren; i++) {
                View v = rv.getChildAt(i);

                AppViewHolder holder = (AppViewHolder) rv.getChildViewHolder(v);
                if (!isValidPosition(holder, v, items)) {
                    continue;
                }

                if (hasSectionHeader(holder, items) && !showHeader) {
                    showHeader = true;
                    int y = v.getTop() + v.getHeight() + sectionOffset;
                    c.drawLine(listPadding.left, y,
                            rv.getWidth() - listPadding.right, y, dividerPaint);
                } else if (scanAllItems && isSectionStart(holder, i, items)) {
                    int position = holder.getPosition();
                    SectionedAppsList.AdapterItem item = items.get(position);
                    SectionedAppsList.ItemGroup grp = item.group;
                    String previousSectionName = item.setAsDefaultKey;
                    // Rows that follow the set-as-default or promotion sections use a fixed
                    // dimension as their label baseline; all other rows use twice the child's top
                    // padding.
                    int baseY = (!SectionType.SET_AS_DEFAULT.name().equals(previousSectionName)
                            && !SectionType.PROMOTION.name().equals(previousSectionName))
                            ? 2 * v.getPaddingTop()
                            : launcher.getResources().getDimensionPixelOffset(R.dimen.dl);

                    // Walks the rest of the group one adapter position at a time, starting at the
                    // item's index within its section, and draws a label wherever the section name
                    // changes.
                    for (int j = item.positionInSection; j < grp.count; ++j) {
                        SectionedAppsList.AdapterItem sectionItem = items.get(position);
                        String sectionName = sectionItem.setAsDefaultKey;

                        if (sectionItem.group != grp) {
                            // We ran past our group
                            break;
                        }

                        // The first item always gets a label; later items get one only when their
                        // name differs from the last label drawn.
                        if (j <= item.positionInSection || !sectionName.equals(previousSectionName)) {
                            PointF textSize = measureLabel(sectionName);
                            if (textSize == null) {
                                // Labels that measured to null, such as an empty string, go to
                                // drawSectionHeader instead of being drawn here.
                                drawSectionHeader(sectionItem, grp, position);
                            } else {
                                int labelY = (int) (baseY + textSize.y);

                                int xPadding;
                                if (isRtl) {
                                    // In RTL the label column is the cell touching the right
                                    // padding edge, so x is measured back from the right by one
                                    // cell width.
                                    xPadding = rv.getWidth() - listPadding.left - cellWidth;
                                } else {
                                    xPadding = listPadding.left;
                                }

                                // Centres the label in the cell: with cellWidth 120 and text 40
                                // wide, startX = xPadding + 40.
                                int startX = xPadding + (int) ((cellWidth - textSize.x) / 2f);

                                int y = v.getTop() + labelY;
                                int indexInSection = items.get(position).positionInSection;
                                // stick the sectionName on top of the screen while the next row still belongs to it
                                if (sectionName.equals(items.get(Math.min(items.size() - 1,
                                        numColumns + position - indexInSection % numColumns)).setAsDefaultKey)) {
                                    y = Math.max(labelY, y);
                                }

                                // slight y transition during push up
                                if (lastLabelHeight > 0 && y <= lastLabelY + lastLabelHeight) {
                                    lastLabelY = y + (lastLabelY - y + lastLabelHeight);
                                } else {
                                    lastLabelY = y;
                                }

                                // The icon is chosen by the type of the item that starts the
                                // section, not by the type of each item in the loop; it is drawn
                                // with its bottom edge on the label baseline.
                                Drawable iconDrawable = sectionIcons.get(item.type);
                                if (iconDrawable != null) {
                                    iconDrawable.setBounds(startX, lastLabelY - iconDrawable.getIntrinsicHeight(),
                                            startX + iconDrawable.getIntrinsicWidth(), lastLabelY);
                                    iconDrawable.draw(c);
                                } else {
                                    c.drawText(sectionName, startX, lastLabelY, textPaint);
                                }
                                // Label height plus textGap becomes the step that the push-down
                                // check above uses for the next label.
                                lastLabelHeight = (int) (textSize.y + textGap);
                                previousSectionName = sectionName;
                            }
                        }
                        position++;
                    }

                    // Skip to the next one
                    i = grp.count - item.positionInSection + i;
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        }

        private PointF measureLabel(String label) {
            PointF size = textSizeCache.get(label);
            if (size == null) {
                // Enum-named sections are measured by the drawable at index 0; SparseArray keeps
                // keys sorted, so that is the entry for key 2.
                if (SectionType.containsName(label)) {
                    Drawable drawable = sectionIcons.valueAt(0);
                    size = new PointF(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } else if (!label.isEmpty()) {
                    textPaint.getTextBounds(label, 0, label.length(), textBounds);
                    // Width comes from measureText, which includes advance spacing, and height
                    // from the tight glyph bounds, which is what the label baseline offset in
                    // onDraw uses.
                    size = new PointF(textPaint.measureText(label), textBounds.height());
                }
                textSizeCache.put(label, size);
            }
            return size;
        }

        private boolean isValidPosition(AppViewHolder holder, View view,
                                          List<SectionedAppsList.AdapterItem> items) {
            // Children being animated out after removal still sit in the RecyclerView but no
            // longer map to a live item, so they are skipped.
            if (((GridLayoutManager.LayoutParams) view.getLayoutParams()).isItemRemoved()) {
                return false;
            }
            if (holder == null) {
                return false;
            }
            int position = holder.getPosition();
            // Rejects holders whose adapter position is -1 or lies past the current list, which
            // can happen during data changes.
            return position >= 0 && position < items.size();
        }

        private boolean hasSectionHeader(AppViewHolder holder, List<SectionedAppsList.AdapterItem> items) {
            return false;
        }

        private boolean isSectionStart(AppViewHolder holder, int childPosition,
                                         List<SectionedAppsList.AdapterItem> items) {
            // Wide layout has no section starts, so the label branch of onDraw never runs there.
            if (AllAppsListPresenter.isWideLayout()) {
                return false;
            }

            int position = holder.getPosition();
            SectionedAppsList.AdapterItem item = items.get(position);

            // An app item starts a section when it is the first visible child or directly follows
            // a type-0 spacer item.
            return item.isAppType() && (childPosition == 0
                    || items.get(position - 1).type == 0);
        }
    }

    public AllAppsGridAdapter(Launcher launcher, SectionedAppsList appsList,
                              View.OnTouchListener touchListener, View.OnLongClickListener longClickListener) {
        super();
        this.launcher = launcher;
        Resources res = launcher.getResources();

        sectionedApps = appsList;
        // The span lookup must be attached before the first layout so that selectable rows get
        // full width straight away.
        layoutManager = new AppsGridLayoutManager(launcher);
        layoutManager.setSpanSizeLookup(new AppSpanSizeLookup());
        sectionDecoration = new SectionDecoration();
        isRtl = DimenUtils.isRtl();
        inflater = LayoutInflater.from(launcher);
        this.touchListener = touchListener;
        this.longClickListener = longClickListener;

        cellWidth = res.getDimensionPixelSize(R.dimen.da);
        textGap = res.getDimensionPixelSize(R.dimen.d_);
        textPaint = new Paint();
        // Text is white at alpha 0xf2, almost opaque, and the divider further down is black at
        // alpha 0x1e, mostly transparent.
        textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.d9));
        textPaint.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR));
        textPaint.setColor(0xf2ffffff);
        textPaint.setAntiAlias(true);

        // Capacity 2 is only the starting size; the three appends below grow the array as needed.
        sectionIcons = new SparseArray<Drawable>(2);
        sectionIcons.append(2, res.getDrawable(R.drawable.a34));
        sectionIcons.append(6, res.getDrawable(R.drawable.aef));
        sectionIcons.append(5, res.getDrawable(R.drawable.aec));

        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(SafeMode.applyDimension(1f, res.getDisplayMetrics()));
        dividerPaint.setColor(0x1e000000);
        dividerPaint.setAntiAlias(true);

        // The first dimension is negated, so for values 2 and 10 the offset is (-2 + 10) / 2 = 4,
        // and integer division truncates toward zero.
        int dividerHeight = -res.getDimensionPixelSize(R.dimen.di);
        int dividerMargin = res.getDimensionPixelSize(R.dimen.dc);
        sectionOffset = (dividerHeight + dividerMargin) / 2;
    }

    /**
     * Keeps the decoration's column count and the layout manager's span count equal; until this is
     * called, onDraw draws nothing.
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        layoutManager.setSpanCount(numColumns);
    }

    public void setCellWidth(int width) { cellWidth = width; }
    public void setSearchFilter(String filter) { searchFilter = filter; }
    /**
     * Copies the values, so later changes to the caller's Rect do not reach the adapter.
     */
    public void setListPadding(Rect padding) { listPadding.set(padding); }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public RecyclerView.ItemDecoration getSectionDecoration() {
        return sectionDecoration;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    /**
     * Builds the view for each item type; type 4 and any type not listed throw, so every type the
     * list produces must appear here.
     */
    @SuppressLint("ClickableViewAccessibility")
    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 0:
                // Type 0 is a plain View spacer whose size and background are set only while
                // binding.
                return new AppViewHolder(new View(parent.getContext()));
            case 1:
                BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.e1, parent, false);
                icon.setOnTouchListener(touchListener);
                // A default listener; bindViewHolder replaces it on every bind depending on what
                // the item holds.
                icon.setOnClickListener(launcher);
                icon.setOnLongClickListener(longClickListener);
                icon.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
                icon.setFocusable(true);
                return new AppViewHolder(icon);
            case 2:
                // In wide layout the predicted icon sits inside a PredictedBubbleTextView wrapper
                // with its marker shown, and the listeners go on the inner icon, not on the
                // wrapper.
                if (AllAppsListPresenter.isWideLayout()) {
                    PredictedBubbleTextView predictedIconView = (PredictedBubbleTextView) View.inflate
                            (launcher, R.layout.e5, null);
                    predictedIconView.setMarkerVisibility(View.VISIBLE);
                    BubbleTextView predictedIcon = predictedIconView.getIcon();
                    predictedIcon.setOnTouchListener(touchListener);
                    predictedIcon.setOnClickListener(launcher);
                    // Tags the view as coming from a type-2 item under this key, the same in both
                    // layouts.
                    predictedIcon.setTag(R.id.a_, Integer.valueOf(2));
                    predictedIcon.setOnLongClickListener(longClickListener);
                    predictedIcon.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
                    predictedIcon.setFocusable(true);
                    return new AppViewHolder(predictedIconView);
                }
                BubbleTextView predictedIcon = (BubbleTextView) inflater.inflate(R.layout.e2, parent, false);
                predictedIcon.setOnTouchListener(touchListener);
                predictedIcon.setOnClickListener(launcher);
                predictedIcon.setTag(R.id.a_, Integer.valueOf(2));
                predictedIcon.setOnLongClickListener(longClickListener);
                predictedIcon.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
                predictedIcon.setFocusable(true);
                return new AppViewHolder(predictedIcon);
            case 3:
                v = inflater.inflate(R.layout.ic, parent, false);
                return new AppViewHolder(v);
            case 5:
                BubbleTextView setAsDefaultText = (BubbleTextView) inflater.inflate(R.layout.e1, parent, false);
                setAsDefaultText.setOnTouchListener(touchListener);
                // These views route clicks to this adapter, so onClick must recognise the tag that
                // applyContact leaves on them.
                setAsDefaultText.setOnClickListener(this);
                setAsDefaultText.setFocusable(true);
                return new AppViewHolder(setAsDefaultText);
            case 6:
                ViewGroup revealButtonLayout = (ViewGroup) inflater.inflate(R.layout.e4, parent, false);
                // Storing the button here is what lets scheduleReveal and cancelReveal reach it
                // later.
                revealButton = (RevealFlashButton) revealButtonLayout.findViewById(R.id.a31);
                revealButton.setClipRoundCorner(true);
                revealButton.setVisibility(View.VISIBLE);
                revealButton.setOnClickListener(launcher);
                revealButtonLayout.setOnClickListener(launcher);
                return new AppViewHolder(revealButtonLayout);
            default:
                throw new RuntimeException("Unexpected view type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AppViewHolder) holder, position);
    }

    public void bindViewHolder(AppViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0: {
                if (AllAppsListPresenter.isWideLayout()) {
                    // Recycled spacers keep old params and background, so both branches below set
                    // them explicitly.
                    View spacer = holder.itemView;
                    // Show a thin line only before a following app row
                    if (position > 0 && position + 1 < sectionedApps.getItems().size()
                            && sectionedApps.getItems().get(position + 1).type == 1) {
                        spacer.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(1.0F)));
                        spacer.setBackgroundColor(spacer.getResources().getColor(R.color.s7));
                        break;
                    }
                    spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    spacer.setBackground(null);
                }
                break;
            }
            case 1: {
                SectionedAppsList.AdapterItem item = sectionedApps.getItems().get(position);
                AppInfo appInfo = item.appInfo;
                BubbleTextView icon = (BubbleTextView) holder.itemView;
                // The listener is set again on each bind because recycled views may have held a
                // different kind of item before.
                icon.setOnClickListener(appInfo instanceof FeatureShortcut ? this : launcher);
                if (appInfo.iconBitmap != null) {
                    icon.applyAppInfo(appInfo, false);
                } else {
                    // A missing bitmap is reported, and the view keeps whatever a previous bind
                    // left on it.
                    ExceptionReporter.getInstance().reportException(new FlashException(
                            "Null iconBitmap on AppInfo: " + appInfo));
                }
                break;
            }
            case 2:
                SectionedAppsList.AdapterItem item = sectionedApps.getItems().get(position);
                AppInfo appInfo = item.appInfo;
                if (AllAppsListPresenter.isWideLayout()) {
                    PredictedBubbleTextView predictedIcon = (PredictedBubbleTextView) holder.itemView;
                    predictedIcon.getIcon().applyAppInfo(appInfo, true);
                    predictedIcon.getIcon().setOnClickListener(appInfo instanceof FeatureShortcut ? this : launcher);
                    // Returning here ends the bind just as the break below does for the narrow
                    // layout.
                    return;
                }
                BubbleTextView predictedIcon = (BubbleTextView) holder.itemView;
                predictedIcon.applyAppInfo(appInfo, true);
                predictedIcon.setOnClickListener(appInfo instanceof FeatureShortcut ? this : launcher);
                break;
            case 3:
                // Empty covers both null and "", and INVISIBLE keeps the view's space in the
                // layout while search is empty.
                if (TextUtils.isEmpty(searchFilter)) {
                    holder.itemView.setVisibility(View.INVISIBLE);
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                SectionedAppsList.AdapterItem suggestItem = sectionedApps.getItems().get(position);
                ThemePromotionItem iconInfo = suggestItem.iconInfo;
                // Items without ThemePromotionItem are left as bound before.
                if (iconInfo != null) {
                    ((BubbleTextView) holder.itemView).applyContact(iconInfo, true, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The raw type number is both the view type and the case that createAppViewHolder and
        // bindViewHolder switch on.
        return sectionedApps.getItems().get(position).type;
    }

    @Override
    public void onClick(View view) {
        // Only ThemePromotionItem, Game and feature-entry tags react; clicks on any other view do nothing.
        if (view.getTag() instanceof ThemePromotionItem) {
            ThemePromotionItem iconInfo = (ThemePromotionItem) view.getTag();
            String packageName = iconInfo.packageName;
            Analytics.logEvent("Theme_AppDrawer_Clicked");
            InstallTracker.startTracking(packageName, "AppDrawer");

        } else if (view.getTag() instanceof Game) {
            // The game is launched before the analytics calls, so the click is logged after
            // launchGame returns.
            GameManager.getInstance().launchGame((Game) view.getTag(), 2);

            Analytics.logEventWithParams("Gamelist_Click_Inappdrawer", "game",
                    ((Game) view.getTag()).getTitle(), "network", NetworkUtils
                            .isNetworkAvailable(-1) ? "withNetwork" : "noNetwork");
            EventLogger.logEventWithParams("GamesCenter_Analysis",
                    "User_Behavior", "Gamelist_Click_Inappdrawer");
        } else if (view.getTag() instanceof FeatureShortcut) {
            // A feature entry opens the app's own screen for it (themes, junk cleaner, games...).
            launcher.startActivityFromView(view, ((FeatureShortcut) view.getTag()).createIntent(launcher), view.getTag());
        }
    }

    @Override
    public int getItemCount() {
        // Counts every adapter item, spacers and headers included, unlike the filtered count given
        // to accessibility.
        return sectionedApps.getItems().size();
    }

    /**
     * Queues three sweeps 1.5 s apart; calling it again before cancelReveal queues three more, and
     * nothing happens before a type-6 holder exists.
     */
    public void scheduleReveal() {
        if (revealButton != null) {
            revealButton.postDelayed(revealRunnable, 1500);
            revealButton.postDelayed(revealRunnable, 3000);
            revealButton.postDelayed(revealRunnable, 4500);
        }
    }

    public void cancelReveal() {
        // removeCallbacks drops every pending post of this runnable, so all queued sweeps stop
        // together.
        if (revealButton != null) revealButton.removeCallbacks(revealRunnable);
    }
}
