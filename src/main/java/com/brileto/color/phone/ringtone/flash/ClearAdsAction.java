package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.Workspace;
import com.brileto.color.phone.ringtone.flash.desktop.folder.FolderPromotionContentView;

/**
 * Once the ad row of the folder promotion grid is gone, moves every item view up one row.
 */
public class ClearAdsAction implements Workspace.ItemOperator {
    public static final ClearAdsAction CLEAR_ADS = new ClearAdsAction();

    @Override
    public boolean evaluate(ItemInfo info, View view) {
        return FolderPromotionContentView.decrementSpanX(view);
    }
}
