/*
 * Starts tracing at the given level, then transactions with a timeout converted from seconds to
 * milliseconds, so 30 becomes 30000.
 */
package com.brilerix.ticommon.init;

import com.brilerix.ticommon.titrace.TiTraceLevel;
import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.titransaction.TiTransaction;

public class TiCommon {

    public static void initialize(TiTraceLevel traceLevel, int secondTimeOut){
        TiTracer.initialize(traceLevel);
        TiTransaction.initialize(secondTimeOut * 1000);
    }

}
