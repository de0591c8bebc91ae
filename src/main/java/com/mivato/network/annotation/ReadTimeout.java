/*
 * Gives a method a required long timeout and its TimeUnit, seconds by default, readable at
 * runtime.
 */
package com.mivato.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReadTimeout {
    long timeout();
    TimeUnit timeUnit() default TimeUnit.SECONDS;
}
