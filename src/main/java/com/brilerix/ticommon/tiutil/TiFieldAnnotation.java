/*
 * Runtime-retained field annotation carrying a byte id, a TiFieldType, a size and a key flag, all
 * readable through reflection.
 */
package com.brilerix.ticommon.tiutil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface TiFieldAnnotation
{
	public static enum TiFieldType
	{
		StringArray, IntArray, LongArray, BytesArray, ObjectArray, Object
	}

	byte id() default 0;

	TiFieldType fieldtype() default TiFieldType.Object;

	int size() default -1;

	boolean key() default false;
}
