/*
 * Shows a single discover fragment: initView creates a new fragment instance and adds it into the
 * container view, while the listener and data hooks stay empty.
 */
package com.mivato.discover

import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.discover.databinding.ActivityMainBinding
import com.mivato.discover.view.fragment.DiscoverFragment
import com.mivato.pub.base.WTActivity2

class MainActivity : WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityMainBinding>() {
    private lateinit var mDiscoverFragment: DiscoverFragment

    override fun setListener() {
    }

    override fun initView() {
        mDiscoverFragment = DiscoverFragment.newInstance()
        // Uses add rather than replace, so each further initView call stacks another fragment.
        supportFragmentManager.beginTransaction().add(R.id.container, mDiscoverFragment).commit()
    }

    override fun initData() {
    }
}
