/*
 * Fetches a group's scene command list through the shared IMSdk request manager.
 * getCommandListData sends the group as To and, when given, the serialized page info as Index,
 * using first argument 120 and number 9. The reply's header 10 is converted into a
 * SceneDataBeanExtend, whose grpSceneBeans become the list handed to callback.
 */
package com.mivato.conversation.model

import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.bean.SceneDataBeanExtend
import com.mivato.conversation.contract.IGroupCommonContract
import com.mivato.conversationext.bean.PageInfo
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.brilerix.ticommon.timessage.TiResponse
import com.brilerix.ticommon.tiutil.TiObjectConverter
import java.util.AbstractMap.SimpleEntry

class GroupCommonModel : IGroupCommonContract.IModel {
    override fun getCommandListData(
        groupId: Long,
        pageInfo: PageInfo?,
        callback: IMCallback<List<GrpSceneCmdExtend>>
    ) {
        val list = mutableListOf<SimpleEntry<HeaderType, Any>>()
        list.add(SimpleEntry(HeaderType.To, groupId))
        // Without pageInfo, no Index header is sent at all.
        if (pageInfo != null) {
            val pageInfoStr = TiObjectConverter.getBytes(pageInfo)
            list.add(SimpleEntry(HeaderType.Index, pageInfoStr))
        }
        IMSdk.SINGLETON.requestManager.sendRequest(
                120.toByte(),
                9,
                list, object : IMCallback<TiResponse> {
            override fun onSuccess(t: TiResponse?) {
                // A null reply returns without calling callback.
                val response = t ?: return
                val dataListHeader = response.getHeader(10.toByte())
                val cmdDataList = mutableListOf<GrpSceneCmdExtend>()
                val sceneDataBeanExtend = TiObjectConverter.getObject(
                        SceneDataBeanExtend::class.java,
                        dataListHeader.value
                )
                // A null converted object or a null grpSceneBeans list still delivers an empty
                // list rather than a failure.
                sceneDataBeanExtend?.grpSceneBeans?.let { cmdDataList.addAll(it) }
                callback.onSuccess(cmdDataList)
            }

            override fun onFailure(e: java.lang.Exception?) {
                e?.printStackTrace()
                callback.onFailure(e)
            }

        })
    }
}
