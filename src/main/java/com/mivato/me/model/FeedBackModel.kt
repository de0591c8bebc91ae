/*
 * Sends feedback text with attached images. Each image is first uploaded through UploadManager,
 * and the upload results become ImgInfoListBean entries. Those entries go to the saveFeedBacks
 * endpoint with the text, the contact and the logged-in user's name and id. sendFeedBack runs on
 * an IO coroutine, starts a second coroutine that calls getResult for each image, and blocks on a
 * CountDownLatch until that loop ends. getResult turns UploadManager's callback into a blocking
 * return value with its own latch, so each upload finishes before the next one starts.
 */
package com.mivato.me.model

import android.util.Log
import com.mivato.im.bean.bo.UploadBack
import com.mivato.im.enums.UploadQueueType
import com.mivato.im.enums.UploadType
import com.mivato.im.manager.UploadManager
import com.mivato.imsdk.IMSdk
import com.mivato.me.bean.GraphicBean
import com.mivato.me.bean.response.ImgInfoListBean
import com.mivato.me.bean.response.OpenResultBean
import com.mivato.me.contract.IFeedBackContract
import com.mivato.me.http.MeApi
import com.mivato.network.OkHttpHelper
import com.mivato.network.callback.Callback
import com.brilerix.ticommon.tiutil.TiUtil
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FeedBackModel : IFeedBackContract.IModel {

    override fun sendFeedBack(
        text: String,
        imgList: List<GraphicBean>,
        contact: String,
        callback: Callback<OpenResultBean>
    ) {
        // The uploads are awaited off the main thread; the result reaches the callback on it.
        GlobalScope.launch(Dispatchers.IO) {
            // Keyed by GraphicBean.data, so two images with the same data path collapse into one
            // entry and the later upload's result wins. The order of the sent list comes from this
            // HashMap's iteration, not from imgList.
            val map = HashMap<String, UploadBack?>()
            // Counted down once, after the loop below has handled every image. With an empty
            // imgList the loop is skipped and the latch opens at once, so the feedback goes out
            // with an empty image list.
            val latch = CountDownLatch(1)

            // Upload the images one after another, keyed by their data path
            GlobalScope.launch {
                for (bean in imgList) {
                    val result = async {
                        getResult(
                            bean
                        )
                    }
                    Log.i("TAG", "result = $result")
                    Log.i("TAG", "${bean.data} 上传完成: ")
                    // await suspends until getResult returns. getResult never returns null, so the
                    // later entry.value!! holds for every entry.
                    map[bean.data!!] = result.await()
                }
                latch.countDown()
            }

            // Block this background thread until every upload has finished
            latch.await()
            Log.i("TAG", "全部上传完成: ")

            val list = arrayListOf<ImgInfoListBean>()
            for (entry in map.entries) {
                // Uploaded and already held images are reported. Failed images are dropped and the
                // feedback is still sent.
                if (entry.value!!.status == UploadBack.Status.SUCCESSFUL || entry.value!!.status == UploadBack.Status.EXIST) {
                    // The descriptor's iv, signature and key are stored as hex strings via
                    // TiUtil.getHexString. size and headerId are stored in their string form.
                    val bean = ImgInfoListBean()
                    bean.name = entry.value!!.fileDesc?.name
                    bean.iv = TiUtil.getHexString(entry.value!!.fileDesc?.iv)
                    bean.signature = TiUtil.getHexString(entry.value!!.fileDesc?.signature)
                    bean.key = TiUtil.getHexString(entry.value!!.fileDesc?.key)
                    bean.uri = entry.value!!.fileDesc?.uri
                    bean.size = entry.value!!.fileDesc?.size.toString()
                    bean.headerId = entry.value!!.fileDesc?.headId.toString()

                    if (bean.size != null)
                        list.add(bean)
                }
            }

            // The base address is read from the navigator manager each time feedback is sent, and
            // the endpoint path is appended to it.
            val rpcAddress = IMSdk.SINGLETON.navigatorManager.httpToRPCAddress + "feedbacks/saveFeedBacks"
            OkHttpHelper.SINGLETON
                .getCaller(MeApi::class.java)
                .saveFeedBacks(
                    rpcAddress,
                    text,
                    contact,
                    IMSdk.SINGLETON.loginManager.loginInfoBean.userName,
                    IMSdk.SINGLETON.loginManager.loginInfoBean.id,
                    list
                )
                .transform {
                    Log.i("TAG", "listMivatoResultBean: $it")

                    // Passes the response through unchanged, so callback receives exactly what
                    // saveFeedBacks produced.
                    return@transform it
                }
                .enqueue(callback)
        }
    }

    /**
     * Uploads one image and waits for the result; a failed upload yields a FAILED UploadBack.
     */
    internal suspend fun getResult(item: GraphicBean): UploadBack {

        // Released by whichever of onSuccess or onFailure fires. A second countDown on a latch
        // already at zero has no effect.
        val latch = CountDownLatch(1)
        // A one-slot list pre-filled with a FAILED UploadBack holds the result, because the
        // anonymous callback cannot reassign a local. onSuccess replaces slot 0 and onFailure
        // keeps the FAILED default, so the method always returns a non-null value.
        val list = arrayListOf<UploadBack>(UploadBack(UploadBack.Status.FAILED))

        val task = UploadManager.Task(UploadQueueType.IMG_OR_VIDEO, UploadType.IMG, item.data)
        task.setCallback(object : UploadManager.Callback {
            override fun onSuccess(u: UploadBack) {
                list[0] = u
                latch.countDown()
            }

            override fun onFailure(e: Exception) {
                latch.countDown()
            }
        })

        UploadManager.SINGLETON.addTask(task)
        // Blocks the running thread, not just the coroutine, and relies on UploadManager invoking
        // one of the two callbacks. Until it does, sendFeedBack's outer latch stays closed as
        // well.
        latch.await()
        return list[0]
    }
}
