/*
 * Immutable pair of an AdImage and a label, built only through of. AdConfig stores one through
 * setLink.
 */
package com.brileto.color.phone.ringtone.flash;

public class ClickTarget {
    private final AdImage target;
    private final String label;
    
    public static ClickTarget of(AdImage target, String label) {
        return new ClickTarget(target, label);
    }
    
    private ClickTarget(AdImage img, String label) {
        this.target = img;
        this.label = label;
    }
    
    public AdImage getTarget() {
        return target;
    }
    
    public String getLabel() {
        return label;
    }
}
