/*
 * Wraps an int bitmask and decodes its low thirteen bits, from 1 up to 4096, into public final
 * boolean fields once at construction. Instances cannot change after they are built, which lets
 * the two static presets be shared. LARGE_FLAGS (4096) has only bit4096Set true, and SMALL_FLAGS
 * (64) has only bit64Set true. For example, of(65) sets bit1Set and bit64Set. Bits above 4096 are
 * kept in getBits but get no boolean field.
 */
package com.brileto.color.phone.ringtone.flash;

public class AdFlags {
   public static final AdFlags LARGE_FLAGS = AdFlags.of(4096);
  public static final AdFlags SMALL_FLAGS = AdFlags.of(64);
  private final int bits;
  public final boolean bit1Set;
  public final boolean bit2Set;
  public final boolean bit4Set;
  public final boolean bit8Set;
  public final boolean bit16Set;
  public final boolean bit32Set;
  public final boolean bit64Set;
  public final boolean bit128Set;
  public final boolean bit256Set;
  public final boolean bit512Set;
  public final boolean bit1024Set;
  public final boolean bit2048Set;
  public final boolean bit4096Set;
  
  /**
   * Always builds a new instance, so two calls with the same number give distinct, equal-content
   * objects.
   */
  public static AdFlags of(final int n) {
    return new AdFlags(n);
  }
  
  /**
   * Each test masks one power of two and compares it with that same power, so a field is true
   * exactly when that single bit is set. Other bits do not affect it.
   */
  private AdFlags(final int bits) {
    this.bit1Set = ((bits & 0x1) == 0x1);
    this.bit2Set = ((bits & 0x2) == 0x2);
    this.bit4Set = ((bits & 0x4) == 0x4);
    this.bit8Set = ((bits & 0x8) == 0x8);
    this.bit16Set = ((bits & 0x10) == 0x10);
    this.bit32Set = ((bits & 0x20) == 0x20);
    this.bit64Set = ((bits & 0x40) == 0x40);
    this.bit128Set = ((bits & 0x80) == 0x80);
    this.bit256Set = ((bits & 0x100) == 0x100);
    this.bit512Set = ((bits & 0x200) == 0x200);
    this.bit1024Set = ((bits & 0x400) == 0x400);
    this.bit2048Set = ((bits & 0x800) == 0x800);
    this.bit4096Set = ((bits & 0x1000) == 0x1000);
    this.bits = bits;
  }
  
  public int getBits() {
    return this.bits;
  }
}
