/*
 * Wraps an MD5 MessageDigest and passes update and digest calls through to it. getMessageDigest
 * builds a new wrapper only while the thread-local slot is empty, and returns null if that slot is
 * set or the platform has no MD5.
 */
package com.brilerix.ticommon.tiutil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TiMD5
{
	private static final ThreadLocal<TiMD5> _md5 = new ThreadLocal<TiMD5>();

	public static TiMD5 getMessageDigest()
	{
		MessageDigest sha = null;
		TiMD5 md5 = _md5.get();
		if (md5 == null)
		{
			try
			{
				sha = MessageDigest.getInstance("MD5");
			}
			catch (NoSuchAlgorithmException exception)
			{
				exception.printStackTrace();
				sha = null;
			}

		}
		else
		{
			sha = null;
		}
		return sha != null ? new TiMD5(sha) : null;
	}

	private MessageDigest _messageDigest;

	public TiMD5(MessageDigest messageDigest)
	{
		this._messageDigest = messageDigest;
	}

	public byte[] digest()
	{
		return this._messageDigest.digest();
	}

	public byte[] digest(byte[] input)
	{
		return this.digest(input, 0, input.length);
	}

	/**
	 * The input is added to anything passed to update before, and MessageDigest.digest then resets
	 * the state for the next message.
	 */
	public byte[] digest(byte[] input, int off, int len)
	{
		this._messageDigest.update(input, off, len);
		return this._messageDigest.digest();
	}

	public void update(byte[] input)
	{
		this.update(input, 0, input.length);
	}

	public void update(byte[] input, int off, int len)
	{
		this._messageDigest.update(input, off, len);
	}
}
