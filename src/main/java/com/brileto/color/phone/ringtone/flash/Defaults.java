/*
 * Holds one shared constant, EMPTY, whose value is null.
 */
package com.brileto.color.phone.ringtone.flash;

public class Defaults {
  public static final String EMPTY = null;
}
