/*
 * Declares a method annotation that is retained at runtime for reflection and has a single string
 * value, which defaults to empty.
 */
package com.brileto.color.phone.ringtone.flash;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodTag {
    String value() default "";
}
