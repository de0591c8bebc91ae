/*
 * Fetches scene command lists from the IM server and reads cached copies of them from JSON files.
 * The three network methods put the target user or group id in a To header, and can add an
 * optional paging Index. They send the request through the SDK request manager, decode header 10
 * of the response into a bean and hand the list inside it to the caller's callback. Each null step
 * along that chain ends in onFailure, with a message naming the part that was absent. The three
 * cache methods find a file under CacheUtil.CMD_PATH named after the id, parse it with Gson on a
 * new thread and post the result to the main looper.
 */
package com.mivato.conversation.util

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.bean.SceneDataBeanExtend
import com.mivato.conversationext.bean.GrpSceneBean
import com.mivato.conversationext.bean.PageInfo
import com.mivato.conversationext.bean.PersonSceneBean
import com.mivato.conversationext.bean.PersonSceneList
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.pub.util.CacheUtil
import com.brilerix.ticommon.timessage.TiHeader
import com.brilerix.ticommon.timessage.TiResponse
import com.brilerix.ticommon.tiutil.TiObjectConverter

import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.Reader
import java.util.AbstractMap
import java.util.ArrayList

import kotlin.jvm.JvmStatic

object SceneCmdUtil {

    /**
     * 获取单设备的指令列表
     *
     * @param callback 返回PersonSceneBean列表
     */
    @JvmStatic
    fun getSingleSceneCmdList(
        userId: Long,
        pageInfo: PageInfo?,
        callback: IMCallback<List<PersonSceneBean>>
    ) {
        // Request headers are passed as key-value entries; To carries the user id the scene list
        // is requested for.
        val params = ArrayList<Map.Entry<Any, Any>>()
        params.add(AbstractMap.SimpleEntry<Any, Any>(HeaderType.To, userId))
        // The Index header is added only when paging info is given, serialized to bytes by
        // TiObjectConverter; with a null pageInfo the request is sent without it.
        pageInfo?.run {
            val indexValue = TiObjectConverter.getBytes(pageInfo)
            params.add(AbstractMap.SimpleEntry<Any, Any>(HeaderType.Index, indexValue))
        }
        // 120: scene command, 4: get the scene list of a single device
        IMSdk.SINGLETON.getRequestManager()
            .sendRequest(
                120.toByte(),
                4,
                params,
                object : IMCallback<TiResponse> {
                    override fun onSuccess(it: TiResponse?) {
                        // A null response reports a failure and the let below is then skipped, so
                        // each path ends in a single callback.
                        it ?: callback.onFailure(Exception("no TiResponse"))
                        it?.let { response ->
                            // 10: Description header
                            response.getHeader(10.toByte())
                                ?: callback.onFailure(Exception("TiHeaderType.Description is null"))
                            // The header is looked up a second time rather than stored; when it is
                            // null, the check above has already reported it and this let does
                            // nothing.
                            response.getHeader(10.toByte())?.let { header ->
                                header.value
                                    ?: callback.onFailure(Exception("TiHeaderType.Description.value is null"))
                                header.value?.let { value ->
                                    val personSceneBeans =
                                        TiObjectConverter.getObject(
                                            PersonSceneList::class.java,
                                            value
                                        )
                                    // A null result means the header bytes did not decode into a
                                    // PersonSceneList.
                                    personSceneBeans
                                        ?: callback.onFailure(Exception("TiHeaderType.Description.value cast to object failed"))
                                    personSceneBeans?.let { data ->
                                        if (data.singleBeans != null) {
                                            callback.onSuccess(data.singleBeans)
                                        } else {
                                            callback.onFailure(Exception("TiHeaderType.Description.value.singleBeans is null"))
                                        }
                                    }
                                }
                            }
                        }

                    }

                    override fun onFailure(throwable: Exception?) {
                        // Transport or server failures are forwarded unchanged to the caller.
                        callback.onFailure(throwable)
                    }

                })
    }

    /**
     * 获取组内的指令列表
     * @param groupId 组id
     * @param pageInfo 分页参数
     * @param callback 返回GrpSceneBean列表
     */
    @JvmStatic
    fun getGroupSceneCmdList(
        groupId: Long,
        pageInfo: PageInfo?,
        callback: IMCallback<List<GrpSceneBean>>
    ) {
        // Same flow as the single-device request, but the group id goes in To and command 9 is
        // used; the response is still decoded as PersonSceneList and its grpSceneBeans field is
        // what gets returned.
        val params = ArrayList<Map.Entry<Any, Any>>()
        params.add(AbstractMap.SimpleEntry<Any, Any>(HeaderType.To, groupId))
        pageInfo?.run {
            val indexValue = TiObjectConverter.getBytes(pageInfo)
            params.add(AbstractMap.SimpleEntry<Any, Any>(HeaderType.Index, indexValue))
        }
        // 120: scene command, 9: get the scene list of a group
        IMSdk.SINGLETON.getRequestManager()
            .sendRequest(
                120.toByte(),
                9,
                params,
                object : IMCallback<TiResponse> {
                    override fun onSuccess(response: TiResponse?) {
                        response ?: callback.onFailure(Exception("no TiResponse"))
                        response?.let { response ->
                            // 10: Description header
                            response.getHeader(10.toByte())
                                ?: callback.onFailure(Exception("TiHeaderType.Description is null"))
                            response.getHeader(10.toByte())?.let { header ->
                                header.value
                                    ?: callback.onFailure(Exception("TiHeaderType.Description.value is null"))
                                header.value?.let { value ->
                                    val personSceneBeans =
                                        TiObjectConverter.getObject(
                                            PersonSceneList::class.java,
                                            value
                                        )
                                    personSceneBeans
                                        ?: callback.onFailure(Exception("TiHeaderType.Description.value cast to object failed"))
                                    personSceneBeans?.let { data ->
                                        if (data.grpSceneBeans != null) {
                                            callback.onSuccess(data.grpSceneBeans)
                                        } else {
                                            callback.onFailure(Exception("TiHeaderType.Description.value.grpSceneBeans is null"))
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(throwable: Exception?) {
                        callback.onFailure(throwable)
                    }
                })
    }

    /**
     * 获取常用指令列表
     * @param groupId 组id
     * @param callback 返回[GrpSceneBean]列表
     */
    @JvmStatic
    fun getCommonCmdList(groupId: Long, callback: IMCallback<List<GrpSceneBean>>) {
        // The common list request carries only the To header, with no paging.
        val params = ArrayList<Map.Entry<Any, Any>>()
        params.add(AbstractMap.SimpleEntry(HeaderType.To, groupId))
        // 120: scene command, 18: get the common scene list
        IMSdk.SINGLETON.getRequestManager().sendRequest(
            120.toByte(),
            18,
            params,
            object : IMCallback<TiResponse> {
                override fun onSuccess(response: TiResponse?) {
                    response ?: callback.onFailure(Exception("no TiResponse"))
                    response?.let {
                        // 10: Description header
                        val description: TiHeader? = it.getHeader(10.toByte())
                        // A missing header and a header with a null value both end in the "value
                        // is empty" failure through the elvis below.
                        val value = description?.value
                        value?.let {
                            // The bytes are decoded as SceneDataBeanExtend, and each element of
                            // its grpSceneBeans is cast to GrpSceneCmdExtend, so the list handed
                            // to the caller holds that subtype.
                            val instance =
                                TiObjectConverter.getObject(SceneDataBeanExtend::class.java, value)
                            instance?.run {
                                val content = mutableListOf<GrpSceneCmdExtend>().apply {
                                    for (item in instance.grpSceneBeans) {
                                        add(item as GrpSceneCmdExtend)
                                    }
                                }
                                callback.onSuccess(content)
                                // Returning here leaves onSuccess, so the cast failure below is
                                // reported only when decoding yields null.
                                return
                            }
                            callback.onFailure(Exception("TiHeaderType.Description.value cast to object failed"))

                        } ?: callback.onFailure(Exception("TiHeaderType.Description.value is empty"))
                    }
                }

                override fun onFailure(throwable: Exception?) {
                    // The stack trace is printed before the failure is forwarded.
                    throwable?.printStackTrace()
                    callback.onFailure(throwable)
                }
            }
        )

    }

    /**
     * 获取缓存中的常用场景
     * @param   groupId 组id
     */
    @JvmStatic
    fun getCommonCMDFromCache(groupId: Long, callback: IMCallback<List<GrpSceneBean>>) {
        // Common scenes for a group are cached in a file named "<groupId>_common" inside CMD_PATH;
        // for example, group 42 reads CMD_PATH/42_common.
        val file = File("${CacheUtil.CMD_PATH}${File.separator}${groupId}_common")
        // A missing file fails at once on the calling thread; otherwise reading and parsing run on
        // a new thread.
        if (file.exists()) {
            Thread {
                var reader: Reader? = null
                try {
                    reader = FileReader(file)
                    // The TypeToken keeps the generic List<GrpSceneBean> type, so Gson builds
                    // GrpSceneBean objects rather than generic maps.
                    val list = Gson().fromJson<List<GrpSceneBean>>(
                        reader,
                        object : TypeToken<List<GrpSceneBean>>() {
                        }.type
                    )
                    // The result is posted to the main looper, so the callback runs on the main
                    // thread and can update UI.
                    Handler(Looper.getMainLooper()).post {
                        callback.onSuccess(list)
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    // Malformed JSON is also delivered on the main thread.
                    Handler(Looper.getMainLooper()).post {
                        callback.onFailure(e)
                    }
                }finally {
                    // Closing in finally releases the file handle whether parsing succeeded or
                    // threw.
                    try {
                        reader?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }.start()
        } else {
            callback.onFailure(Exception("no data"))
        }

    }

    /**
     * 获取缓存中的所有场景
     */
    @JvmStatic
    fun getAllCMDFromCache(groupId: Long, callback: IMCallback<List<GrpSceneBean>>) {
        // All scenes for a group are cached as a JSON map from Long keys to scene lists, in a file
        // named by the group id alone.
        val file = File("${CacheUtil.CMD_PATH}${File.separator}${groupId}")
        if (file.exists()) {
            Thread {
                var reader: Reader? = null
                try {
                    reader = FileReader(file)
                    // Gson returns null when the file holds no JSON content, which is handled by
                    // the elvis branch below.
                    val map: Map<Long, List<GrpSceneBean>>? = Gson().fromJson<Map<Long, List<GrpSceneBean>>>(
                        reader,
                        object : TypeToken<Map<Long, List<GrpSceneBean>>>() {
                        }.type
                    )
                    map?.let {
                        Handler(Looper.getMainLooper()).post {
                            // The map's lists are joined in iteration order into one flat list and
                            // the keys are dropped; for example, {1:[a,b], 2:[c]} gives [a,b,c].
                            val content = ArrayList<GrpSceneBean>()
                            for (entry in map.entries) {
                                content.addAll(entry.value)
                            }
                            callback.onSuccess(content)
                        }
                    } ?: callback.onFailure(Exception("no data"))
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    Handler(Looper.getMainLooper()).post {
                        callback.onFailure(e)
                    }
                } finally {
                    try {
                        reader?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }.start()
        } else {
            callback.onFailure(Exception("no data"))
        }
    }

    /**
     * 从缓存中获取设备场景
     */
    @JvmStatic
    fun getSingleCMDFromCache(deviceId: Long, callback: IMCallback<List<PersonSceneBean>>) {
        // Device scenes are read from a file named by the device id alone, the same naming pattern
        // getAllCMDFromCache uses for group ids, and parsed as a plain list.
        val file = File("${CacheUtil.CMD_PATH}${File.separator}${deviceId}")
        if (file.exists()) {
            Thread {
                var fr: Reader? = null
                try {
                    fr = FileReader(file)
                    val list =
                        Gson().fromJson<List<PersonSceneBean>>(
                            fr,
                            object : TypeToken<List<PersonSceneBean>>() {}.type
                        )
                    // The parsed list is handed back on the main thread.
                    Handler(Looper.getMainLooper()).post {
                        callback.onSuccess(list)
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    Handler(Looper.getMainLooper()).post {
                        callback.onFailure(e)
                    }
                }finally {
                    try {
                        fr?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }.start()
        } else {
            callback.onFailure(Exception("no data"))
        }

    }
}
