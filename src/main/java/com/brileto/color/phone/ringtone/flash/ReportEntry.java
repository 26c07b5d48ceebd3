/*
 * Pairs a report with a string key; both fields are fixed at construction.
 */
package com.brileto.color.phone.ringtone.flash;

class ReportEntry {
    public final String key;
    public final ReportData report;

    public ReportEntry(String key, ReportData report) {
        this.key = key;
        this.report = report;
    }
}
