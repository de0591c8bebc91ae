/*
 * Runtime-kept parameter marker with an optional value; IBaseDao puts it on the entity argument of
 * insert and updateById.
 */
package com.mivato.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface ObjParam {
    String value() default "";
}
