/*
 * Loads the list of network setup guides, preferring the server and falling back to a file cache.
 * getNetWorkGuide requests the list, passes fresh data to success and then rewrites the cache. A
 * null body or any failure routes to get, which reads the cache on a worker thread and posts the
 * outcome to the main thread. writeFile and get use the same file path, so the cache holds
 * whatever the last successful fetch returned.
 */
package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.model

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.mivato.device.bean.NetWorkGuideBean
import com.mivato.device.bean.NetWorkGuideListBean
import com.mivato.device.http.DeviceGuideApi
import com.mivato.imsdk.IMSdk
import com.mivato.network.OkHttpHelper
import com.mivato.network.callback.Callback
import com.mivato.pub.util.CacheUtil

import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.ISelectDeviceTypeContract

class SelectDeviceTypeModel : ISelectDeviceTypeContract.IModel {
    override fun getNetWorkGuide(
        success: (ArrayList<NetWorkGuideBean>) -> Unit,
        failure: (Exception) -> Unit
    ) {
        // The base address is read from the SDK on each call, and the path is appended with no
        // separator added, so the base must supply any trailing slash.
        val address =
            IMSdk.SINGLETON.navigatorManager.httpToRPCAddress + "init/getNetWorkGuide"
        OkHttpHelper.SINGLETON.getCaller(DeviceGuideApi::class.java)
            .getNetWorkGuide(address)
            .enqueue(object : Callback<NetWorkGuideListBean> {
                override fun onSuccess(data: NetWorkGuideListBean?) {
                    if (data == null) {
                        // fall back to the cached copy
                        this@SelectDeviceTypeModel.get(success, failure)
                    } else {
                        // success runs before the cache write, so the caller gets the data even if
                        // writing fails; writeFile runs synchronously inside this callback.
                        success(data.guideList)
                        writeFile(data.guideList)
                    }
                }

                // Any network failure falls back to the cache. Failure is reported only when no
                // usable cache exists.
                override fun onFailure(e: Exception?) {
                    this@SelectDeviceTypeModel.get(success, failure)
                }
            })
    }

    /**
     * Serializes the list to JSON and overwrites the cache file. I/O errors are printed and
     * swallowed, which can leave an earlier or partially written cache behind.
     */
    private fun writeFile(list: List<NetWorkGuideBean>) {
        val file = File(CacheUtil.DEVICE_PATH + File.separator + "devices")
        // The mkdirs result is ignored; if the directory can't be made, the writer below throws an
        // IOException that is caught.
        file.parentFile.mkdirs()
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            FileWriter(file).use { fileWriter ->
                fileWriter.write(Gson().toJson(list))
                fileWriter.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the cached list. With no file, it calls failure synchronously on the caller's thread;
     * otherwise parsing happens on a new thread and the result is posted to the main looper.
     */
    fun get(success: (ArrayList<NetWorkGuideBean>) -> Unit, failure: (Exception) -> Unit) {
        val file = File(CacheUtil.DEVICE_PATH + File.separator + "devices")
        if (file.exists()) {
            Thread {
                try {
                    FileReader(file).use { fileReader ->
                        val list =
                            Gson().fromJson<List<NetWorkGuideBean>>(
                                fileReader,
                                object :
                                    TypeToken<List<NetWorkGuideBean>>() {}.type
                            )
                        Handler(Looper.getMainLooper()).post {
                            // Gson returns null for an empty file, and that case is reported with
                            // the same "no data" message as a missing file.
                            if (list == null) failure(Exception("no data"))
                            else success(list as ArrayList<NetWorkGuideBean>)
                        }
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    Handler(Looper.getMainLooper()).post { failure(e) }
                } catch (e: IOException) {
                    e.printStackTrace()
                    Handler(Looper.getMainLooper()).post { failure(e) }
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Handler(Looper.getMainLooper()).post { failure(e) }
                }
            }.start()
        } else {
            failure(Exception("no data"))
        }
    }
}
