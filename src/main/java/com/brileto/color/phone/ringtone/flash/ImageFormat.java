/*
 * Four media formats, each tied to the lower-case extension used for file names and for the stored
 * text form.
 */
package com.brileto.color.phone.ringtone.flash;

public enum ImageFormat {
    PNG("png"),
    JPG("jpg"),
    GIF("gif"),
    MP4("mp4"),;

    private String extension;

    ImageFormat(String ext) {
        extension = ext;
    }

    /**
     * Matches exactly, so "PNG" or "jpeg" throws IllegalArgumentException.
     */
    static ImageFormat fromExtension(String ext) {
        switch (ext) {
            case "png":
                return PNG;
            case "jpg":
                return JPG;
            case "gif":
                return GIF;
            case "mp4":
                return MP4;
        }
        throw new IllegalArgumentException("Unsupported format: " + ext);
    }

    String getExtension() {
        return extension;
    }
}
