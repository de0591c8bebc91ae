/*
 * Sink contract for TiTracer, which passes the level, the simple class name and the fully
 * formatted entry.
 */
package com.brilerix.ticommon.titrace;

public interface TiTracerInterface {
	void write(TiTraceLevel level, String classname, String msg);
}
