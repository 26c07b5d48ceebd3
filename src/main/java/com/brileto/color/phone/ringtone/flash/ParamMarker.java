/*
 * Declares a parameter marker annotation with no elements, retained at runtime so reflection can
 * detect it on a parameter.
 */
package com.brileto.color.phone.ringtone.flash;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamMarker {
}
