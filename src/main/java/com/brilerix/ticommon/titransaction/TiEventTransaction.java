/*
 * Callback for a sent request: responseReceived for each response delivered, and timeOut when the
 * expiry lapses with no final response.
 */
package com.brilerix.ticommon.titransaction;

import com.brilerix.ticommon.timessage.TiResponse;

public interface TiEventTransaction {
	void responseReceived(TiTransaction trans, TiResponse rsp);
	void timeOut(TiTransaction trans);
}
