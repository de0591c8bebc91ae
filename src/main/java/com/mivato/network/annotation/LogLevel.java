/*
 * Gives a method one required LogInterceptor.Level value, kept at runtime so reflection can read
 * it.
 */
package com.mivato.network.annotation;

import com.mivato.network.interceptor.LogInterceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LogLevel {
    LogInterceptor.Level value();
}
