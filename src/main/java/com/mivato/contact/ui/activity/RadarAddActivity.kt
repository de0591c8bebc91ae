/*
 * Shows a radar-style page for adding nearby contacts, where the back icon closes the page.
 * initData fills a RandomLayout with contact item views. Each item is inflated from
 * widget_radar_contacts and given to addRandomView, which places it within the layout.
 */
package com.mivato.contact.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.contact.R
import com.mivato.contact.widget.RandomLayout
import com.mivato.pub.base.WTActivity
import com.mivato.pub.ext.clickWithTrigger

/**
 * Description 附近雷达添加
 */
class RadarAddActivity:WTActivity<IBaseView,IPresenter<IBaseView>>(){

    private val ivRadarAddBack by lazy { findViewById<ImageView>(R.id.iv_radar_add_back) }
    private val ivRotateAddScan by lazy { findViewById<ImageView>(R.id.iv_rotate_add_scan) }
    private val rlRotateAddContact by lazy{findViewById<RandomLayout>(R.id.rl_rotate_add_contact)}
    
    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context,RadarAddActivity::class.java))
        }
    }

    override fun initView() {

    }

    override fun setListener() {
        ivRadarAddBack.clickWithTrigger {
            finish()
        }
    }

    override fun initLayoutId(): Int = R.layout.activity_add_radar

    override fun initData() {
        // The range 0..20 is inclusive, so each initData call adds 21 items.
        for (index in 0..20){
            // Inflated with a null root, so the item is not attached here and its root layout
            // parameters are not applied; attaching it is left to addRandomView.
            val mView = layoutInflater.inflate(R.layout.widget_radar_contacts, null)
            //联系人容器
            val llRadarContactsContainer: LinearLayout =  mView.findViewById(R.id.ll_radar_contacts_container)
            //联系人头像
            val ivRadarContactsHead: ImageView = mView.findViewById(R.id.iv_radar_contacts_head)
            //联系人头像边框
            val vRadarContactsBorder: View = mView.findViewById(R.id.v_radar_contacts_border)
            //联系人性别
            val ivRadarContactsSign: ImageView=mView.findViewById(R.id.iv_radar_contacts_sign)
            //联系人名字
            val tvRadarContactsName: TextView=mView.findViewById(R.id.tv_radar_contacts_name)
            //将生成的联系人视图添加到随机布局中
            rlRotateAddContact.addRandomView(mView)
        }
    }
}
