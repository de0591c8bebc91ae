/*
 * Loads a target's command list by merging two remote sources, the device route's command list and
 * a scene request sent over the IM SDK, and caches the merged result as JSON on disk under the
 * target id. getCommandListData starts the chain, and getScenesCommandData runs next whether the
 * first call succeeded or not, appending scenes after the device commands. When the scene request
 * fails, get replays the last cached list instead, reading it on a worker thread and posting the
 * result to the main thread. deleteCommand sends a separate request that removes one command.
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
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.bean.SceneDataBeanExtend
import com.mivato.conversation.contract.ICommandManageContract
import com.mivato.conversationext.bean.PageInfo
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.deviceext.bean.CmdBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.network.callback.Callback
import com.mivato.pub.util.CacheUtil
import com.brilerix.ticommon.timessage.TiResponse
import com.brilerix.ticommon.tiutil.TiObjectConverter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.AbstractMap

class CommandListModel : ICommandManageContract.IModel {
    /**
     * Device commands come first in the result, with only id and name copied from each CmdBean;
     * the same list is then handed on so that scenes are appended to it.
     */
    override fun getCommandListData(toId: Long, pageInfo: PageInfo?, callback: IMCallback<List<PersonSceneCmdExtend>>) {
        val personSceneCmdExtendList: ArrayList<PersonSceneCmdExtend> = ArrayList()
        DeviceRouteManager.getCmdList(toId, object : Callback<List<CmdBean>> {
            override fun onSuccess(cmdBeans: List<CmdBean>?) {
                if (cmdBeans != null && cmdBeans.isNotEmpty()) {
                    for (cmdBean in cmdBeans) {
                        val personSceneCmdExtend = PersonSceneCmdExtend()
                        personSceneCmdExtend.id = cmdBean.id
                        personSceneCmdExtend.name = cmdBean.name
                        personSceneCmdExtendList.add(personSceneCmdExtend)
                    }
                }
                getScenesCommandData(toId, pageInfo, callback, personSceneCmdExtendList)
            }

            // A failed device lookup is not reported to the caller; the chain goes on with an
            // empty list so that scenes can still load.
            override fun onFailure(e: Exception?) {
                getScenesCommandData(toId, pageInfo, callback, personSceneCmdExtendList)
            }
        })
    }

    private fun getScenesCommandData(toId: Long, pageInfo: PageInfo?, callback: IMCallback<List<PersonSceneCmdExtend>>, personSceneCmdExtendList: ArrayList<PersonSceneCmdExtend>) {
        // The scene request always carries the target id, and it carries the serialized page info
        // only when pageInfo is non-null.
        val dataList: MutableList<Map.Entry<HeaderType, Any>> = ArrayList()
        dataList.add(AbstractMap.SimpleEntry<HeaderType, Any>(HeaderType.To, toId))
        pageInfo?.let {
            val bytes = TiObjectConverter.getBytes(pageInfo)
            dataList.add(AbstractMap.SimpleEntry<HeaderType, Any>(HeaderType.Index, bytes))
        }
        IMSdk.SINGLETON.requestManager.sendRequest(120.toByte(), 4, dataList, object : IMCallback<TiResponse> {
            override fun onSuccess(response: TiResponse?) {
                if (response == null) {
                    return
                }
                // header 10: description header carrying the scene data
                if (response.getHeader(10.toByte()) == null) {
                    // Without this header, only the device commands are returned and the cache
                    // file is left untouched.
                    callback.onSuccess(personSceneCmdExtendList)
                    return
                }
                val data = response.getHeader(10.toByte()).value
                val sceneDataBean: SceneDataBeanExtend? = TiObjectConverter.getObject(SceneDataBeanExtend::class.java, data)
                if (sceneDataBean?.singleBeans != null) {
                    // Each scene is appended after the device commands even when it has no command
                    // list, and its cmdTaskBeanList is only set when cmdList is non-null.
                    for (singleBean in sceneDataBean.singleBeans!!) {
                        val cmdTaskBeans: ArrayList<CmdTaskBean> = ArrayList()
                        if (singleBean.cmdList != null) {
                            for (cmdBean in singleBean.cmdList!!) {
                                // The JSON in desc is decoded by cmdTypeIndex: BASE_CMD becomes a
                                // CmdBean wrapped for device info, and RESERVED_CMD becomes a
                                // DelayTimeCmdBean; entries of any other type, or with a null
                                // desc, are dropped.
                                if (cmdBean.cmdTypeIndex == CmdType.BASE_CMD.code && cmdBean.desc != null) {
                                    val cmd = Gson().fromJson(cmdBean.desc, CmdBean::class.java)
                                    val cmdBeanWithDeviceInfoBean = CmdBeanWithDeviceInfoBean(cmdBean = cmd)
                                    val cmdTaskBean = CmdTaskBean(CmdType.BASE_CMD, cmdBeanWithDeviceInfoBean = cmdBeanWithDeviceInfoBean)
                                    cmdTaskBeans.add(cmdTaskBean)
                                } else if (cmdBean.cmdTypeIndex == CmdType.RESERVED_CMD.code && cmdBean.desc != null) {
                                    val delayTimeCmdBean = Gson().fromJson(cmdBean.desc, DelayTimeCmdBean::class.java)
                                    val cmdTaskBean = CmdTaskBean(CmdType.RESERVED_CMD, delayTimeCmdBean = delayTimeCmdBean)
                                    cmdTaskBeans.add(cmdTaskBean)
                                }
                            }
                            singleBean.cmdTaskBeanList = cmdTaskBeans
                        }
                        personSceneCmdExtendList.add(singleBean)
                    }
                }
                // The merged list overwrites the cache for toId before the caller is notified, so
                // a later get returns exactly this list, device commands included.
                writeFile(toId, personSceneCmdExtendList)
                callback.onSuccess(personSceneCmdExtendList)
            }

            override fun onFailure(e: Exception?) {
                // Offline, the list last cached is shown instead.
                get(toId, callback)
            }

        })
    }

    override fun deleteCommand(scenesCommandBean: PersonSceneCmdExtend, callback: IMCallback<PersonSceneCmdExtend>) {
        val dataList: MutableList<Map.Entry<HeaderType, Any>> = ArrayList()
        // The target and key are taken from the bean's performer and id fields.
        dataList.add(AbstractMap.SimpleEntry<HeaderType, Any>(HeaderType.To, scenesCommandBean.performer))
        dataList.add(AbstractMap.SimpleEntry<HeaderType, Any>(HeaderType.Key, scenesCommandBean.id))
        IMSdk.SINGLETON.requestManager.sendRequest(120.toByte(), 3, dataList, object : IMCallback<TiResponse> {
            // Any reply, even a null one, counts as success, and the caller receives the same bean
            // it passed in rather than data from the response.
            override fun onSuccess(response: TiResponse?) {
                callback.onSuccess(scenesCommandBean)
                Log.i("TAG", "命令删除成功 ")
            }

            override fun onFailure(e: Exception?) {
                callback.onFailure(e)
                e?.printStackTrace()
            }
        })
    }

    /**
     * 根据文件名(deviceId)将命令列表写入缓存文件
     *
     * @param list 想要写入文件的数据流都可以(下面有get方法)
     */
    private fun writeFile(deviceId: Long, list: List<PersonSceneCmdExtend?>) {
        // There is one cache file per id under CacheUtil.CMD_PATH; FileWriter truncates it, so
        // each write replaces the whole list with a fresh JSON array.
        val file = File(CacheUtil.CMD_PATH + File.separator + deviceId)
        file.parentFile.mkdirs()
        //判断文件是否存在（不存在就会创建）
        try {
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
     * 根据deviceId获取缓存的命令列表
     */
    fun get(deviceId: Long, callback: IMCallback<List<PersonSceneCmdExtend>>) {
        // The path is built the same way as in writeFile, so a list written for an id is found
        // here.
        val file = File(CacheUtil.CMD_PATH + File.separator + deviceId)
        if (file.exists()) {
            // Reading and parsing happen on a new thread, and results are posted to the main
            // looper so that callbacks run on the UI thread.
            Thread(Runnable {
                var fileReader: FileReader? = null
                try {
                    fileReader = FileReader(file)
                    val list = Gson().fromJson<List<PersonSceneCmdExtend>>(fileReader, object : TypeToken<List<PersonSceneCmdExtend>>() {}.type)
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(Runnable { callback.onSuccess(list) })

                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Handler(Looper.getMainLooper()).post { callback.onFailure(e) }
                } finally {
                    try {
                        fileReader?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

            }).start()
        } else {
            // With no cache file, the failure is reported at once on the calling thread instead of
            // being posted to the main looper.
            callback.onFailure(Exception("no data"))
        }
    }
}
