/*
 * Keeps one process-wide country code, drawn from a saved preference, an IP lookup through
 * Ip2CountryRequest, the SIM or network country, and finally the default Locale. init loads the
 * saved value and fires the IP lookup once. When the IP answer arrives, a non-empty SIM or network
 * country overrides it and the result is persisted. getCountry returns the best available code in
 * upper case.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryDetector2 {
    private TelephonyManager telephony;
    private Context context;
    private Ip2CountryRequest ipLocator;
    /**
     * volatile so that a value written on one thread is visible to readers on other threads.
     */
    private volatile String cachedCountry;
    private static CountryDetector2 instance = new CountryDetector2();

    public static synchronized CountryDetector2 getInstance() {
        return instance;
    }

    private CountryDetector2() {
    }

    /**
     * Only the first call takes effect; the first context is kept and later ones are ignored.
     */
    public void init(Context context) {
        if(this.context == null) {
            this.context = context;
            this.telephony = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
            this.ipLocator = new Ip2CountryRequest(new Ip2CountryRequest.CountryListener() {
                @Override
                public void onCountry(String country) {
                    if (!TextUtils.isEmpty(country)) {
                        // An answer equal to the cached code leaves everything unchanged.
                        if (TextUtils.isEmpty(country) || TextUtils.equals(country, CountryDetector2.this.cachedCountry)) {
                            return;
                        }
                        CountryDetector2.this.cachedCountry = country.toUpperCase();
                        // The device's SIM or network country wins over the IP answer whenever the
                        // device reports one. detectSimCountry also saves that value itself.
                        String sim = CountryDetector2.this.detectSimCountry();
                        if (!TextUtils.isEmpty(sim)) {
                            CountryDetector2.this.cachedCountry = sim;
                        }
                    }

                    // Also reached for an empty answer, which just re-saves the current cache;
                    // saveCountry skips empty values.
                    CountryDetector2.this.saveCountry(CountryDetector2.this.cachedCountry);
                }

                @Override
                public void onError(Error error) {
                }
            });
            this.ipLocator.send();
            this.cachedCountry = this.loadSavedCountry();
            if (!TextUtils.isEmpty(cachedCountry)) {
                // Upper-casing the loaded code keeps it in the same case as the IP results the
                // listener caches.
                this.cachedCountry = this.cachedCountry.toUpperCase();
            }

        }
    }

    private String loadSavedCountry() {
        return ServiceContext.getPreferences().getString("region.countrycode", "");
    }

    private void saveCountry(String country) {
        // Empty codes are never written, so an unknown result cannot erase a stored one. commit
        // writes synchronously.
        if(!TextUtils.isEmpty(country)) {
            SharedPreferences pref = ServiceContext.getPreferences();
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("region.countrycode", country);
            edit.commit();
        }

    }

    /**
     * Tries the SIM country first, then the network country if the SIM value is empty. The result
     * is trimmed but keeps the case the telephony service returns. It is saved even when empty,
     * which saveCountry ignores, and it is "" when neither source is known or there is no
     * TelephonyManager.
     */
    private String detectSimCountry() {
        String country = "";
        if(this.telephony != null) {
            String simCountry = this.telephony.getSimCountryIso();
            if(!TextUtils.isEmpty(simCountry)) {
                country = simCountry.trim();
            } else {
                String networkCountry = this.telephony.getNetworkCountryIso();
                if(!TextUtils.isEmpty(networkCountry)) {
                    country = networkCountry.trim();
                }
            }
        }

        this.saveCountry(country);
        return country;
    }

    /**
     * Example: with an empty cache and SIM country "gb", the cache becomes "gb" and the method
     * returns "GB". With no SIM or network value, it returns the default Locale's country in upper
     * case.
     */
    public String getCountry() {
        if(TextUtils.isEmpty(this.cachedCountry)) {
            this.cachedCountry = this.detectSimCountry();
        }

        String country = TextUtils.isEmpty(this.cachedCountry)?Locale.getDefault().getCountry().trim():this.cachedCountry;
        return country.toUpperCase();
    }
}
