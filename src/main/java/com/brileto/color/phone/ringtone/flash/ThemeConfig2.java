package com.brileto.color.phone.ringtone.flash;

import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The charging show themes of the remote config ("Application" / "ChargingShow"): whether the
 * feature is on ("Enable", off unless configured) and its items ("Items": Name, PreviewImage, Mp4).
 */
public class ThemeConfig2 {

    public static boolean isChargingShowEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "ChargingShow", "Enable");
    }

    @SuppressWarnings("unchecked")
    public static List<ChargingShowImageBean> getItems() {
        List<Map<String, ?>> maps = new ArrayList<>();
        for (Object o : RemoteConfig.getList("Application", "ChargingShow", "Items")) {
            if (o instanceof Map) {
                maps.add((Map<String, ?>) o);
            }
        }
        return ChargingShowImageBean.fromMapList(maps);
    }
}
