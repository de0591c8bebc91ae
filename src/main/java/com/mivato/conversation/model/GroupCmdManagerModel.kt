/*
 * Loads and toggles a group's commands over IM requests and mirrors the results in JSON cache
 * files under CacheUtil.CMD_PATH. getCommonList fetches the group's common list and stores it in
 * "<groupId>_common". When the request fails or returns no header 10, it falls back to that file
 * through getCommon. getCommandListData gathers each device member's command list on an IO
 * coroutine, then requests the group's scene commands, enriches them and writes the whole map to
 * "<groupId>", which get reads back when the scene request fails. markCommandOrNot changes one
 * command's common flag on the server and on the bean without touching either cache file.
 */
package com.mivato.conversation.model

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.mivato.conversation.bean.CmdBeanWithDeviceInfoBean
import com.mivato.conversation.bean.CmdTaskBean
import com.mivato.conversation.bean.CmdType
import com.mivato.conversation.bean.DelayTimeCmdBean
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.bean.SceneCmdType
import com.mivato.conversation.bean.SceneDataBeanExtend
import com.mivato.conversation.contract.IGroupCmdManageContract
import com.mivato.conversationext.bean.PageInfo
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.deviceext.bean.CmdBean
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.network.callback.Callback
import com.mivato.pub.util.CacheUtil
import com.brilerix.ticommon.timessage.TiMessageParser
import com.brilerix.ticommon.timessage.TiResponse
import com.brilerix.ticommon.tiutil.TiObjectConverter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.Reader
import java.util.AbstractMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; each method builds its own request headers, and the two cache files
 * on disk are the only data passed between calls.
 */
class GroupCmdManagerModel : IGroupCmdManageContract.IModel {

    /**
     * The result reaches the caller either from the server, as the reversed scene list, or from
     * the "_common" cache when the request fails or the response lacks header 10.
     */
    override fun getCommonList(groupId:Long,callback: IMCallback<MutableList<GrpSceneCmdExtend>>) {
        // Only the To header is sent, carrying the group id; unlike the scene request below, no
        // Index paging header is added.
        val entryList = mutableListOf<Map.Entry<HeaderType, Any>>()
        entryList.add(
            AbstractMap.SimpleEntry(
                HeaderType.To,
                groupId
            )
        )
        IMSdk.SINGLETON.requestManager.sendRequest(
            120.toByte(),
            18,
            entryList,
            object : IMCallback<TiResponse> {
                override fun onSuccess(msg: TiResponse?) {
                    if (msg == null) {
                        return
                    }
                    val header = msg.getHeader(10.toByte())
                    if (header == null) {
                        getCommon(groupId,callback)
                        return
                    }
                    // The beans are copied into a fresh list so that reversing it leaves the
                    // converted SceneDataBeanExtend untouched.
                    val sceneDataBean = TiObjectConverter.getObject(SceneDataBeanExtend::class.java,header.value)
                    val grpSceneBeans = mutableListOf<GrpSceneCmdExtend>()
                    sceneDataBean.grpSceneBeans.forEach {
                        grpSceneBeans.add(it)
                    }
                    // Reversed before both caching and delivery, so the cached copy keeps the
                    // order the caller sees: A,B,C from the server is stored and returned as
                    // C,B,A.
                    grpSceneBeans.reverse()
                    // The cache is overwritten before the callback, so a later fallback through
                    // getCommon returns this latest list.
                    writeFile(groupId, grpSceneBeans)
                    callback.onSuccess(grpSceneBeans)
                }

                // A request error is replaced by the cached copy, so only getCommon's own failures
                // reach the caller.
                override fun onFailure(e: Exception?) {
                    getCommon(groupId,callback)
                }

            })
    }

    /**
     * The Type header encodes two choices at once: whether the bean is a device base command or a
     * scene command, and whether it is currently common.
     */
    override fun markCommandOrNot(groupSceneBean: GrpSceneCmdExtend, callback: IMCallback<GrpSceneCmdExtend>) {
        val entryList = mutableListOf<Map.Entry<HeaderType, Any>>()
        entryList.add(AbstractMap.SimpleEntry(HeaderType.To, groupSceneBean.grpId))
        // Base commands also carry the owning device id in At; scene commands send only the Key.
        if (groupSceneBean.signType == SceneCmdType.BASE_CMD.code) {
            entryList.add(AbstractMap.SimpleEntry(HeaderType.At,groupSceneBean.deviceId))
            entryList.add(AbstractMap.SimpleEntry(HeaderType.Key,groupSceneBean.id))
            // Example: a base command with isCommon true sends Type 3 and one with isCommon false
            // sends Type 1; for scene commands the same two states send 4 and 2.
            if (groupSceneBean.isCommon) {
                entryList.add(AbstractMap.SimpleEntry(HeaderType.Type,3))
            } else {
                entryList.add(AbstractMap.SimpleEntry(HeaderType.Type,1))
            }
        } else {
            entryList.add(AbstractMap.SimpleEntry(HeaderType.Key,groupSceneBean.id))
            if (groupSceneBean.isCommon) {
                entryList.add(AbstractMap.SimpleEntry(HeaderType.Type,4))
            } else {
                entryList.add(AbstractMap.SimpleEntry(HeaderType.Type,2))
            }
        }
        IMSdk.SINGLETON.requestManager.sendRequest(
            120.toByte(),
            17,
            entryList,
            object : IMCallback<TiResponse> {
                override fun onSuccess(msg: TiResponse?) {
                    if (null == msg) {
                        return
                    }
                    // The flag is flipped locally only after the server answers, and the same bean
                    // instance is returned, so any list holding it sees the new state without a
                    // reload.
                    groupSceneBean.isCommon = !groupSceneBean.isCommon
                    callback.onSuccess(groupSceneBean)
                }

                // On failure isCommon stays unchanged and the exception, which may be null, is
                // passed through.
                override fun onFailure(e: Exception?) {
                    e?.let {
                        e.printStackTrace()
                    }
                    callback.onFailure(e)
                }
            })
    }

    /**
     * 1、查询成员列表
     * 2、去每个设备成员获取指令列表
     * 3、获取场景指令列表
     * 4、写入缓存
     */
    override fun getCommandListData(groupId: Long, pageInfo: PageInfo?, callback: IMCallback<MutableMap<Long, MutableList<GrpSceneCmdExtend>>>) {
        // Holds base commands keyed by device member id and the scene list keyed by the group id;
        // as a HashMap it keeps no insertion order, even though devices are visited by join time.
        val data: MutableMap<Long, MutableList<GrpSceneCmdExtend>> = HashMap()
        //1、获取群成员列表
        GlobalScope.launch(Dispatchers.IO) {
            //2、筛选设备成员并按加入时间排序
            val dUser = getMemberList(groupId)
                .filter { it.userType == 2 }
                .sortedBy { it.joinTime }
            //3、去各个设备成员中获取基础指令列表
            dUser.forEach { user ->
                data[user.id] = getCmdBeanList(groupId, user.id)
            }
            //4、查询场景指令列表 分页
            getScenesCommandData(groupId, pageInfo, callback, data, dUser)
        }
    }

    /**
     * 获取群成员列表
     */
    private suspend fun getMemberList(groupId: Long): MutableList<UserBean> {
        // A null result or a failure both resolve to this empty list, so a failed member query
        // looks like a group with no device members and ends in an empty map.
        val emptyList = arrayListOf<UserBean>()
        // Bridges the callback into the coroutine; each branch resumes exactly once, and resuming
        // a second time would throw.
        return suspendCoroutine { continuation ->
            IMSdk.SINGLETON.groupChatManager.getMemberList(groupId, object : IMCallback<MutableList<UserBean>> {
                override fun onSuccess(memberList: MutableList<UserBean>?) {
                    memberList?.let {
                        continuation.resume(it)
                    } ?: continuation.resume(emptyList)
                }

                override fun onFailure(e: Exception?) {
                    continuation.resume(emptyList)
                }
            })
        }
    }

    /**
     * 请求获取指令列表
     */
    private suspend fun getCmdBeanList(groupId: Long, deviceId: Long) = suspendCoroutine<MutableList<GrpSceneCmdExtend>> { continuation ->
        val arr: MutableList<GrpSceneCmdExtend> = ArrayList()
        // Each member's list is awaited before the next request starts, because the forEach in
        // getCommandListData calls this suspend function one device at a time.
        DeviceRouteManager.getCmdList(deviceId, object : Callback<List<CmdBean>> {
            override fun onSuccess(beans: List<CmdBean>?) {
                beans?.let {
                    for (bean in beans) {
                        val scenesExtend = GrpSceneCmdExtend()
                        scenesExtend.id = bean!!.id
                        scenesExtend.deviceId = deviceId
                        scenesExtend.grpId = groupId
                        // Tagging BASE_CMD is what later makes markCommandOrNot send the device id
                        // and Type 1 or 3 for these entries.
                        scenesExtend.signType = SceneCmdType.BASE_CMD.code
                        scenesExtend.name = bean.name
                        arr.add(scenesExtend)
                    }
                }
                continuation.resume(arr)
            }

            // A failed device request yields an empty list for that device rather than aborting
            // the whole load, so the map still gets an entry for it.
            override fun onFailure(t: Exception?) {
                continuation.resume(arr)
            }
        })
    }

    /**
     * 获取群场景指令列表
     */
    private fun getScenesCommandData(
            groupId: Long,
            pageInfo: PageInfo?,
            callback: IMCallback<MutableMap<Long, MutableList<GrpSceneCmdExtend>>>,
            data: MutableMap<Long, MutableList<GrpSceneCmdExtend>>,
            dUser: List<UserBean>) {
        // Data is empty only when no device member was found, since every device member got an
        // entry even with no commands; in that case the scene request is skipped entirely.
        when (data.isEmpty()) {
            true -> callback.onSuccess(data)
            false -> {
                val entryList = mutableListOf<Map.Entry<HeaderType, Any>>()
                entryList.add(AbstractMap.SimpleEntry(HeaderType.To, groupId))
                // Without a PageInfo no Index header is sent; with one, it is serialized to bytes
                // by TiObjectConverter.
                pageInfo?.let {
                    val pageInfoByte = TiObjectConverter.getBytes(pageInfo)
                    entryList.add(AbstractMap.SimpleEntry(HeaderType.Index, pageInfoByte))
                }
                IMSdk.SINGLETON.requestManager.sendRequest(
                    120.toByte(),
                    9,
                    entryList,
                    object : IMCallback<TiResponse> {
                        override fun onSuccess(msg: TiResponse?) {
                            if (null == msg) return
                            // A response without header 10 delivers only the device lists and
                            // leaves the "<groupId>" cache file as it was.
                            if (msg.getHeader(10.toByte()) == null) {
                                callback.onSuccess(data)
                                return
                            }
                            val header = msg.getHeader(10.toByte())
                            val sceneDataBean = TiObjectConverter.getObject(SceneDataBeanExtend::class.java,header.value)
                            val grpSceneBeans = mutableListOf<GrpSceneCmdExtend>()

                            // Enrichment runs on an IO coroutine rather than on the response
                            // callback, and the result is handed back on Main afterwards.
                            GlobalScope.launch(Dispatchers.IO) {
                                //4、针对获取到的指令列表更新一些设备和用户信息
                                sceneDataBean?.grpSceneBeans?.forEach { grpSceneExtend ->
                                    grpSceneExtend.signType = SceneCmdType.SCENE_CMD.code
                                    // Scenes with a null cmdList keep their existing
                                    // cmdTaskBeanList and are still added to the result.
                                    grpSceneExtend.cmdList?.let { cmdBeanList ->
                                        val cmdTaskBeanList = mutableListOf<CmdTaskBean>()
                                        // Only BASE_CMD and RESERVED_CMD entries with a non-null
                                        // desc become tasks; any other type or a missing desc is
                                        // dropped, so the task list can be shorter than cmdList.
                                        cmdBeanList.forEach { cmdBeanExtend ->
                                            if (cmdBeanExtend.cmdTypeIndex == CmdType.BASE_CMD.code) {
                                                cmdBeanExtend.desc?.let { desc ->
                                                    val timessage = TiMessageParser.parse(cmdBeanExtend.cmd)
                                                    // The raw cmd is parsed as a Ti message, and its
                                                    // header 2, defaulting to 0L, is used as the user id
                                                    // whose name, type name and file description are
                                                    // copied into the task.
                                                    val userBean = IMSdk.SINGLETON.userManager.getUserSync(timessage.getHeader(2.toByte(), 0L))
                                                    val cmdBeanWithDeviceInfoBean = CmdBeanWithDeviceInfoBean(
                                                            timessage.getHeader(2.toByte(), 0L),
                                                            userBean.userName,
                                                            userBean.userTypeName,
                                                            userBean.fileDesc,
                                                            Gson().fromJson(desc, CmdBean::class.java)
                                                    )
                                                    // desc holds the command as JSON and is decoded into
                                                    // a CmdBean alongside the looked-up user details.
                                                    cmdTaskBeanList.add(CmdTaskBean(CmdType.BASE_CMD, cmdBeanWithDeviceInfoBean = cmdBeanWithDeviceInfoBean))
                                                }
                                            } else if (cmdBeanExtend.cmdTypeIndex == CmdType.RESERVED_CMD.code) {
                                                // Reserved commands need no user lookup; desc is
                                                // decoded straight into a DelayTimeCmdBean.
                                                cmdBeanExtend.desc?.let { desc ->
                                                    cmdTaskBeanList.add(CmdTaskBean(CmdType.RESERVED_CMD, delayTimeCmdBean = Gson().fromJson(desc, DelayTimeCmdBean::class.java)))
                                                }
                                            }
                                        }
                                        grpSceneExtend.cmdTaskBeanList = cmdTaskBeanList
                                    }
                                    grpSceneBeans.add(grpSceneExtend)
                                }
                                // A null scene list leaves data without a groupId entry, while an
                                // empty list still stores an empty entry under groupId.
                                if (sceneDataBean?.grpSceneBeans != null) {
                                    data[groupId] = grpSceneBeans
                                }
                                //5、写入缓存
                                writeFile(groupId, data)
                                // The callback is posted to Main only after the cache write has
                                // finished on IO, and the written map includes the device lists
                                // alongside the scenes.
                                GlobalScope.launch(Dispatchers.Main) {
                                    callback.onSuccess(data)
                                }
                            }
                        }

                        // The cached scene list is read on a background thread and merged into the
                        // device command lists gathered so far, which are delivered alone without a cache.
                        override fun onFailure(e: Exception?) {
                            get(groupId, object : IMCallback<MutableMap<Long, MutableList<GrpSceneCmdExtend>>> {
                                override fun onSuccess(cached: MutableMap<Long, MutableList<GrpSceneCmdExtend>>?) {
                                    // Only the scene entry is taken from the cache; the device
                                    // lists fetched in this run take precedence over cached ones.
                                    cached?.get(groupId)?.let { data[groupId] = it }
                                    callback.onSuccess(data)
                                }

                                override fun onFailure(ex: Exception?) {
                                    callback.onSuccess(data)
                                }
                            }, data)
                        }
                    })
            }
        }
    }


    /**
     * Stores the common list under "<groupId>_common", separate from the "<groupId>" file that
     * holds the full command map, so the two caches never overwrite each other.
     */
    private fun writeFile(groupId: Long, list: MutableList<GrpSceneCmdExtend>) {
        val file = File(CacheUtil.CMD_PATH + File.separator + groupId+"_common")
        // Creates CMD_PATH if needed, since FileWriter cannot create missing directories.
        file.parentFile.mkdirs()
        try {
            // A failure here is only logged; FileWriter below opens or creates the file anyway and
            // truncates any older content.
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var writer: FileWriter? = null
        try {
            writer = FileWriter(file)
            writer.write(Gson().toJson(list))
            writer.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A missing file fails at once on the calling thread.
     */
    fun getCommon(groupId: Long, callback: IMCallback<MutableList<GrpSceneCmdExtend>>) {
        // Must match the name that the list overload of writeFile uses.
        val file = File(CacheUtil.CMD_PATH + File.separator + groupId+"_common")
        if (file.exists()) {
            //后台线程读取缓存文件，主线程回调
            Thread(Runnable {
                var reader: Reader? = null
                try {
                    reader = FileReader(file)
                    // The anonymous TypeToken keeps the generic element type, so Gson builds
                    // GrpSceneCmdExtend objects instead of plain maps.
                    val list: MutableList<GrpSceneCmdExtend>? = Gson().fromJson(reader, object : TypeToken<MutableList<GrpSceneCmdExtend?>?>() {}.type)
                    // Posted to the main looper, so onSuccess runs on the main thread even though
                    // parsing ran on this worker thread.
                    Handler(Looper.getMainLooper()).post {
                        callback.onSuccess(list)
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    // Malformed JSON is reported as a failure, also on the main thread.
                    Handler(Looper.getMainLooper()).post {
                        callback.onFailure(e)
                    }
                } finally {
                    try {
                        if (null != reader) {
                            reader.close()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }).start()
        } else {
            callback.onFailure(Exception("no data"))

        }
    }



    /**
     * Reads back the map that getScenesCommandData caches, keyed by device member id plus the
     * group id for scenes.
     */
    fun get(groupId: Long, callback: IMCallback<MutableMap<Long, MutableList<GrpSceneCmdExtend>>>, map: MutableMap<Long, MutableList<GrpSceneCmdExtend>>) {
        val file = File(CacheUtil.CMD_PATH + File.separator + groupId)
        if (file.exists()) {
            //后台线程读取缓存文件，主线程回调
            Thread(Runnable {
                var reader: Reader? = null
                try {
                    reader = FileReader(file)
                    val map: MutableMap<Long, MutableList<GrpSceneCmdExtend>>? = Gson().fromJson(reader, object : TypeToken<MutableMap<Long, MutableList<GrpSceneCmdExtend?>?>>() {}.type)
                    Log.i("TAG", "get: $map")
                    // A null parse result is reported as "no data" instead of as success.
                    map?.let {
                        Handler(Looper.getMainLooper()).post {
                            callback.onSuccess(map)
                        }
                    } ?: callback.onFailure(Exception("no data"))
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Handler(Looper.getMainLooper()).post {
                        callback.onFailure(e)
                    }
                } finally {
                    try {
                        if (null != reader) {
                            reader.close()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }).start()
        } else {
            callback.onFailure(Exception("no data"))

        }
    }


    /**
     * Overwrites the whole "<groupId>" file with the current map, so entries from an earlier load
     * that are absent now are lost.
     */
    private fun writeFile(groupId: Long, data: MutableMap<Long, MutableList<GrpSceneCmdExtend>>) {
        val file = File(CacheUtil.CMD_PATH + File.separator + groupId)
        file.parentFile.mkdirs()
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var writer: FileWriter? = null
        try {
            writer = FileWriter(file)
            // Gson writes the Long keys as JSON object names, which get reads back as Long because
            // its TypeToken declares Long keys.
            writer.write(Gson().toJson(data))
            writer.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
