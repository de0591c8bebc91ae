/*
 * Reads MediaStore rows into bean objects chosen by a strategy, and counts rows for a count
 * strategy. getData builds its projection from fields tagged with MediaColumn and queries with the
 * strategy's URI, selection, arguments and order. It then creates one bean per row and copies each
 * column into its field by reflection. getCount queries only the _ID column and returns the
 * cursor's row count, and the object keeps no state between calls.
 */
package com.mivato.img.picker

import android.content.Context
import android.os.Build
import android.provider.BaseColumns
import android.provider.MediaStore
import android.text.TextUtils

import java.lang.reflect.Field

/**
 * 媒体文件数据获取器
 */
object MediaPicker {
    fun <T> getData(context: Context, mediaStrategy: IMediaStrategy<T>): MutableList<T> {
        val projectionMap = getProjection(mediaStrategy.initBeanClass())
        // Columns are requested in the map's iteration order, but each is looked up later by name,
        // so that order does not matter.
        val projection = projectionMap.keys.toTypedArray<String>()
        val cursor = context.contentResolver.query(mediaStrategy.uri, projection, mediaStrategy.selection, mediaStrategy.selectionArgs, mediaStrategy.order)
        val data: MutableList<T> = ArrayList()
        try {
            // A null cursor ends the loop at once and yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                try {
                    // The bean class needs a no-argument constructor. A row whose bean cannot be
                    // built or filled is logged and skipped, and later rows are still read.
                    val bean = mediaStrategy.initBeanClass().newInstance()
                    for ((key, value) in projectionMap) {
                        val field = value
                        val type = field.type
                        // Only int, long, float, double and String fields are set, and fields of
                        // other types keep their defaults. For example, VideoBean.duration is a
                        // Long, so it is read with getLong.
                        when {
                            type === Int::class.javaPrimitiveType -> {
                                field[bean] = cursor.getInt(cursor.getColumnIndex(key))
                            }
                            type === Long::class.javaPrimitiveType -> {
                                field[bean] = cursor.getLong(cursor.getColumnIndex(key))
                            }
                            type === Float::class.javaPrimitiveType -> {
                                field[bean] = cursor.getFloat(cursor.getColumnIndex(key))
                            }
                            type === Double::class.javaPrimitiveType -> {
                                field[bean] = cursor.getDouble(cursor.getColumnIndex(key))
                            }
                            type === String::class.java -> {
                                field[bean] = cursor.getString(cursor.getColumnIndex(key))
                            }
                        }
                    }
                    data.add(bean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } finally {
            // The cursor is closed even when the loop throws.
            if (cursor != null) {
                cursor.close()
            }
        }
        return data
    }

    fun getCount(context: Context, mediaCountStrategy: IMediaCountStrategy): Int {
        val cursor = context.contentResolver.query(mediaCountStrategy.uri, arrayOf(BaseColumns._ID), mediaCountStrategy.selection, mediaCountStrategy.selectionArgs, null)
        var count = 0
        if (cursor != null) {
            // A null cursor counts as 0.
            count = cursor.count
            cursor.close()
        }
        return count
    }

    /**
     * 按 MediaColumn 注解收集字段（包括父类），键为列名
     *
     * @param beanClass 实体类
     */
    private fun getProjection(beanClass: Class<*>): MutableMap<String, Field> {
        val map: MutableMap<String, Field> = HashMap()
        // declaredFields covers only this class; inherited tagged fields are picked up by the
        // recursion below.
        val fields = beanClass.declaredFields
        for (field in fields) {
            if (!field.isAccessible) {
                field.isAccessible = true
            }
            val mediaColumn = field.getAnnotation(MediaColumn::class.java)
            if (mediaColumn != null) {
                // Q 以下不查询 duration 列
                if (TextUtils.equals(mediaColumn.value, MediaStore.MediaColumns.DURATION) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    continue
                }
                map[mediaColumn.value] = field
            }
        }
        val superClass = beanClass.superclass
        // Recursion stops at the root object class.
        if (superClass != null && superClass != Any::class.java) {
            // putAll lets a superclass field replace a subclass field mapped to the same column
            // name.
            map.putAll(getProjection(superClass))
        }
        return map
    }
}
