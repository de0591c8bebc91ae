/*
 * Treats a number as valid only from 13000000000 through 18999999999 inclusive.
 */
package com.brilerix.ticommon.tiutil;

public class TiMobileNo
{
	public static boolean isVaild(long mobileno)
	{
		return mobileno >= 13000000000L && mobileno <= 18999999999L;
	}
}
