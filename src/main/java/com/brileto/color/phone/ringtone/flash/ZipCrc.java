/*
 * Computes a CRC32 over the bytes of a zip file's central directory. findEndRecord locates the End
 * Of Central Directory record to get the directory's size and offset, and readCrc checksums
 * exactly that range. computeCrc closes the file even when either step throws.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

final class ZipCrc {

    static class CentralDirectory {
        long centralDirSize;
        long centralDirOffset;
    }

    static long computeCrc(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            CentralDirectory end = findEndRecord(raf);
            return readCrc(raf, end);
        } finally {
            raf.close();
        }
    }



    static CentralDirectory findEndRecord(RandomAccessFile raf) throws IOException, ZipException {
        // The smallest end record, one with no comment, is 22 bytes; the backward scan from there
        // covers up to 65536 bytes of trailing comment.
        long endLocator = raf.length() - 22;

        if (endLocator < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }

        long min = endLocator - 65536;
        if (min < 0) {
            min = 0;
        }

        // The signature is stored little-endian, but readInt reads big-endian, so the constant is
        // byte-reversed before the comparison.
        int offset = Integer.reverseBytes(0x06054b50);
        do {
            raf.seek(endLocator);

            if (raf.readInt() == offset) {
                break;
            }

            endLocator--;
        } while (endLocator >= min);

        if (endLocator < min) {
            throw new ZipException("End Of Central Directory signature not found");
        }

        raf.skipBytes(2); // Ignore diskNumber
        raf.skipBytes(2); // Ignore diskWithCentralDir
        raf.skipBytes(2); // Ignore numEntries
        raf.skipBytes(2); // Ignore totalNumEntries

        CentralDirectory k = new CentralDirectory();

        // Both fields are little-endian unsigned 32-bit values, so their bytes are reversed and
        // masked to keep them non-negative as longs.
        k.centralDirSize = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;   // size
        k.centralDirOffset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL; // offset

        return k;
    }

    static long readCrc(RandomAccessFile raf, CentralDirectory end) throws IOException {
        final CRC32 crc = new CRC32();

        long cdOffset = end.centralDirOffset;
        long size = end.centralDirSize;

        raf.seek(cdOffset);

        // Reads at most 16384 bytes per pass and stops once size bytes are consumed or at end of
        // file; size 40000 reads as 16384, 16384 and 7232 when each read is filled.
        int toRead = (int) Math.min(16384, size);
        byte[] buffer = new byte[16384];
        int read = raf.read(buffer, 0, toRead);

        while (read != -1) {
            crc.update(buffer, 0, read);
            size -= read;
            if (size == 0) break;
            toRead = (int) Math.min(16384, size);
            read = raf.read(buffer, 0, toRead);
        }

        return crc.getValue();
    }
}
