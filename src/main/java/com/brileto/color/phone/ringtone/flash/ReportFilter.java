/*
 * Predicate that decides whether a given report entry passes.
 */
package com.brileto.color.phone.ringtone.flash;

interface ReportFilter {
    boolean accepts(ReportEntry entry);
}
