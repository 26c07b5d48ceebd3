/*
 * Turns a loosely typed map into campaign settings: three entrance flags plus a list of campaign
 * beans.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.customize.theme.data.bean.CampaignBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CampaignConfig {

    public boolean category;
    public boolean hot;
    public boolean push;

    public List<CampaignBean> events;

    /**
     * Returns null when the map or its Entrance map is missing. A flag is true only when its value
     * is Boolean.TRUE, so absent or false keys give false. events is always a new list: empty when
     * Event is absent, otherwise holding one CampaignBean.fromMap result per entry, in order.
     */
    public static CampaignConfig fromMap(Map<String, ?> map) {
        if (map == null) {
            return null;
        }
        Map<String, Object> entrance = (Map<String, Object>) map.get("Entrance");
        if (entrance == null) {
            return null;
        }
        CampaignConfig config = new CampaignConfig();
        config.category = Boolean.TRUE.equals((Boolean) entrance.get("Category"));
        config.hot = Boolean.TRUE.equals((Boolean) entrance.get("Hot"));
        config.push = Boolean.TRUE.equals((Boolean) entrance.get("Push"));

        config.events = new ArrayList<>();
        List<Map<String, Object>> events = (List<Map<String, Object>>) map.get("Event");
        if (events != null) {
            for (Map<String, Object> event : events) {
                CampaignBean campaignConfig = CampaignBean.fromMap(event);
                config.events.add(campaignConfig);
            }
        }
        return config;
    }
}
