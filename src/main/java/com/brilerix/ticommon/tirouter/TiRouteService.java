/*
 * Maps one-byte service ids to service names and back. The static block reads the public constants
 * and stores each name at the unsigned value of its id. Negative ids therefore sit at the top: LOG
 * (-1) lands in slot 255 and LOCAL (-3) in slot 253.
 */
package com.brilerix.ticommon.tirouter;

import java.lang.reflect.Field;

public class TiRouteService {
	
	public static final byte LOG = -1;
	public static final byte RBT = -2;
	public static final byte LOCAL = -3;
	
	public static final byte CFG = 1;
	public static final byte REG = 2;
	public static final byte DTS = 3;
	public static final byte TMP = 5;
	public static final byte OTMP = 6;
	public static final byte MS = 7;
	
	public static final byte CS = 9;
	public static final byte UDS = 8;
	public static final byte DBA = 10;
	public static final byte GRP = 11;
	public static final byte SOP = 12; 
	public static final byte SDBA = 13;
	public static final byte RDBA = 14;
	public static final byte APNS = 15;
	public static final byte IVR = 16;
	public static final byte SGW = 17;
	public static final byte PAY = 18;
	
	/**
	 * Holds one slot per unsigned byte value; a slot with no constant stays null.
	 */
	private static String[] _array;
	
	// Builds the id -> name lookup table from the public constants above
	static{
		try {
			
			Field[] f = Class.forName(TiRouteService.class.getCanonicalName()).getFields();
			_array = new String[256];
			for (int i = 0; i < f.length; i++) {
				if(f[i]!=null)
					_array[f[i].getByte(null)&0xFF] = f[i].getName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns null for an id with no constant; for example, get((byte)4) gives null.
	 */
	public static String get(byte serviceID){
		return _array[serviceID&0xFF];
	}
	
	/**
	 * Scans linearly and returns the unsigned slot, so get("LOG") yields 255, not -1; casting the
	 * result to byte gives back -1.
	 */
	public static int get(String serviceName){
		for (int i = 0; i < _array.length; i++) {
			if(_array[i]!=null && _array[i].equals(serviceName))
				return i;
		}
		return -1;
	}
}
