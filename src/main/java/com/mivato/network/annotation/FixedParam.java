/*
 * Attaches a named string pair to a method; because it is repeatable, several uses on one method
 * are stored inside a FixedParams container.
 */
package com.mivato.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(FixedParams.class)
public @interface FixedParam {
    String paramName();
    String paramValue();
}
