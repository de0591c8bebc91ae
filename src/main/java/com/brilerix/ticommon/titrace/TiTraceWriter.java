/*
 * File sink that appends each line, encoded as UTF-8, to an hourly file at logFileURL +
 * serviceName + "/" + yyyy-MM-dd/ + yyyy-MM-dd_HH.log, reading both settings from TiTracer's
 * static fields. write is synchronized, which also guards the shared SimpleDateFormat constants
 * and the open stream. On each call it compares the current hour bucket with the last one opened.
 * When they differ, it closes the old stream and opens the new file, and it creates missing
 * directories if that open fails.
 */
package com.brilerix.ticommon.titrace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

class TiTraceWriter implements TiTracerInterface {
	private static final long ONE_HOUR_MILLS = 60 * 60 * 1000;
	private static final SimpleDateFormat DATE_DIR_FORMAT =
			new SimpleDateFormat("yyyy-MM-dd/");
	private static final SimpleDateFormat FILE_DATE_FORMAT =
			new SimpleDateFormat("yyyy-MM-dd_HH");

	private FileOutputStream stream;
	private String fileName;
	private long lastCreateFile;

	public TiTraceWriter() {
		fileName = "";
		lastCreateFile = -1;
	}

	@Override
	public synchronized void write(TiTraceLevel level, String className, String line){
		long currentTime = System.currentTimeMillis();
		// Truncates to the start of the hour in epoch millis: for 7,250,000 ms the remainder mod
		// 3,600,000 is 50,000, which gives 7,200,000.
		long curHourTime = currentTime
				- (currentTime % ONE_HOUR_MILLS);
		// A new file is opened only when the hour changes or the last open failed, so path settings changed in TiTracer
		// take effect at the next hour.
		if (curHourTime != lastCreateFile) { // 每小时一个LOG文件，使用时间为文件名
			lastCreateFile = curHourTime;
			fileName = FILE_DATE_FORMAT.format(curHourTime);
			if (stream != null && stream.getChannel().isOpen()) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			stream = null;
			// 每天一个文件夹
			String curDirString = DATE_DIR_FORMAT.format(curHourTime);
			String dirName = TiTracer._logFileURL
					+ TiTracer._serviceName + "/" + curDirString;
			File file = new File(dirName + fileName + ".log");
			File dir = new File(dirName);
			try {
				System.out.println(file);
				stream = new FileOutputStream(file, true);
			} catch (FileNotFoundException e) {
				// Reset so that, if the recovery below does not succeed, the next write tries to
				// open the file again.
				lastCreateFile = -1;
				if (!dir.exists() && !dir.isDirectory()) {
					try {
						dir.mkdirs();
					} catch (Exception e1) {
						System.out.println(dir.toString());
						e1.printStackTrace();
						return;
					}
				}
				// If the file already exists but could not be opened, stream stays null and
				// lastCreateFile stays -1, so this line is dropped and the next write retries.
				if (!file.exists()) {
					try {
						file.createNewFile();
						stream = new FileOutputStream(file, true);
						lastCreateFile = curHourTime;
					} catch (IOException e1) {
						System.out.println(file.toString());
						e1.printStackTrace();
						return;
					}
				}
			}
		}
		try {
			// stream is null while no file is open; until one is, entries are dropped.
			if (stream != null) {
				byte[] data;
				try {
					// No line ending is added here; TiTracer.Output already ends each entry with
					// CRLF.
					data = line.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					data = line.getBytes();
				}
				stream.write(data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
