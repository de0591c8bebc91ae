/*
 * Formats epoch milliseconds as text and parses text back to Date. Both directions use a default
 * pattern that initialize can change, and both share one cache of SimpleDateFormat instances.
 */
package com.brilerix.ticommon.tiutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class TiDateFormatter
{
	private static String _format = "yyyy-MM-dd HH:mm";


	// one formatter per pattern and thread, since SimpleDateFormat is not thread-safe
	private static ConcurrentHashMap<String, SimpleDateFormat> _map = new ConcurrentHashMap<String, SimpleDateFormat>();


	public static void initialize(String pattern)
	{
		// Affects only later calls that omit the pattern; formatters already cached stay in the
		// map.
		_format = pattern;
	}


	public static String format(long date)
	{

		return format(date, _format);
	}


	public static String format(long date, String pattern)
	{
		// The thread id is appended to the pattern, e.g. pattern "yyyy" on thread 7 gives the key
		// "yyyy7".
		String key = pattern + Thread.currentThread().getId();
		SimpleDateFormat sdf = _map.get(key);
		// Get-then-put needs no lock, since only the current thread ever creates the entry for its
		// own key.
		if (sdf == null)
		{
			sdf = new SimpleDateFormat(pattern);
			_map.put(key, sdf);
		}
		return sdf.format(date);
	}


	public static Date getDate(String date)
	{
		return getDate(date, _format);
	}


	public static Date getDate(String date, String pattern)
	{
		String key = pattern + Thread.currentThread().getId();
		SimpleDateFormat sdf = _map.get(key);
		if (sdf == null)
		{
			sdf = new SimpleDateFormat(pattern);
			_map.put(key, sdf);
		}

		try
		{
			return sdf.parse(date);
		} catch (Exception e)
		{
			// Parse failures are printed, and the caller gets null instead of an exception.
			e.printStackTrace();
		}
		return null;
	}

}
