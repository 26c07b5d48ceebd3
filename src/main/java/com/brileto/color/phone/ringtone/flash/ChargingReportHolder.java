package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.battery.BatterySettingsActivity;

/**
 * What the charging report screen shows and whom it tells: the title and icon of the configured
 * scene (ChargingReportManager's ChargingReportConfig: source and type), its card, the ad
 * placement, and the app's ChargingReportListener for events and closes.
 */
public class ChargingReportHolder {

    private static ChargingReportHolder instance;

    private ReportCard card = ReportCard.EMPTY;

    public static synchronized ChargingReportHolder getInstance() {
        if (instance == null) {
            instance = new ChargingReportHolder();
        }
        return instance;
    }

    /** Opens the charging report screen over whatever is on screen. */
    public void show(Context context, String chargingStatus) {
        Intent intent = new Intent(context, ChargingReportActivity.class);
        intent.putExtra(ChargingReportActivity.EXTRA_CHARGING_STATUS, chargingStatus);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The app requests the report's interstitial (shown when the report closes) while the
        // screen under the report is still on top.
        ChargingReportListener listener = ChargingReportManager.getInstance().getListener();
        if (listener != null) {
            listener.reset();
        }
        context.startActivity(intent);
    }

    private ChargingReportConfig config() {
        return ChargingReportManager.getInstance().getConfig();
    }

    public int getTitleIconRes() {
        ChargingReportConfig config = config();
        return config != null && config.sceneType != 0 ? config.sceneType : R.mipmap.ic_launcher;
    }

    public String getTitle() {
        ChargingReportConfig config = config();
        return config != null && !TextUtils.isEmpty(config.source) ? config.source
                : AppContextHolder2.getContext().getString(R.string.app_name);
    }

    public String getScene() {
        ChargingReportConfig config = config();
        return config != null ? config.scene : AdPlacements.CHARGING_REPORT;
    }

    public String getAdPlacement() {
        return getScene();
    }

    public ReportCard getCard() {
        return card;
    }

    public void setCard(ReportCard card) {
        this.card = card != null ? card : ReportCard.EMPTY;
    }

    public boolean isReportEnabled() {
        return ChargingReportSettings.isChargingReportEnabled();
    }

    public ComponentName getSettingsComponent() {
        return new ComponentName(AppContextHolder2.getContext(), BatterySettingsActivity.class);
    }

    public void logEventWithParams(String event, boolean autoIncrement, String... params) {
        ChargingReportListener listener = ChargingReportManager.getInstance().getListener();
        if (listener != null) {
            listener.logEventWithParams(event, autoIncrement, params);
        }
    }

    public void onActivityShown() {
        logEventWithParams("ChargingReportView_Shown", true, "Scene", getScene());
    }

    public void recordClose(CloseType closeType) {
        ChargingReportListener listener = ChargingReportManager.getInstance().getListener();
        if (listener != null) {
            listener.onClose(closeType);
        }
    }

    public void recordAdStatus(String placement, boolean adShown) {
        logEventWithParams("ChargingReportView_AD_Status", true, placement, adShown ? "Shown" : "NotShown");
    }
}
