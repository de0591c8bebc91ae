/*
 * File helpers: read a text file into a string, delete files under a path, save or load objects as
 * bytes through TiObjectConverter (raw or as hex text), and compute a hex digest of a file.
 * Failures are printed or swallowed, so callers see an empty string, null or nothing instead of an
 * exception.
 */
package com.brilerix.ticommon.tiutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TiFileUtils
{
	public static String readFile(String filePath)
	{
		String result = "";
		StringBuilder sb = new StringBuilder("");
		try (InputStream is = new FileInputStream(filePath))
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(is));// 读取文件

			// Each line is re-terminated with "\n", so the result ends with a newline whenever the
			// file has any line, whatever its original line endings.
			while (br.ready())
			{
				sb.append(br.readLine() + "\n");
			}
			result = sb.toString();
			is.close();
		} catch (IOException e)
		{
			// On failure the empty string is returned, the same as for an empty file.
			e.printStackTrace();
		}
		return result;
	}


	public static void deleteFile(File file)
	{
		if (!file.exists())
		{
			return;
		}
		// Only regular files are deleted; directories are walked into but are not removed
		// themselves.
		if (file.isFile())
		{
			file.delete();
			return;
		} else if (file.isDirectory())
		{
			File files[] = file.listFiles();
			if (files == null || files.length == 0)
			{
				return;
			}
			for (File f : files)
			{
				deleteFile(f);
			}
		}

	}


	public static void saveObjectToFile(Object object, String filePath)
	{
		try (FileOutputStream stream = new FileOutputStream(filePath)) {
			stream.write(TiObjectConverter.getBytes(object));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	public static void saveObjectToHexFile(Object object, String filePath)
	{
		try (FileOutputStream stream = new FileOutputStream(filePath)) {
			// The hex text is written with the platform default charset.
			stream.write(TiHelperHex.getHexString(TiObjectConverter.getBytes(object)).getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	public static<E> E loadObjectFromFile(Class<E> classs, String filePath)
	{
		try (FileInputStream stream = new FileInputStream(filePath)) {
			// available() serves as the file size; an empty file, like any exception, yields null.
			if (stream.available()>0)
			{
				byte[] datas = new byte[stream.available()];
				stream.read(datas);
				return TiObjectConverter.getObject(classs, datas);
			}			
		} catch (Exception ex) {
			return null;
		}
		return null;
	}
	
	
	/**
	 * Calls are serialized on the class lock, so two files are never hashed at once through this
	 * method.
	 */
	public static synchronized String md5(File file)
	{
		FileInputStream in = null;

		try
		{
			in = new FileInputStream(file);
			// The file is read in 100 KB chunks, and each chunk is fed to the digest as it
			// arrives.
			byte[] buffer = new byte[1024 * 100];
			int len = 0;
			while ((len = in.read(buffer)) != -1)
			{
				TiMD5.getMessageDigest().update(buffer, 0, len);
			}

			// The digest is returned as upper-case hex, two characters per digest byte.
			return new String(TiHelperHex.getHexString(TiMD5.getMessageDigest().digest()));
		} catch (FileNotFoundException ex)
		{
			return null;
		} catch (IOException e)
		{
			return null;
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{

					e.printStackTrace();
				}
			}
		}
	}
}
