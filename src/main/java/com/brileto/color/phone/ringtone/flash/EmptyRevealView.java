/*
 * Subclass of BaseAnimatedView that adds no members and inherits all its behavior unchanged.
 */
package com.brileto.color.phone.ringtone.flash;

public class EmptyRevealView extends BaseAnimatedView {}
