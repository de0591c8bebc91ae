/*
 * Per-class logging front end: each instance keeps only its class's simple name, while the minimum
 * level, the output sink and the file location are static and shared by all instances. Each level
 * method adds a stack trace when given a Throwable and forwards the text to Output. Output adds a
 * header of time, level, class and thread, then hands the result to the current sink. Output
 * writes whatever the configured level is; filtering happens only where a caller checks an
 * *Available method first, as TiThread does.
 */
package com.brilerix.ticommon.titrace;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

public class TiTracer {
	private String className;
	/**
	 * Shared minimum level read by the *Available checks; Debug by default, so every check passes
	 * until it is changed.
	 */
	private static TiTraceLevel _level = TiTraceLevel.Debug;
	/**
	 * Console output by default, so tracing works before any initialize call.
	 */
	private static TiTracerInterface _tracer = new TiTraceOutput();
	/**
	 * A single formatter shared by all instances and replaced by every constructor;
	 * currentDateTime locks on the class because SimpleDateFormat is not thread-safe.
	 */
	private static SimpleDateFormat dateTime;
	/**
	 * TiTraceWriter joins this directly to the service name with no separator, so "logs/" with
	 * "svc" gives "logs/svc/".
	 */
	public static String _logFileURL;
	public static String _serviceName;

	public static void initialize(TiTraceLevel level) {
		_level = level;
		setPrintToControl();
	}

	public static void initialize(TiTraceLevel level, String serviceName, String logFileURL) {
		_level = level;
		_serviceName = serviceName;
		_logFileURL = logFileURL;
		// The writer opens a file only on its first write, so the service name and path set just
		// above are read then; later changes are picked up at the next hour.
		setWriteToFile();
	}

	public static void setTiTraceLevel(TiTraceLevel level) {
		_level = level;
	}

	public static void setWriteToFile() {
		_tracer = new TiTraceWriter();
	}

	public static void setPrintToControl() {
		_tracer = new TiTraceOutput();
	}

	/**
	 * Any sink can be plugged in here; it receives the level, the simple class name and the fully
	 * formatted entry.
	 */
	public static void setTracerInterface(TiTracerInterface tracer) {
		_tracer = tracer;
	}

	public static void setLogFileURL(String logFileURL) {
		_logFileURL = logFileURL;
	}


	public static TiTracer create(Class<?> cls) {
		return new TiTracer(cls);
	}

	/**
	 * Tracing Constructor
	 */
	TiTracer(Class<?> cls) {
		// The simple name, such as "TiThread", goes into every header this instance writes.
		this.className = cls.getSimpleName();
		dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	}

	/**
	 * Get current date time
	 * @return Date time
	 */
	private String currentDateTime(){
		synchronized (TiTracer.class) {
			return dateTime.format(System.currentTimeMillis());
		}
	}

	/**
	 * Tracing throwable
	 * @param tr Throwable
	 */
    private String getThrowableString(Throwable tr){
    	StringWriter writer = new StringWriter();
    	tr.printStackTrace(new PrintWriter(writer));
    	return writer.toString();
    }

	public void Debug(String message, Throwable tr) {
		// The message and the stack trace are joined by CRLF, the same line ending the header
		// uses.
		Debug(new StringBuilder(message).append("\r\n").append(getThrowableString(tr)).toString());
	}

	public void Debug(Throwable tr) {
		Debug(getThrowableString(tr));
	}

	/**
	 * Tracing Debug Log
	 * @param message Log
	 */
	public void Debug(String message) {
		Output(TiTraceLevel.Debug, message);
	}

	public void Info(String message, Throwable tr) {
		Info(new StringBuilder(message).append("\r\n").append(getThrowableString(tr)).toString());
	}

	public void Info(Throwable tr) {
		Info(getThrowableString(tr));
	}

	/**
	 * Tracing Info
	 * @param message Log
	 */
	public void Info(String message) {
		Output(TiTraceLevel.Info, message);
	}

	public void Warn(String message, Throwable tr) {
		Warn(new StringBuilder(message).append("\r\n").append(getThrowableString(tr)).toString());
	}

	public void Warn(Throwable tr) {
		Warn(getThrowableString(tr));
	}

	/**
	 * Tracing Warn Log
	 * @param message Log
	 */
	public void Warn(String message) {
		Output(TiTraceLevel.Warn, message);
	}

	public void Error(String message, Throwable tr) {
		Error(new StringBuilder(message).append("\r\n").append(getThrowableString(tr)).toString());
	}

	public void Error(Throwable tr) {
		Error(getThrowableString(tr));
	}


	public void Error(String message) {
		Output(TiTraceLevel.Error, message);
	}


	/**
	 * Tracing Critical Error Log
	 * @param message Log
	 */
	public void Critical(String message, Throwable tr) {
		Critical(new StringBuilder(message).append("\r\n").append(getThrowableString(tr)).toString());
	}

	public void Critical(Throwable tr) {
		Critical(getThrowableString(tr));
	}

    public void Critical(String message) {
		Output(TiTraceLevel.Critical, message);
	}


	/**
	 * Tracing Log
	 * @param level Tracing Level
	 * @param message Log
	 */
	public synchronized void Output(TiTraceLevel level, String message) {
		String dateTime = currentDateTime();
		String _level = level.toString();
		String _className = className;
		String threadName = Thread.currentThread().getName();
		StringBuilder builder = new StringBuilder();
		// Produces, for example, "[<time>]-[Info]-[TiTransaction]-[worker-1]\r\n<message>\r\n";
		// the trailing CRLF is the only line separator the sink receives.
		builder.append("[").append(dateTime).append("]-[").append(_level).append("]-[").append(_className)
				.append("]-[").append(threadName).append("]\r\n").append(message).append("\r\n");
		// The lock is on this instance only, so tracers for different classes can reach the shared
		// sink at the same time; TiTraceWriter.write takes its own lock.
		_tracer.write(level, className, builder.toString());
	}

	/**
	 * Tracing Debug
	 * @return Tracing Availability
	 */
	public boolean DebugAvailable() {
		// A level is enabled when the configured minimum is at or below it: minimum Warn (200)
		// enables Warn, Error and Critical but not Info (100).
		return _level.getValue() <= TiTraceLevel.Debug.getValue();
	}

	/**
	 * Tracing Info
	 * @return Tracing Availability
	 */
	public boolean InfoAvailable() {
		return _level.getValue() <= TiTraceLevel.Info.getValue();
	}

	/**
	 * Tracing Warning
	 * @return Tracing Availability
	 */
	public boolean WarnAvailable() {
		return _level.getValue() <= TiTraceLevel.Warn.getValue();
	}

	/**
	 * Tracing Error
	 * @return Tracing Availability
	 */
	public boolean ErrorAvailable() { return _level.getValue() <= TiTraceLevel.Error.getValue(); }


	/**
	 * Tracing Critical Error
	 * @return Tracing Availability
	 */
	public boolean CriticalAvailable() { return _level.getValue() <= TiTraceLevel.Critical.getValue(); }
}
