package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

/**
 * A card shown under the charging report (BaseChargingReportActivity). An empty card has no view;
 * the report then shows the charging report ad in its place.
 */
public class ReportCard {

    /** The screen showing a card; a click on the card closes it. */
    public interface Callback {
        void onCardClick(View view);
    }

    public static final ReportCard EMPTY = new ReportCard();

    /** A card that gives no view; cards with content override this and createView. */
    public boolean isEmpty() {
        return true;
    }

    /** The card's view, or null when the card has none. */
    public View createView(Context context) {
        return null;
    }
}
