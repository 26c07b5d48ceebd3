package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import net.vallara.feast.model.request.FeastListResponse;

/**
 * Looks up a Feast placement (by cpid) in the current list answer, else in the one kept from the
 * last start; and reads the event sampling.
 */
public class FeastDataUtils {

    public static FeastListResponse.DataBean.FeastBean getFeastBean(Context context, int cpid) {
        FeastListResponse response = FeastConfig.getInstance().getFeastListResponse();
        if (response == null && context != null) {
            response = (FeastListResponse) ObjectCache.read(context, "feast_list_response");
        }
        if (response == null || response.getData() == null || response.getData().getFeast_list() == null) {
            return null;
        }
        for (FeastListResponse.DataBean.FeastBean bean : response.getData().getFeast_list()) {
            if (bean != null && bean.getCpid() == cpid) {
                return bean;
            }
        }
        return null;
    }

    public static int getEventSampleNumber(Context context) {
        return EventRatioPrefs.getCurrentEventRatio(context);
    }

    public static int getEventSampleRatio(Context context) {
        return EventRatioPrefs.getEventRatio(context);
    }
}
