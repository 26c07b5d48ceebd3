/*
 * Workspace item filter that matches only the folder promotion grid's ad view, judging by the view
 * alone and ignoring the item info.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.Workspace;
import com.brileto.color.phone.ringtone.flash.desktop.folder.FolderPromotionContentView;

/**
 * Picks the ad view of the folder promotion grid.
 */
public class AdPlaceholderTag implements Workspace.ItemOperator {
    /**
     * One shared instance; the filter keeps no state.
     */
    public static final AdPlaceholderTag AD_PLACEHOLDER_TAG = new AdPlaceholderTag();

    @Override
    public boolean evaluate(ItemInfo info, View view) {
        return FolderPromotionContentView.isAdView(view);
    }
}
