/*
 * Converts between bytes and upper-case hex text. Byte arrays, buffer contents and single bytes
 * become hex, and hex strings become byte arrays or an int.
 */
package com.brilerix.ticommon.tiutil;

import java.nio.ByteBuffer;

public class TiHelperHex
{
	private final static char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };


	public static String getHexString(byte[] datas)
	{
		if (datas == null || datas.length == 0)
		{
			return "";
		}

		StringBuilder sb = new StringBuilder(datas.length * 2);

		for (int i = 0; i < datas.length; i++)
		{
			// The mask after the shift removes sign extension: byte -1 gives (-1 >> 4) & 0x0f =
			// 15, so the output is "FF".
			sb.append(HEX[(datas[i] >> 4) & 0x0f]);
			sb.append(HEX[datas[i] & 0x0f]);
		}
		return sb.toString();
	}


	public static String getHexString(ByteBuffer bf)
	{
		// Needs an array-backed buffer. Only the bytes from position to limit are read, and the
		// position is not moved.
		byte[] datas = bf.array();
		if (datas == null || datas.length == 0)
		{
			return "";
		}

		StringBuilder sb = new StringBuilder(datas.length * 2);

		for (int i = bf.position(); i < bf.limit(); i++)
		{
			sb.append(HEX[(datas[i] >> 4) & 0x0f]);
			sb.append(HEX[datas[i] & 0x0f]);
		}
		return sb.toString();
	}


	public static StringBuilder getHexStringBuilder(byte data)
	{
		StringBuilder sb = new StringBuilder(2);
		sb.append(HEX[(data >> 4) & 0x0f]);
		sb.append(HEX[data & 0x0f]);

		return sb;
	}


	public static String getHexString(byte data)
	{
		StringBuilder sb = getHexStringBuilder(data);
		return sb.toString();
	}


	public static byte[] getBytes(String hexString)
	{
		// Odd length returns null; non-hex characters make Integer.valueOf throw
		// NumberFormatException.
		if ((hexString.length() % 2) == 1) { return null; }
		byte[] result = new byte[hexString.length() / 2];
		for (int i = 0; i < result.length; i++)
		{
			// For example, "7F80" gives 0x7F and then 0x80, which casts to -128.
			result[i] = (byte) (Integer.valueOf(hexString.substring(i * 2, i * 2 + 2), 16)).intValue();
		}
		return result;
	}


	public static int getInt(String hexString)
	{
		int result = 0;
		int length = hexString.length();
		int index = 0;
		while (index < length)
		{
			int i = index;
			index++;
			// Each digit shifts in 4 bits: "1A" gives (1 << 4) | 10 = 26. Beyond eight digits the
			// high ones shift out, and "" gives 0.
			result = (result << 4) | Integer.valueOf(hexString.substring(i, index), 16).intValue();
		}
		return result;
	}
}
