/*
 * Map whose keys are also kept in a TiLinkedList, so entries can be taken from either end with
 * removeFirst or removeLast. Each value is wrapped in a TiLinkedMapNode that is stored in a
 * ConcurrentHashMap for lookup and appended to the list on put. Replacing or removing a key calls
 * suicide on its old node. Size comes from the list; values and entrySet return snapshot copies,
 * while keySet is the live key view of the map.
 */
package com.brilerix.ticommon.tiutil;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TiLinkedHashMap<K, V> implements Map<K, V>
{
	TiLinkedList<K>				_list	= new TiLinkedList<K>();
	ConcurrentHashMap<K, TiLinkedMapNode<K, V>>	_map	= new ConcurrentHashMap<K, TiLinkedMapNode<K, V>>();


	public TiLinkedList<K> list() {
		return _list;
	}
	
	/**
	 * Takes the list's last node and removes its key from the map. This is synchronized together
	 * with removeFirst, so the two ends are never taken at the same moment.
	 */
	public synchronized V removeLast()
	{
		TiLinkedNode<K> node = _list.takeAwayLast();
		TiLinkedMapNode<K, V> nodeV = _map.remove(node.object());
		return nodeV.getValue();
	}
	
	public synchronized V removeFirst()
	{
		TiLinkedNode<K> node = _list.takeAwayFirst();
		TiLinkedMapNode<K, V> nodeV = _map.remove(node.object());
		return nodeV.getValue();
	}


	@Override
	public V get(Object key)
	{
		TiLinkedMapNode<K, V> node = _map.get(key);
		if (node != null) return node.getValue();
		return null;
	}


	@Override
	public V put(K key, V value)
	{
		// The node is appended to the list before the map is updated. An existing node for the key
		// is retired through suicide, and its value is returned.
		TiLinkedMapNode<K, V> node = new TiLinkedMapNode<K, V>(key, value);
		_list.put(node);
		TiLinkedMapNode<K, V> n = _map.put(key, node);
		if (n != null)
		{
			V v = n.getValue();
			n.suicide();
			return v;
		}
		return null;
	}


	@Override
	public V remove(Object key)
	{
		TiLinkedMapNode<K, V> node = _map.remove(key);
		if (node != null)
		{
			V v = node.getValue();
			node.suicide();
			return v;
		}

		return null;
	}


	@Override
	public void putAll(Map<? extends K, ? extends V> m)
	{
		for (Map.Entry<? extends K, ? extends V> entry : m.entrySet())
		{
			K k = entry.getKey();
			V v = entry.getValue();
			put(k, v);
		}

	}


	@Override
	public void clear()
	{
		// The list is replaced rather than emptied, so a caller holding the old list from list()
		// keeps its nodes.
		_list = new TiLinkedList<K>();
		_map.clear();
	}


	@Override
	public Set<K> keySet()
	{
		return _map.keySet();
	}


	@Override
	public Collection<V> values()
	{
		// A copy is built, so later changes to the map are not reflected in the returned
		// collection.
		Collection<TiLinkedMapNode<K,V>> collection = _map.values();
		List<V> list = new LinkedList<V>();
		for (TiLinkedMapNode<K, V> node : collection)
		{
			list.add(node.getValue());
		}
		return list;
	}


	@Override
	public Set<Entry<K, V>> entrySet()
	{
		Collection<TiLinkedMapNode<K,V>> collection = _map.values();
		Set<Entry<K, V>> set = new HashSet<Entry<K, V>>();
		for (TiLinkedMapNode<K, V> node : collection)
		{
			// The nodes themselves serve as the entries.
			set.add(node);
		}
		return set;
	}


	@Override
	public int size()
	{
		// Counted from the list, not the map.
		return _list.size();
	}


	@Override
	public boolean isEmpty()
	{
		return _list.size() == 0;
	}


	@Override
	public boolean containsKey(Object key)
	{
		return _map.containsKey(key);
	}


	@Override
	public boolean containsValue(Object value)
	{
		return _map.containsValue(value);
	}

}
