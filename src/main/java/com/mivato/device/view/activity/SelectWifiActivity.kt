/*
 * Lets the user pick a Wi-Fi network from a fresh scan and hands the chosen SSID back to whoever
 * opened the screen. initData wires up the list, registers a scan broadcast receiver and an
 * EventBus subscriber, then starts a scan and a rotating loading icon. When a WIFI_SCAN_RESULT
 * event arrives, receiveEvent sorts the results into 2.4 GHz and 5 GHz groups, fills the adapter
 * and hides the icon. Tapping a network sets RESULT_OK with its SSID and finishes. start routes
 * that result through a headless fragment to a Kotlin callback.
 */
package com.mivato.device.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.mivato.common.rcv.decoration.LinearDividerDecoration
import com.mivato.common.rcv.listener.OnItemClickListener
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.common.util.log.ShowLogUtil
import com.mivato.common.widget.RefreshLayout
import com.mivato.device.R
import com.mivato.device.adapter.RcvSelectWifiAdapter
import com.mivato.device.bean.Event
import com.mivato.device.bean.ScanResultExtend
import com.mivato.device.contract.ISelectWifiContract
import com.mivato.device.databinding.ActivitySelectWifiBinding
import com.mivato.device.presenter.SelectWifiPresenter
import com.mivato.device.util.WifiScanResultReceiver
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.util.WifiHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectWifiActivity : WTActivity2<ISelectWifiContract.IView, SelectWifiPresenter, ActivitySelectWifiBinding>(),
    ISelectWifiContract.IView {
    /**
     *@describe 当前连接的Wi-Fi
     */
    private val curSsid by lazy {
        // Read on first access. The activity must be launched through start, which always puts
        // this extra; the non-null assertion throws if it is absent.
        intent.getStringExtra(IN_SSID)!!
    }
    /**
     * Created lazily, so its first use in initData also forces curSsid to be read at that point.
     */
    private val mAdapter: RcvSelectWifiAdapter by lazy { RcvSelectWifiAdapter(this, curSsid) }
    private val mWifiScanResultReceiver: WifiScanResultReceiver by lazy { WifiScanResultReceiver() }

    /**
     * The receiver and EventBus are registered before the first scan so that scan's results are
     * not missed.
     */
    override fun initData() {
        viewBinding.rcvSelectWifi.addItemDecoration(LinearDividerDecoration.Builder().build())
        viewBinding.rcvSelectWifi.adapter = mAdapter
        registerReceiver()
        EventBus.getDefault().register(this)
        scanAroundWifi()
    }

    /**
     * Undoes both registrations made in initData and stops the loading animation.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        unregisterReceiver(mWifiScanResultReceiver)
        clearAnim()
    }

    override fun initView() {
        viewBinding.refreshLayout.canLoadMore(false)
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener(object : OnItemClickListener<ScanResultExtend> {
            override fun onClick(holder: BaseViewHolder, itemData: ScanResultExtend?, position: Int) {
                // Only a non-null SSID is returned. Tapping a header entry, whose scanResult is
                // null, does nothing.
                itemData?.scanResult?.SSID?.run(::jumpResultSetWifi)
            }
        })

        viewBinding.refreshLayout.setOnRefreshLoadMoreListener(object : RefreshLayout.IOnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                ShowLogUtil.info("onRefresh")
                scanAroundWifi()
                // The pull-to-refresh indicator closes at once. The rotating loading icon started
                // by scanAroundWifi shows progress until results arrive.
                viewBinding.refreshLayout.stopRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
    }

    /**
     *@describe EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: Event<Any>?) {
        // Other event types are ignored, so the loading icon keeps spinning until a scan-result
        // event comes in.
        if (event?.getType() == Event.Type.WIFI_SCAN_RESULT) {
            val scanResult = WifiHelper.SINGLETON.getScanResult(true)
            val list = ArrayList<ScanResultExtend>()
            val list5GHz = ArrayList<ScanResultExtend>()
            // A result at 2437 goes to the 2.4 GHz group, one at 5180 goes to the 5 GHz group, and
            // one at 6000 fits neither range and is dropped.
            for (sResult in scanResult) {
                if (is24GHzWifi(sResult.frequency)) {
                    list.add(ScanResultExtend(0, sResult))
                } else if (is5GHzWifi(sResult.frequency)) {
                    list5GHz.add(ScanResultExtend(1, sResult))
                }
            }

            // Each group gets a header entry with a null result at index 0. The final order is
            // header 0, the 2.4 GHz networks, header 1, then the 5 GHz networks.
            list.add(0, ScanResultExtend(0, null))
            list5GHz.add(0, ScanResultExtend(1, null))

            list.addAll(list5GHz)
            mAdapter.setDataList(list)

            clearAnim()
        }
    }


    companion object {
        private const val IN_SSID = "in_ssid"
        private const val OUT_SSID = "out_ssid"
         /**
          * The context is cast to FragmentActivity. resultOk runs only when the picker finishes
          * with RESULT_OK; a cancelled pick calls nothing.
          */
         fun start(context: Context, ssid: String, resultOk:(ssid: String)->Unit) {
            val bundle = bundleOf(IN_SSID to ssid)

            val fragmentActivity = context as FragmentActivity
            val intent = Intent(fragmentActivity, SelectWifiActivity::class.java)
            intent.putExtras(bundle)

            // A headless EmptyFragment, found or added under its class name, is reused to deliver
            // the activity result to this callback.
            var emptyFragment = fragmentActivity.supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
            if (emptyFragment == null) {
                val createFragment = EmptyFragment()
                emptyFragment = createFragment
                fragmentActivity.supportFragmentManager.beginTransaction().add(createFragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss();
                // Runs the add immediately so the fragment is attached before
                // startActivityForResult is called on it.
                fragmentActivity.supportFragmentManager.executePendingTransactions()
            }

            (emptyFragment as EmptyFragment).startActivityForResult(intent){
                requestCode,resultCode,resultData ->
                if (resultCode == Activity.RESULT_OK){
                    val resultIntent = resultData ?: Intent()
                    resultOk(resultIntent.getStringExtra(OUT_SSID)!!)
                }
            }
        }
    }

    /**
     *@describe 注册Wi-Fi扫描结果接收器
     */
    private fun registerReceiver() {
        //过滤器,设置Wi-Fi扫描结果action
        val filter = IntentFilter()
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        registerReceiver(mWifiScanResultReceiver, filter)

    }

    /**
     *@describe 扫描周边Wi-Fi
     */
    private fun scanAroundWifi() {
        startAnim()
        WifiHelper.SINGLETON.startScan()
    }

    /**
     *@describe 扫描wifi动画
     */
    private fun startAnim() {
        viewBinding.ivSelectWifiLoading.setVisibility(View.VISIBLE)
        viewBinding.ivSelectWifiLoading.startAnimation(AnimationUtils.loadAnimation(this,R.anim.rotating_loading))
    }

    /**
     *@describe 清除动画
     */
    private fun clearAnim() {
        with(viewBinding.ivSelectWifiLoading) {
            visibility = View.GONE
            clearAnimation()
        }
    }

    /**
     *@describe 跳转结果设置Wi-Fi
     */
    private fun jumpResultSetWifi(ssid: String) {

        // Reuses the launching intent as result data, so the result carries both IN_SSID and
        // OUT_SSID.
        intent.putExtras(bundleOf(OUT_SSID to ssid))
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    /**
     * 是否为2.4GHZ的Wi-Fi频段
     */
    fun is24GHzWifi(frequency: Int): Boolean {
        // Both bounds are exclusive: 2412 counts, but 2400 and 2500 do not.
        return frequency > 2400 && frequency < 2500
    }

    /**
     * 是否为5GHZ的Wi-Fi频段
     */
    fun is5GHzWifi(frequency: Int): Boolean {
        // For example, 5180 and 5745 are inside this range, while 4900 and 5900 are not.
        return frequency > 4900 && frequency < 5900
    }
}
