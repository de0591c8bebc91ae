/*
 * Single-method callback that receives one object of type T.
 */
package com.brilerix.ticommon.tiutil;

public interface TiCallback<T>
{
	void process(T object);
}
