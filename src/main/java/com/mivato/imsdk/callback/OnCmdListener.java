package com.mivato.imsdk.callback;

import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;

/**
 * 收到会话数据监听
 */
public interface OnCmdListener {

    /**
     * 收到会话数据
     * @return 返回的数据
     * */
     TiResponse onReceive(TiRequest tiRequest);

}
