/*
 * Ordered trace severities whose values rise in steps of 100. get turns an int back into a level
 * by dividing it by 100 and looking the result up in a static table.
 */
package com.brilerix.ticommon.titrace;

public enum TiTraceLevel {
	Debug(0),
	Info(100),
	Warn(200),
	Error(300),
	Critical(400);

	private static TiTraceLevel[] _values;
	private int _value;

	static {
		_values = new TiTraceLevel[TiTraceLevel.values().length];
		for(TiTraceLevel l : TiTraceLevel.values()) {
			// The slot is value/100, so Debug fills 0 and Critical fills 4; this needs every value
			// to be a distinct multiple of 100 below 500.
			_values[l.getValue() / 100] = l;
		}
	}

	private TiTraceLevel(int v) {
		this.setValue(v);
	}

	public void setValue(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static TiTraceLevel get(int level) {
		int idx = level/100;
		// Values out of range fall back to Debug: get(950) gives idx 9, so Debug, and get(250)
		// gives idx 2, so Warn.
		if (idx < 0 || idx >= _values.length)
			idx = 0;
		return _values[idx];
	}
}
