package com.brileto.color.phone.ringtone.flash;

/**
 * Stores individual pieces of text to be displayed in an ad.
 *
 */
public class TextItem extends BaseRecord2 {

    /** The text. */
    private String text;

    /**
     * The text may be null. NativeAdData.getFirstText then returns null, the same as when there
     * are no items.
     */
    public TextItem(int id, String text) {
        super(id);
        this.text = text;
    }

    /**
     * Get the text.
     * @return Text
     */
    public String getText() {
        return text;
    }
}
