/*
 * Holds an ad chance name and type, and stamps the creation time in milliseconds, which
 * AdAnalytics.reportAdChances subtracts from the current time.
 */
package com.brileto.color.phone.ringtone.flash;

public class AdChanceRecord {
    public long startTime;
    public String adChance;
    String adType;

    AdChanceRecord(String adChance, String adType) {
        this.adChance = adChance;
        this.adType = adType;
        startTime = System.currentTimeMillis();
    }
}
