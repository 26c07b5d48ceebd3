package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters a Feast ad event is reported with.
 */
public class AdReportUtils {

    public static Map<String, Object> getPlacementParams(Context context, String placement) {
        Map<String, Object> params = new HashMap<>();
        params.put("placement", placement);
        return params;
    }

    /**
     * Adds the app's package and the advertising id to the given parameters (a new map if null).
     */
    public static Map<String, Object> appendCommonParams(Context context, Map<String, Object> params) {
        Map<String, Object> result = params == null ? new HashMap<String, Object>() : params;
        if (context != null) {
            result.put("package", context.getPackageName());
        }
        result.put("gaid", FeastConfig.getInstance().getGaid());
        return result;
    }
}
