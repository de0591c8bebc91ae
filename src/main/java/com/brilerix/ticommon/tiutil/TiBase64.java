package com.brilerix.ticommon.tiutil;

import java.util.Base64;

public class TiBase64
{
	/**
	 * Decodes a Base64 string into octets
	 *
	 * @return array containing decoded data.
	 */
	public static byte[] decode(String base64String)
	{
		// Invalid Base64, including line breaks, throws IllegalArgumentException.
		return Base64.getDecoder().decode(base64String);
	}


	/**
	 * Encodes binary data using the base64 algorithm but does not chunk the
	 * output.
	 *
	 * @param binaryData
	 * binary data to encode
	 * @return Base64 characters
	 */
	public static String encode(byte[] binaryData)
	{
		return TiUtil.getString(Base64.getEncoder().encode(binaryData));
	}


	/**
	 * MIME-safe version
	 */
	public static byte[] mimeDecode(String base64String)
	{
		// Skips characters outside the Base64 alphabet, such as line breaks.
		return Base64.getMimeDecoder().decode(base64String);
	}


	/**
	 * MIME-safe version
	 */
	public static String mimeEncode(byte[] binaryData)
	{
		// Output is split into lines of at most 76 characters joined by CRLF.
		return TiUtil.getString(Base64.getMimeEncoder().encode(binaryData));
	}
}
