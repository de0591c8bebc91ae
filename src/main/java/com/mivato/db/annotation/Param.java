/*
 * Names a DAO method parameter at runtime; IBaseDao names its id argument "id", matching SqlUtil's
 * #{id}.
 */
package com.mivato.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface Param {
    String value();
}
