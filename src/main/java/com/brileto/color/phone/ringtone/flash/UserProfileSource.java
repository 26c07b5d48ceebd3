/*
 * Reads install attribution from a private preferences file: getSource wraps that file in an
 * Attribution, each of whose getters reads one string key. Every string getter falls back to
 * "unknown", while getInstallType maps one status key onto the two InstallType values.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The install attribution (media source, campaign, ad set...) as the attribution service stored
 * it in the "install_attribution" preferences. With nothing stored the install is organic and the
 * names read "unknown".
 */
public class UserProfileSource {

    /**
     * Name of the private preferences file that getSource opens; the code here only reads it and
     * never writes keys into it.
     */
    public static final String PREFS = "install_attribution";

    public enum InstallType {
        ORGANIC, NON_ORGANIC
    }

    public static Attribution getSource(Context context) {
        // Each call builds a new Attribution over the same preferences, so each getter returns
        // whatever is stored at the moment it is called.
        return new Attribution(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
    }

    public static class Attribution {
        private final SharedPreferences prefs;

        Attribution(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        private String get(String key) {
            return prefs.getString(key, "unknown");
        }

        public InstallType getInstallType() {
            // Only the text "Non-organic", in any letter case, gives NON_ORGANIC. A missing key
            // defaults to "Organic", and any other value, such as "non_organic", falls back to
            // ORGANIC.
            return "Non-organic".equalsIgnoreCase(prefs.getString("af_status", "Organic"))
                    ? InstallType.NON_ORGANIC : InstallType.ORGANIC;
        }

        public String getMediaSource() {
            return get("media_source");
        }

        public String getCampaign() {
            return get("campaign");
        }

        public String getCampaignId() {
            return get("campaign_id");
        }

        public String getChannel() {
            return get("af_channel");
        }

        public String getAdSet() {
            return get("adset");
        }

        public String getAdSetId() {
            return get("adset_id");
        }

        public String getAdId() {
            return get("ad_id");
        }
    }
}
