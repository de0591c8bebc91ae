/*
 * Single-method callback that receives two objects, of types T and K.
 */
package com.brilerix.ticommon.tiutil;

public interface TiDoubleCallback<T, K>
{
	void process(T object1, K object2);
}
