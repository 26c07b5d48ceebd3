package com.brileto.color.phone.ringtone.flash;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * Draws each contact's section name in the side margin beside the first item of a run, plus an
 * optional header text near the first item, and reserves top and bottom space for them through the
 * offset setters.
 */
public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {

    private final SectionProvider sectionProvider;

    private final List<ContactItem> items;
    private final Paint sectionPaint;
    private final Paint headerPaint;
    private HashMap<String, PointF> textSizeCache = new HashMap<>();
    private Rect textBounds = new Rect();
    private Rect headerBounds = new Rect();

    private float headerMargin;
    private String headerText;
    private boolean isRtl = false;
    private int bottomOffset;
    private int topOffset;

    public SectionHeaderDecoration(Resources res, List<ContactItem> items) {
        // The provider and this class read the same list, so section names follow later changes to
        // it; text direction is read once here, not on every draw.
        sectionProvider = createSectionProvider(items);
        this.items = items;

        headerMargin = res.getDimensionPixelSize(R.dimen.acb_phone_recycler_section_header_Margin);

        sectionPaint = new Paint();
        sectionPaint.setTextSize(res.getDimensionPixelOffset(R.dimen.acb_phone_contact_section_txt));
        sectionPaint.setColor(Color.parseColor("#ff818181"));
        sectionPaint.setAntiAlias(true);
        sectionPaint.setTypeface(TypefaceCache.getTypeface(TypefaceCache.Font.PROXIMA_NOVA_SEMIBOLD));

        headerPaint = new Paint();
        headerPaint.setTextSize(res.getDimensionPixelOffset(R.dimen.acb_phone_contact_section_header_txt));
        headerPaint.setColor(Color.parseColor("#7f000000"));
        headerPaint.setAntiAlias(true);
        headerPaint.setTypeface(TypefaceCache.getTypeface(TypefaceCache.Font.PROXIMA_NOVA_REGULAR));

        isRtl = DimenUtils.isRtl();
    }

    /**
     * Returns true only when the text changed; two nulls count as equal. Bounds are measured only
     * for non-empty text, and drawing checks emptiness before using them.
     */
    public boolean setHeaderText(String headerText) {
        boolean hasChange = !TextUtils.equals(this.headerText,headerText);
        if(hasChange) {
            this.headerText = headerText;
            if (!TextUtils.isEmpty(headerText)) {
                headerPaint.getTextBounds(headerText,0,headerText.length(),headerBounds);
            }
        }
        return hasChange;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // If the header is showing for this position, drop it down
        // to allow room for drawing the header
        final int position = parent.getChildAdapterPosition(view);
        if (position == 0 && !TextUtils.isEmpty(headerText)) {
            outRect.top = topOffset;
        }
        // Both offsets stay 0 until setTopOffset and setBottomOffset are called.
        if(isLastPosition(position)) {
            outRect.bottom = bottomOffset;
        }
    }

    private boolean isLastPosition(int position) {
        // Position 0 is excluded, so a one-item list gets no bottom offset, and an empty list
        // never matches.
        return position > 0 && position == items.size() - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Keep track of the last drawn section header so that a run of
        // items in the same section draws it only once
        String lastHeader = "";
        int lastHeaderY = 0;
        int lastHeaderHeight = 0;
        for (int i = 0; i < parent.getChildCount(); ++i) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);

            // Children failing isValidItem are skipped, so the lookups below only run for
            // positions that isValidItem found inside the items list.
            final boolean isValid = isValidItem(parent.getChildViewHolder(child), child);
            if (isValid) {

                final String header = (String) sectionProvider.getSectionName(position);
                // If we just hit a new header or we just encountered
                // a header without having updated our current header,
                // then we've hit a new run and need to position
                // ourselves appropriately
                final boolean differsFromLast = !lastHeader.equals(header);
                final boolean isNewSection = sectionProvider.isSectionStart(position);
                if (differsFromLast || isNewSection) {
                    final PointF headerSize = measureHeader(header);

                    // The header is centred vertically on the item it labels
                    final float heightDiff = child.getHeight() - headerSize.y;
                    // Worked example: child height 100, text height 20 gives heightDiff 80 and
                    // headerTop 40 + 20 = 60, a baseline 60 px below the child top, so the text
                    // spans 40 to 60 inside the child.
                    int headerTop = (int) ((int) (heightDiff * .5f) + headerSize.y);

                    // Drawing the header in the side margin, on the right for RTL
                    final int headerLeft = isRtl
                            ? (int) (parent.getWidth() - headerMargin)
                            : 0;
                    // Centres the text in a margin column: margin 48 and text width 20 give
                    // leftOffset 14. In RTL the column starts at parent width minus the margin.
                    final int leftOffset = (int) ((headerMargin - headerSize.x) / 2);
                    int posX = headerLeft + leftOffset;
                    int headerY = headerTop + child.getTop();


                    if(position == 0 && !TextUtils.isEmpty(headerText)) {

                        // Baseline halfway between 0 and child top plus text height: top 40 and
                        // height 20 give 30.
                        int top = (int) ( (child.getTop() + headerBounds.height()) * 0.5f);

                        c.drawText(headerText,posX , top,
                                headerPaint);
                    }


                    // Keep track of the section header that we're on so
                    // that we don't draw over it in a run with the
                    // next header
                    lastHeader = header;

                    // While the next item is in the same section, keep the
                    // header from moving above the top edge
                    final int nextPos = Math.min(items.size() - 1, position + 1);
                    final String nextHeader = (String) sectionProvider.getSectionName(nextPos);
                    final boolean isLastItemInSection = !header.equals(nextHeader);
                    if (!isLastItemInSection) {
                        // headerY is headerTop plus child top, so this lifts it back to headerTop
                        // whenever the child is scrolled above the parent's top.
                        headerY = Math.max(headerTop, headerY);
                    }

                    // Shift the Y position of our first header in a run so
                    // that it doesn't collide with the end of a prior run
                    if (lastHeaderHeight > 0 && headerY <= lastHeaderY + lastHeaderHeight) {
                        int diff = lastHeaderY - headerY;
                        headerY = headerY + (lastHeaderHeight + diff);
                    }
                    lastHeaderY = headerY;
                    lastHeaderHeight = (int) headerSize.y;

                    // Draw the header
                    c.drawText(header, posX, headerY, sectionPaint);
                }
            }
        }
    }

    private boolean isValidItem(RecyclerView.ViewHolder view, View child) {

        // A child is rejected when isItemRemoved() is true, when it has no view holder, or when its
        // position is outside 0 to items.size() - 1.
        boolean notRemoved = !((RecyclerView.LayoutParams) child.getLayoutParams()).isItemRemoved();

        if (!notRemoved) {
            return false;
        }

        if (view == null) {
            return false;
        } else {

            int adapterPosition = view.getAdapterPosition();

            if (adapterPosition < 0 || adapterPosition >= items.size()) {
                return false;
            }
            return true;
        }
    }

    private PointF measureHeader(String header) {
        // Width comes from measureText and height from the text bounds; an empty name is measured
        // as "#".
        PointF headerSize = textSizeCache.get(header);
        if (headerSize == null) {
            if (TextUtils.isEmpty(header)) {
                header = "#";
            }
            sectionPaint.getTextBounds(header, 0, header.length(), textBounds);
            headerSize = new PointF(sectionPaint.measureText(header), textBounds.height());
            textSizeCache.put(header, headerSize);
        }
        return headerSize;
    }

    private SectionProvider createSectionProvider(final List<ContactItem> items) {
        return new SectionProvider() {
            @Override
            public boolean isSectionStart(int position) {
                // Position 0 always starts a section; any other position starts one when its sort
                // key differs from the previous item's.
                return position == 0 || !TextUtils.equals(getSectionName(position),
                        getSectionName(position - 1));
            }

            @Override
            public CharSequence getSectionName(int position) {
                // The section name is the sort key of the contact name; the decoration casts it to
                // String.
                return ContactUtils.getSortKey(items.get(position).getName());
            }
        };
    }

    /**
     * Interface for retrieving section names to be displayed
     */
    public interface SectionProvider {

        /**
         * Return true if the item is the first of a section
         *
         * @param position Adapter position of the item that we're checking
         */
        boolean isSectionStart(int position);

        /**
         * Get the section that this position should be labelled with
         * @param position Adapter position of the item that we need of section name for
         * @return The name of the section
         */

        CharSequence getSectionName(int position);
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }
}
