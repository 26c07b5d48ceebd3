/*
 * Declares a parameter annotation that is readable at runtime through reflection and has one
 * string value, which defaults to "binary".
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
public @interface ParamFormat {
    String value() default "binary";
}
