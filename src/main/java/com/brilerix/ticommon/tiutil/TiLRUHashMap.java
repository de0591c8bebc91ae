/*
 * Fixed-capacity cache that evicts the least recently accessed entry. It is built on an
 * access-ordered LinkedHashMap whose get, put and delete share one lock.
 */
package com.brilerix.ticommon.tiutil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TiLRUHashMap<K, V> extends LinkedHashMap<K, V>
{

	private static final long	serialVersionUID	= -2972747102696385239L;
	private final Lock			lock				= new ReentrantLock();
	private final int			maxCapacity;

	private static final float	DEFAULT_LOAD_FACTOR	= 0.75f;


	public TiLRUHashMap(final int maxCapacity)
	{
		
		// true selects access order, so every get moves its entry to the newest end.
		super(maxCapacity, DEFAULT_LOAD_FACTOR, true);
		this.maxCapacity = maxCapacity;
		//initialCapacity 初始容量  loadFactor 加载因子0-1之间  accessOrder true则进行多次访问的删除末尾数据 
	}


	/**
	 * Called after each insert. For example, with capacity 2, put a, put b, get a, then put c
	 * evicts b.
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
	{
		//重写的顺序插入超过初始的容量时进行删除末尾数据
		return size() > maxCapacity;
	}


	public V get(Object k)
	{
		try
		{
			// get is locked as well because, in access order, reading relinks the entry.
			lock.lock();
			return super.get(k);
		} finally
		{
			lock.unlock();
		}
	}


	public V put(K k, V v)
	{
		try
		{
			lock.lock();
			return super.put(k, v);
		} finally
		{
			lock.unlock();
		}
	}


	public V delete(K k)
	{
		try
		{
			lock.lock();
			return super.remove(k);
		} finally
		{
			lock.unlock();
		}
	}


}
