/*
 * Keeps a country code for the app, preferring the SIM country, then the network country, then a
 * CountryDetector result, and finally the default locale. init runs once per instance: it loads
 * the stored value, then on a background thread replaces it with the telephony country and starts
 * the detector when that is empty. A connectivity listener retries the detector whenever the code
 * is still empty. Non-empty results are saved with PrefsUtils, and countryCode is volatile because
 * these threads and callers of getCountryCode write it without a lock.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryCodeManager {
    private static CountryCodeManager instance = new CountryCodeManager();
    private Context context;
    private TelephonyManager telephonyManager;
    private volatile String countryCode;
    private CountryDetector countryDetector;
    /**
     * On success, a non-empty detector country that differs from the current one is adopted
     * upper-cased, but a non-empty SIM or network country then overrides it before saving.
     * Example: detector "us" and no telephony country saves "US"; with telephony "de" it saves
     * "de".
     */
    private CountryDetector.Callback detectorCallback = new CountryDetector.Callback() {
        @Override
        public void onDetected(boolean success, final CountryDetector detector) {
            if (success) {
                new Thread() {
                    @Override
                    public void run() {
                        String newCountry = detector.getCountry();
                        if(!TextUtils.isEmpty(newCountry) && !TextUtils.equals(newCountry, countryCode)) {
                            countryCode = newCountry.toUpperCase();
                            String tmpCountry = detectSystemCountry();
                            if(!TextUtils.isEmpty(tmpCountry)) {
                                countryCode = tmpCountry;
                            }
                            saveCountry(countryCode);
                        }
                    }
                }.start();
            }
        }
    };

    private CountryCodeManager() {
    }

    public synchronized static CountryCodeManager getInstance() {
        return instance;
    }

    /**
     * Only the first call does anything, since context is set there and never cleared; later calls
     * with another context are ignored.
     */
    public void init(Context context) {
        if(this.context == null) {
            this.context = context;
            telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            countryDetector = new CountryDetector(this.context);
            countryCode = loadStoredCountry();
            new Thread(){
                @Override
                public void run() {
                    countryCode = detectSystemCountry();
                    if(TextUtils.isEmpty(countryCode)) {
                        countryDetector.detect(detectorCallback, null);
                    }
                }
            }.start();

            if(!TextUtils.isEmpty(countryCode)) {
                countryCode = countryCode.toUpperCase();
            }

            ConnectivityMonitor.getInstance().addListener(new ConnectivityMonitor.ConnectivityListener() {
                @Override
                public void onConnected() {
                    if (TextUtils.isEmpty(countryCode)) {
                        countryDetector.detect(detectorCallback, null);
                    }
                }
            });
        }
    }

    /**
     * Read once in init to give callers a value before the background detection finishes.
     */
    private String loadStoredCountry() {
        return PrefsUtils.getStoredCountry(context);
    }

    private void saveCountry(String country) {

        if(!TextUtils.isEmpty(country)) {
            PrefsUtils.saveCountry(context, country);
        }
    }

    /**
     * SIM country wins over network country; with neither, or no TelephonyManager, the result is
     * empty. saveCountry skips empty values, so an empty result never overwrites a stored country.
     */
    private String detectSystemCountry() {
        String country ="";
        if(telephonyManager != null) {
            if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                country = telephonyManager.getSimCountryIso().trim();
            } else if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
                country = telephonyManager.getNetworkCountryIso().trim();
            }
        }
        saveCountry(country);
        return country;
    }

    /**
     * Upper-cases on every return, so codes stored in any case come out upper-case. Example: no
     * stored or telephony country and a default locale of "FR" returns "FR"; a locale without a
     * country returns "".
     */
    String getCountryCode() {
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = detectSystemCountry();
        }

        return (TextUtils.isEmpty(countryCode) ? Locale.getDefault().getCountry().trim() : countryCode).toUpperCase();
    }

}
