/*
 * Collects the backgroundImage strings of campaign events from ThemeManager's config whose time
 * window contains the current moment, and skips empty values.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.customize.theme.data.bean.CampaignBean;

import java.util.ArrayList;
import java.util.List;

public class ActiveCampaignHelper {
    public static List<String> getActiveCampaignIds() {
        List<String> activeCampaignIds = new ArrayList<>();
        CampaignConfig campaign = ThemeManager.getCampaignConfig();

        if (campaign != null) {
            long now = System.currentTimeMillis();

            for (CampaignBean bean : campaign.events) {
                // The window is half-open, so an event ending exactly at now is already excluded
                // and one starting at now is included.
                if (now >= DateUtil.toMillis(bean.startTime)
                        && now < DateUtil.toMillis(bean.endTime)) {

                    String campaignId = bean.backgroundImage;

                    if (!TextUtils.isEmpty(campaignId)) {
                        activeCampaignIds.add(campaignId);
                    }
                }
            }
        }

        // Never null; empty when there is no config or no event is active.
        return activeCampaignIds;
    }
}
