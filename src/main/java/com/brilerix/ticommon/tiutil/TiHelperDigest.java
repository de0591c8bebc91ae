/*
 * Hashes byte arrays with MD5, SHA1 or SHA-256 through MessageDigest. It also builds random keys
 * of 16 or 32 bytes from random UUIDs, returned as raw bytes or as hex strings.
 */
package com.brilerix.ticommon.tiutil;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.UUID;

public class TiHelperDigest
{
	public static final String	MD5	= "MD5";
	public static final String	SHA1	= "SHA1";
	public static final String	SHA256	= "SHA-256";


	public static byte[] md5(byte[] data)
	{
		return encode(MD5, data);
	}


	public static byte[] sha1(byte[] data)
	{
		return encode(SHA1, data);
	}


	public static byte[] sha256(byte[] data)
	{
		return encode(SHA256, data);
	}


	/**
	 * Null data, an unknown algorithm name or any other failure all return null; each call gets a
	 * fresh MessageDigest.
	 */
	public static synchronized byte[] encode(String type, byte[] data)
	{
		if (data == null) return null;

		try
		{
			MessageDigest s = MessageDigest.getInstance(type);
			s.update(data);
			return s.digest();
		} catch (Exception e)
		{
			return null;
		}
	}


	public static byte[] getRandomKey()
	{
		// A random UUID fixes its version and variant bits, so not all 128 bits of the key are
		// random.
		UUID uuid = UUID.randomUUID();
		ByteBuffer bb = ByteBuffer.allocate(16);
		bb.putLong(uuid.getMostSignificantBits());
		bb.putLong(uuid.getLeastSignificantBits());

		return bb.array();
	}


	public static byte[] getRandomKey32()
	{
		UUID uuid = UUID.randomUUID();
		// Two UUIDs fill the 32 bytes in big-endian order, which is the ByteBuffer default.
		ByteBuffer bb = ByteBuffer.allocate(32);
		bb.putLong(uuid.getMostSignificantBits());
		bb.putLong(uuid.getLeastSignificantBits());
		uuid = UUID.randomUUID();
		bb.putLong(uuid.getMostSignificantBits());
		bb.putLong(uuid.getLeastSignificantBits());

		return bb.array();
	}


	public static String getRandomString()
	{
		// 16 bytes give 32 hex characters; getRandomString32 gives 64.
		return TiHelperHex.getHexString(getRandomKey());
	}


	public static String getRandomString32()
	{
		return TiHelperHex.getHexString(getRandomKey32());
	}
}
