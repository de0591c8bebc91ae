/*
 * A node for TiLinkedList, whose next, previous and list fields are package-private so the list
 * can relink them directly. suicide and kick hand the work to the owning list and do nothing while
 * the node is detached.
 */
package com.brilerix.ticommon.tiutil;

public class TiLinkedNode<T>
{
	TiLinkedNode<T> next;

	TiLinkedNode<T> previous;

	TiLinkedList<T> list;

	private T _object;

	public TiLinkedNode(T object)
	{
		this._object = object;
	}

	public T object()
	{
		return this._object;
	}

	public T setObject(T object)
	{
		T o = this._object;
		this._object = object;
		return o;
	}

	public TiLinkedNode<T> next()
	{
		return this.next;
	}

	public TiLinkedNode<T> previous()
	{
		return this.previous;
	}

	public void suicide()
	{
		// The owner is copied first, because remove clears this.list.
		TiLinkedList<T> owner = this.list;
		if (owner != null)
		{
			owner.remove(this);
		}
	}

	public void kick()
	{
		if (this.list != null)
		{
			this.list.kick(this);
		}
	}
}
