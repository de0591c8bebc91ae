package com.mivato.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 1、若使用自增主键
 * 1.1 autoIncrement = true useGeneratedKeys 参考 {@link Insert}
 * 2、手动指定主键值
 * 2.1 autoIncrement = false
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    /**
     * When true, SqlUtil declares INTEGER PRIMARY KEY AUTOINCREMENT (single key only) and leaves
     * the column out of INSERT.
     */
    boolean autoIncrement() default false;

    boolean useGeneratedKeys() default false;
}
