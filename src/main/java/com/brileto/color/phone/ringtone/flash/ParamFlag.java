/*
 * Declares a parameter annotation that is retained at runtime for reflection and has one boolean,
 * enabled, which is false unless set.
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
public @interface ParamFlag {
    boolean enabled() default false;
}
