/*
 * A record that pairs a type code with a text string and, through the second constructor, a width
 * and height; NativeAdData files these records into lists keyed by the type code.
 */
package com.brileto.color.phone.ringtone.flash;

public class Element2 extends BaseRecord2 {

    public static int TYPE_TEXT = 1;

    public static int TYPE_ICON = 3;

    private int type;

    private String text;

    private int width;

    private int height;

    /**
     * Width and height stay 0 when this constructor is used, as NativeAdData does for its text and
     * icon elements.
     */
    public Element2(int id, int type, String text) {
        super(id);
        this.type = type;
        this.text = text;
    }

    public Element2(int id, int type, String text, int width, int height) {
        super(id);
        this.type = type;
        this.text = text;
        this.width = width;
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

}
