/*
 * Hosts a Fragment chosen at launch. getJumpIntent and start both put the fragment's Class and the
 * caller's extras into one Intent. initData reads that Class back, builds the fragment by
 * reflection, passes it every extra as its arguments, and adds it to the container layout.
 */
package com.mivato.pub.base

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.pub.R

class ContainerActivity<V : IBaseView, P : IPresenter<V>> : WTActivity<V, P>() {

    companion object {
        private const val FRAGMENT_CLASS = "FragmentClass"

        fun getJumpIntent(
                context: Context,
                fragmentClass: Class<*>,
                bundle: Bundle? = Bundle()
        ): Intent {
            return Intent(context, ContainerActivity::class.java).apply {
                putExtra(FRAGMENT_CLASS, fragmentClass)
                bundle?.let { putExtras(bundle) }
            }
        }

        fun start(
                context: Context,
                fragmentClass: Class<*>,
                bundle: Bundle? = Bundle()
        ) {
            val intent = Intent(context, ContainerActivity::class.java).apply {
                putExtra(FRAGMENT_CLASS, fragmentClass)
                bundle?.let { putExtras(bundle) }
            }
            // Builds the same Intent as getJumpIntent, then launches it right away instead of
            // returning it.
            context.startActivity(intent)
        }
    }

    override fun setListener() {
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_container
    }

    override fun initView() {
    }

    override fun initData() {

        val fragment =
                createFragment(intent.getSerializableExtra(FRAGMENT_CLASS) as Class<*>)
        // intent.extras holds every extra, so the fragment's arguments also contain the
        // FRAGMENT_CLASS entry next to the caller's bundle.
        fragment.arguments = intent.extras
        supportFragmentManager
                .beginTransaction()
                .add(R.id.fl_fragment_container, fragment)
                .commitAllowingStateLoss()
    }

    private fun createFragment(fragmentClass: Class<*>): Fragment {
        // newInstance needs a no-argument constructor. A Class that is not a Fragment fails this
        // cast with ClassCastException.
        return fragmentClass.newInstance() as Fragment
    }
}
