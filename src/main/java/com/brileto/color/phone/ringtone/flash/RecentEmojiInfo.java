package com.brileto.color.phone.ringtone.flash;

import java.io.Serializable;

public class RecentEmojiInfo implements Serializable {
    private static final long serialVersionUID = -3986682336130825076L;

    public String url;
    public String name;

    // Holds format info
    public ImageFormat format;
    // Whether extra source addresses follow
    public boolean hasExtras;
    // Extra source address 1
    public String extra1;
    // Extra source address 2
    public String extra2;

    boolean reserved1;
    boolean reserved2;

    // 0 -> url      | url address of the emoji source
    // 1 -> name     | a name of the emoji source
    // 2 -> format   | image format
    // 3 -> hasExtra | holds whether there's an additional extra file
    // 4 -> extra1   | extra source address 1
    // 5 -> extra2   | extra source address 2
    public RecentEmojiInfo(String url, String name, ImageFormat format, boolean hasExtras, String extra1, String extra2) {
        this.url = url;
        this.name = name;
        this.format = format;
        this.hasExtras = hasExtras;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    /**
     * Reads the form written by toString. Fewer than three fields, or any exception while reading,
     * returns null. For example, "u|n|png" gives no extras, with extra1 and extra2 empty.
     */
    public static RecentEmojiInfo parse(String flatten) {
        RecentEmojiInfo emojiInfo = null;

        // split drops trailing empty strings. "u|n|png|false||" gives four fields, and
        // "u|n|gif|true|a|" gives five, so extra2 stays empty.
        String[] fields = flatten.split("\\|");
        if (fields.length >= 3) {  // Should at least holds url, name and format
            String url;
            String name;
            ImageFormat format;
            boolean hasExtras = false;
            String extra1 = "";
            String extra2 = "";

            try {
                url = fields[0];
                name = fields[1];
                format = parseFormat(fields[2]);

                // Extract extra fields
                if (fields.length <= 3) {
                    // No extra fields
                } else {
                    hasExtras = Boolean.parseBoolean(fields[3]);
                    if (hasExtras) {
                        // With exactly four fields and hasExtras true, fields[4] throws and the
                        // catch returns null.
                        if (fields.length < 6) { // extra2 not available
                            extra1 = fields[4];
                        } else {
                            extra1 = fields[4];
                            extra2 = fields[5];
                        }
                    }
                }
            } catch (Exception e) {
                Logger.warn("EmojiInfo", "Illegal format, flatten recent emoji info: " + flatten + " error: " + e.getMessage());
                return emojiInfo;
            }

            emojiInfo = new RecentEmojiInfo(url, name, format, hasExtras, extra1, extra2);
        }

        return emojiInfo;
    }

    /**
     * An unknown extension never fails the parse; it falls back to GIF or PNG.
     */
    private static ImageFormat parseFormat(String extension) {
        ImageFormat format;
        try {
            format = ImageFormat.fromExtension(extension);
        } catch (IllegalArgumentException e) {
            // Boolean value: true means GIF, otherwise PNG
            if (Boolean.valueOf(extension)) {
                format = ImageFormat.GIF;
            } else {
                format = ImageFormat.PNG;
            }
        }
        return format;
    }

    @Override
    public String toString() {
        // Nothing is escaped, so url and name must not contain "|" for parse to read the entry
        // back. Null extras are written as "null".
        return url + "|" + name
                + "|" + format.getExtension()
                + "|" + hasExtras
                + "|" + extra1
                + "|" + extra2;
    }
}
