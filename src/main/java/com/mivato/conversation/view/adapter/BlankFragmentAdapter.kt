/*
 * Hands a fixed list of fragments to a ViewPager by position, with FragmentStatePagerAdapter
 * managing their state.
 */
package com.mivato.conversation.view.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class BlankFragmentAdapter (fm: FragmentManager): FragmentStatePagerAdapter(fm) {

    private var mList: List<Fragment>? = null

    constructor(fm: FragmentManager, list: List<Fragment>) : this(fm){
        this.mList = list
    }

    override fun getCount(): Int {
        // Needs the two-argument constructor; with only the primary one, mList stays null and the
        // !! throws.
        return mList!!.size
    }

    override fun getItem(position: Int): Fragment {
        return mList!![position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }
}
