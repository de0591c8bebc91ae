/*
 * A doubly linked list built between two sentinel nodes that hold null, so linking and unlinking
 * never need to check for a missing neighbour. Each linked node records its owning list, which
 * put, remove and kick check before changing anything. put appends before the tail sentinel,
 * takeAwayFirst and takeAwayLast unlink an end node, and kick moves a node to the back. Changes
 * are synchronized on the list, while size reads the counter without locking.
 */
package com.brilerix.ticommon.tiutil;

public class TiLinkedList<K>
{
	/**
	 * The head and tail sentinels are never removed. The list is empty exactly when head.next is
	 * the tail.
	 */
	private TiLinkedNode<K> _head = new TiLinkedNode<K>(null);

	private TiLinkedNode<K> _tail = new TiLinkedNode<K>(null);

	private int _size;

	public TiLinkedList()
	{
		this._head.next = this._tail;
		this._tail.previous = this._head;
		this._size = 0;
	}

	public int size()
	{
		return this._size;
	}

	public synchronized TiLinkedNode<K> put(TiLinkedNode<K> node)
	{
		// A node that already belongs to a list, this one or another, is refused with null instead
		// of being linked twice.
		if (node.list != null)
		{
			return null;
		}
		this._tail.previous.next = node;
		node.previous = this._tail.previous;
		this._tail.previous = node;
		node.next = this._tail;
		node.list = this;
		this._size += 1;
		return node;
	}

	public synchronized TiLinkedNode<K> put(K object)
	{
		// Unlike put(TiLinkedNode), this always wraps the object in a new node, so storing the
		// same object twice gives two nodes.
		TiLinkedNode<K> node = new TiLinkedNode<K>(object);
		this._tail.previous.next = node;
		node.previous = this._tail.previous;
		this._tail.previous = node;
		node.next = this._tail;
		node.list = this;
		this._size += 1;
		return node;
	}

	public synchronized TiLinkedNode<K> takeAwayFirst()
	{
		// TiLinkedNode does not override equals, so this compares identity with the sentinel.
		if (this._head.next.equals(this._tail))
		{
			return null;
		}
		TiLinkedNode<K> node = this._head.next;
		return this.remove(node) ? node : null;
	}

	public synchronized TiLinkedNode<K> takeAwayLast()
	{
		if (this._tail.previous.equals(this._head))
		{
			return null;
		}
		TiLinkedNode<K> node = this._tail.previous;
		return this.remove(node) ? node : null;
	}

	public synchronized TiLinkedNode<K> getFirst()
	{
		if (this._head.next.equals(this._tail))
		{
			return null;
		}
		return this._head.next;
	}

	public synchronized boolean kick(TiLinkedNode<K> node)
	{
		if (node == null)
		{
			return false;
		}
		// A null next means the node is detached, since remove clears it.
		if (node.next == null)
		{
			return false;
		}
		if (node.list != this)
		{
			return false;
		}
		node.previous.next = node.next;
		node.next.previous = node.previous;
		// The node is relinked just before the tail, so the size stays the same.
		node.previous = this._tail.previous;
		node.next = this._tail;
		this._tail.previous.next = node;
		this._tail.previous = node;
		return true;
	}

	public synchronized boolean remove(TiLinkedNode<K> node)
	{
		if (node == null)
		{
			return false;
		}
		if (node.next == null)
		{
			return false;
		}
		if (node.list != this)
		{
			return false;
		}
		node.previous.next = node.next;
		node.next.previous = node.previous;
		node.previous = null;
		node.next = null;
		node.list = null;
		this._size -= 1;
		return true;
	}
}
