/*
 * Contract for writing timestamped meta text and retrieving the written bytes.
 */
package com.brileto.color.phone.ringtone.flash;

interface ReportWriter {
    ReportMeta getMeta();

    void writeMeta(long timestamp, String metaInfo);

    void flush();

    byte[] getBytes();

    void close();
}
