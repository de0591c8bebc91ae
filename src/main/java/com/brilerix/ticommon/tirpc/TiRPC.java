/*
 * Builds a TiRequest constructed with the byte 127 and tagged with the caller's event number.
 */
package com.brilerix.ticommon.tirpc;

import com.brilerix.ticommon.timessage.TiRequest;

public class TiRPC {
	public TiRPC() {}

	public static TiRequest create(int event) {
		TiRequest req = new TiRequest((byte) 127);
		req.setEvent(event);
		return req;
	}
}
