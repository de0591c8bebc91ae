/*
 * Shows a given list of images in a read-only full-screen pager, opened by start at a chosen page.
 * initData turns each bean into a PreviewFragment page and jumps to CUR_POS, and the back icon
 * just finishes without a result. It shares the presenter type with PreviewActivity, but pages
 * come only from the intent.
 */
package com.mivato.me.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.mivato.me.bean.GraphicBean
import com.mivato.me.contract.IPreviewContract
import com.mivato.me.databinding.ActivityReportImgDetailBinding
import com.mivato.me.presenter.PreviewPresenter
import com.mivato.me.view.fragment.PreviewFragment
import com.mivato.pub.base.WTActivity2
import unnamed.addOnPageChangeListener

class ReportImgDetailActivity :
    WTActivity2<IPreviewContract.IView, PreviewPresenter, ActivityReportImgDetailBinding>(),
    IPreviewContract.IView {
    companion object {
        private const val SEL_GRAPHIC_LIST = "sel_graphic_list"
        private const val CUR_POS = "cur_pos"

        /**
         * Launches with plain startActivity, so nothing is returned to the caller.
         */
        fun start(
            context: Context,
            selectedPictures: ArrayList<GraphicBean>,
            curPos: Int
        ) {
            val intent = Intent(context, ReportImgDetailActivity::class.java)
            intent.putExtra(SEL_GRAPHIC_LIST, selectedPictures)
            intent.putExtra(CUR_POS, curPos)
            context.startActivity(intent)
        }
    }

    private var curPos: Int = 0

    private var mSelGraphics = arrayListOf<GraphicBean>()
    override fun initStatusBarColor(): Int {
        return Color.BLACK
    }

    override fun initStatusBarDark() = false

    override fun initView() {
    }

    override fun setListener() {
        viewBinding.ivBack.setOnClickListener { finish() }
    }

    override fun initData() {
        // The cast assumes the list extra that start always puts.
        mSelGraphics =
            intent.getParcelableArrayListExtra<GraphicBean>(SEL_GRAPHIC_LIST) as ArrayList<GraphicBean>
        curPos = intent.getIntExtra(CUR_POS, 0)

        // Fragments are built before the adapter, and getCount uses mSelGraphics.size, which
        // equals the fragment count.
        val list = arrayListOf<Fragment>()
        for (bean in mSelGraphics) {
            list.add(PreviewFragment.newInstance(bean))
        }
        viewBinding.vpPreview.adapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return list[position]
                }

                override fun getCount(): Int {
                    return mSelGraphics.size
                }
            }
        viewBinding.vpPreview.offscreenPageLimit = 1
        viewBinding.vpPreview.currentItem = curPos

        viewBinding.vpPreview.addOnPageChangeListener { pos ->
            curPos = pos
        }
    }

    /**
     * Left empty because initData builds the pages from the intent.
     */
    override fun getGraphicList(graphicList: List<GraphicBean>) {

    }
}
