/*
 * Console sink: Error and Critical lines go to standard error, and Debug, Info and Warn lines go
 * to standard output.
 */
package com.brilerix.ticommon.titrace;

public class TiTraceOutput implements TiTracerInterface  {
	@Override
	public void write(TiTraceLevel level, String classname, String msg) {
		if (level.getValue() > TiTraceLevel.Warn.getValue())
			System.err.println(msg);
		else
			System.out.println(msg);
	}
}
