/*
 * Holds the repeated FixedParam annotations of one method, read at runtime through its value
 * array.
 */
package com.mivato.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FixedParams {
    FixedParam[] value();
}
