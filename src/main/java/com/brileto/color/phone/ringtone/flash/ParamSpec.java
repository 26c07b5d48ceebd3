/*
 * Declares a runtime-retained parameter annotation whose string value must always be given and
 * whose strict flag defaults to false.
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
public @interface ParamSpec {
    String value();
    boolean strict() default false;
}
