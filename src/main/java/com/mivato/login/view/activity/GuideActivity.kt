/*
 * Shows three guide pages in a GuideView and, once the view reports it has finished, closes this
 * screen and opens WelcomeActivity. The pages are set and the listener attached in initView, and
 * playback starts one second later.
 */
package com.mivato.login.view.activity

import android.content.Intent
import android.view.View
import com.mivato.login.R
import com.mivato.login.contract.IGuideContract
import com.mivato.login.databinding.ActivityGuideBinding
import com.mivato.login.presenter.GuidePresenter
import com.mivato.login.view.widget.GuideView
import com.mivato.pub.base.WTActivity2

class GuideActivity : WTActivity2<IGuideContract.IView, GuidePresenter, ActivityGuideBinding>(),
    IGuideContract.IView {

    private var imageViewList = mutableListOf<View>()

    override fun initLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initData() {

    }

    override fun initView() {
        // Pages are inflated with no parent so GuideView can attach them itself; the order they
        // are added is the order passed to setViews.
        imageViewList.add(View.inflate(context, R.layout.layout_guide1, null))
        imageViewList.add(View.inflate(context, R.layout.layout_guide2, null))
        imageViewList.add(View.inflate(context, R.layout.layout_guide3, null))
        viewBinding.guideView.setViews(imageViewList)
        viewBinding.guideView.setTime(1500)
        viewBinding.guideView.setOnScrollListener(object : GuideView.OnScrollListener {
            override fun onFinish() {
                // Finishing before startActivity removes the guide from the back stack, so back
                // from WelcomeActivity does not return here.
                this@GuideActivity.finish()
                startActivity(Intent(context, WelcomeActivity::class.java))
            }
        })
        // Posting on the view runs start on the UI thread after a 1000 ms delay.
        viewBinding.guideView.postDelayed({ viewBinding.guideView.start() }, 1000)
    }

    override fun setListener() {
    }
}
