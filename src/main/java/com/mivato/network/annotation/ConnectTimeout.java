/*
 * Gives a method a required long timeout and its TimeUnit, seconds by default, both readable at
 * runtime through reflection.
 */
package com.mivato.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConnectTimeout {
    long timeout();
    TimeUnit timeUnit() default TimeUnit.SECONDS;
}
