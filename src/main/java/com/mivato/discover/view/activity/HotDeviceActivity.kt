/*
 * Shows hot devices as a paged grid with pull-to-refresh and load-more, requesting pages of
 * PAGE_SIZE items through the presenter and opening a detail page when a cell is tapped. The page
 * counter mPageNum is the shared state. Refresh resets it to 1, load-more increments it before
 * requesting, and the failure callback steps it back so the same page is asked for again. The
 * success callback reads mPageNum to decide whether to replace or append the adapter's data and
 * whether to stop further loading.
 */
package com.mivato.discover.view.activity

import android.content.Context
import android.content.Intent

import com.mivato.common.rcv.decoration.GridDividerDecoration
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.discover.R
import com.mivato.discover.bean.JeeDevice
import com.mivato.discover.databinding.ActivityHotDeviceBinding
import com.mivato.discover.view.adapter.RcvHotDeviceAdapter
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.OnPreventRepeatItemClickListener
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.widget.MivatoFooterView
import com.mivato.pub.view.widget.MivatoHeaderView

import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract.IHotDeviceContract
import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.presenter.HotDevicePresenter

/**
 * des:热门设备
 */
class HotDeviceActivity :
    WTActivity2<IHotDeviceContract.IView, HotDevicePresenter, ActivityHotDeviceBinding>(),
    IHotDeviceContract.IView {
    /**
     * Built lazily with this activity as context, so the adapter exists when initView attaches it.
     */
    private val mAdapter: RcvHotDeviceAdapter by lazy {
        RcvHotDeviceAdapter(this)
    }
    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(context, HotDeviceActivity::class.java)
            )
        }
    }

    /**
     * 分页请求设置
     */
    private val PAGE_NUM_START = 1
    /**
     * 每页长度
     */
    private val PAGE_SIZE = 10
    /**
     * 下标
     */
    private var mPageNum = PAGE_NUM_START

    /**
     * The grid decoration puts the same px30 dimension between columns, between rows and on all
     * outer edges.
     */
    override fun initView() {
        viewBinding.rcvDevice.adapter = mAdapter
        //设置界面样式-GridRecyclerView
        viewBinding.rcvDevice.addItemDecoration(
            GridDividerDecoration.Builder()
                .setColumnWidth(resources.getDimensionPixelSize(R.dimen.px30))
                .setRowWidth(resources.getDimensionPixelSize(R.dimen.px30))
                .setFirstColumnLeftWidth(resources.getDimensionPixelSize(R.dimen.px30))
                .setLastColumnRightWidth(resources.getDimensionPixelSize(R.dimen.px30))
                .setFirstRowTopWidth(resources.getDimensionPixelSize(R.dimen.px30))
                .setLastRowBottomWidth(resources.getDimensionPixelSize(R.dimen.px30))
                .setOffset(true)
                .build()
        )
        viewBinding.refreshLayout.setRefreshHeader(MivatoHeaderView(context))
        viewBinding.refreshLayout.setRefreshFooter(MivatoFooterView(context))
    }

    override fun setListener() {
        mAdapter.onItemClickListener =
            object : OnPreventRepeatItemClickListener<JeeDevice>() {
                // Opens the detail page with the device's h5Url, name and image, and an empty
                // string for the description.
                override fun onNotRepeatClick(
                    holder: BaseViewHolder?,
                    itemData: JeeDevice?,
                    position: Int
                ) {
                    DiscoverDetailActivity.start(context,
                        itemData?.h5Url!!,
                        itemData?.machineName, "",
                        itemData?.machineImgUrl)
                }
            }

        // Refresh restarts at page 1 and clears the no-more-data and load-more-disabled flags that
        // an earlier short or empty page may have set.
        viewBinding.refreshLayout.setOnRefreshListener {
            mPageNum = PAGE_NUM_START
            viewBinding.refreshLayout.setNoMoreData(false)
            viewBinding.refreshLayout.canLoadMore(true)
            presenter?.getHotDevices(mPageNum, PAGE_SIZE)
        }
        viewBinding.refreshLayout.setOnLoadMoreListener {
            // The counter moves before the request. If page 3 fails, getHotDevicesFailure sets it
            // back to 2, so the next load-more asks for page 3 again.
            mPageNum ++
            presenter?.getHotDevices(mPageNum, PAGE_SIZE)
        }
    }

    override fun initData() {
        // The first request uses PAGE_NUM_START because nothing has changed mPageNum yet.
        presenter?.getHotDevices(mPageNum, PAGE_SIZE)
    }

    /**
     * Both indicators are stopped first. A first page of 7 items (fewer than 10) replaces the list
     * and disables load-more. Any later non-empty page is appended whatever its size. An empty
     * result clears the list only on page 1, and it always marks no more data.
     */
    override fun getHotDevicesSuccess(devices: List<JeeDevice>) {
        viewBinding.refreshLayout.stopRefreshAndLoadMore()
        if (devices.size > 0) {
            if (mPageNum == PAGE_NUM_START) {
                mAdapter.setDataList(devices)
                if (devices.size < PAGE_SIZE){
                    viewBinding.refreshLayout.canLoadMore(false)
                }
            } else {
                mAdapter.addDataList(devices)
            }
        } else if (devices.size == 0) {
            if (mPageNum == PAGE_NUM_START) {
                mAdapter.setDataList(devices)
            }
            viewBinding.refreshLayout.setNoMoreData(true)
        }
    }

    override fun getHotDevicesFailure() {
        viewBinding.refreshLayout.stopRefreshAndLoadMore()
        // The guard keeps the counter at 1 or above, so a failed refresh leaves it at
        // PAGE_NUM_START.
        if (mPageNum > PAGE_NUM_START) {
            mPageNum--
        }
        ToastUtil.show("网络异常，请稍候重试")
    }
}
