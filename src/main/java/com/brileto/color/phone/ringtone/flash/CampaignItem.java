/*
 * Reads one campaign entry from a loosely typed map into public fields.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.customize.theme.data.bean.CampaignBean;

import java.util.Map;

public class CampaignItem {

    public CampaignBean campaign;
    public String name;
    public String packageName;
    public String videoUrl;
    public String imageUrl;

    /**
     * Non-null PackageName, VideoUrl and ImageUrl values become strings via String.valueOf, and
     * missing keys stay null; Name goes through LocalizedText. Any exception, such as one from a
     * null map, is printed and yields null instead of a partly filled item.
     */
    public static CampaignItem fromMap(Map<String, ?> map) {
        CampaignItem item = null;
        try {
            item = new CampaignItem();
            item.packageName = map.get("PackageName") == null ? null : String.valueOf(map.get("PackageName"));
            item.videoUrl = map.get("VideoUrl") == null ? null : String.valueOf(map.get("VideoUrl"));
            item.imageUrl = map.get("ImageUrl") == null ? null : String.valueOf(map.get("ImageUrl"));
            item.name = LocalizedText.getLocalizedString((Map) map.get("Name"));
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }
}
