/*
 * Static help page for when the device screen shows no QR code: initView sets a fixed title, two
 * box drawables and a reset instruction. start hands over a NetWorkGuideBean as "data", read
 * lazily and touched only by the null check in initView; none of its fields are shown.
 */
package com.mivato.device.view.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.mivato.device.R
import com.mivato.device.bean.NetWorkGuideBean
import com.mivato.device.contract.IConnGuideDetailContract
import com.mivato.device.databinding.ActivityConnGuideDetailBinding
import com.mivato.device.presenter.ConnGuideDetailPresenter
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.view.widget.TitleBar

class ConnGuideDetailActivity : WTActivity2<IConnGuideDetailContract.IView, ConnGuideDetailPresenter, ActivityConnGuideDetailBinding>(),
    IConnGuideDetailContract.IView {
    /**
     * The lazy non-null cast throws if "data" is missing, so the first read in initView depends on
     * the extra that start puts in.
     */
    private val deviceType: NetWorkGuideBean

 by lazy {
        (intent?.getSerializableExtra("data") as NetWorkGuideBean)
    }

    companion object {
        fun start(context: Context, bean: NetWorkGuideBean) {
            val intent = Intent(context, ConnGuideDetailActivity::class.java)
            intent.putExtra("data", bean)
            context.startActivity(intent)
        }
    }

    override fun initData() {
    }

    override fun setListener() {
    }

    override fun initView() {
        if (deviceType!=null){
            findViewById<TitleBar>(R.id.title_bar).tvTitle.text = "屏幕未显示二维码"
            findViewById<ImageView>(R.id.iv_guide_detail_first_img).setImageResource(com.mivato.device.R.drawable.net_iv_box)
            findViewById<ImageView>(R.id.iv_guide_detail_second_img).setImageResource(com.mivato.device.R.drawable.net_iv_box)
            // The instruction is fixed text: hold the box's rear Wi-Fi reset key for 5 s until a
            // QR code appears on the screen.
            findViewById<TextView>(R.id.tv_guide_detail_desc).text = "长按置物盒背部WIFI重置键5s,直至屏幕出现二维码,重置网络成功"
        }
    }
}
