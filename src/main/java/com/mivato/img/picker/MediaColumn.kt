package com.mivato.img.picker

/**
 * 标记数据库字段
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class MediaColumn(val value: String)
