/*
 * Extends StatEvent and always passes the type "mrcStat" when built through create. Its value
 * starts at -1.0 and its extra at 0.0. The protected constructor lets subclasses pass a different
 * type.
 */
package com.brileto.color.phone.ringtone.flash;

public class MrcStat extends StatEvent {
    private float value;
    private float extra;
    
    public static MrcStat create(final String name) {
        return new MrcStat("mrcStat", name);
    }
    
    protected MrcStat(final String type, final String name) {
        super(type, name);
        this.value = -1.0f;
        this.extra = 0.0f;
    }
    
    public float getValue() {
        return this.value;
    }
    
    public void setValue(final float value) {
        this.value = value;
    }
    
    public float getExtra() {
        return this.extra;
    }
    
    public void setExtra(final float extra) {
        this.extra = extra;
    }
}
