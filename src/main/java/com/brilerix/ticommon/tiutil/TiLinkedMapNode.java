/*
 * A list node that also serves as a Map.Entry, whose key is the node's stored object and whose
 * value is kept in its own field.
 */
package com.brilerix.ticommon.tiutil;

import java.util.Map;

public class TiLinkedMapNode<K, V> extends TiLinkedNode<K> implements Map.Entry<K, V>
{
	private V _value;

	public TiLinkedMapNode(K key, V value)
	{
		super(key);
		// On construction this returns the previous value, null, which is ignored.
		this.setValue(value);
	}

	public K getKey()
	{
		return super.object();
	}

	public V setValue(V value)
	{
		V tmp = this._value;
		this._value = value;
		return tmp;
	}

	public V getValue()
	{
		return _value;
	}
}
