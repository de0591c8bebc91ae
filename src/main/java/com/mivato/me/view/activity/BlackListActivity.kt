/*
 * Lists the users on the block list. The list is reloaded on every resume by showing the loading
 * UI and calling the presenter, which answers through the success or failure callbacks. Each
 * callback hides the loading UI again. Tapping a row opens that user's visiting card. After a
 * delete, the old and new lists are diffed so that only the changed rows update.
 */
package com.mivato.me.view.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivato.contactext.ContactRouteManager
import com.mivato.im.bean.po.UserBean
import com.mivato.me.R
import com.mivato.me.contract.IBlackListContract
import com.mivato.me.databinding.ActivityBlackListBinding
import com.mivato.me.presenter.BlackListPresenter
import com.mivato.me.view.adapter.BlackListAdapter
import com.mivato.me.view.adapter.diff.DiffBlackListCallback
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.manage.EmptyManager

class BlackListActivity :
    WTActivity2<IBlackListContract.IView, BlackListPresenter, ActivityBlackListBinding>(),
    IBlackListContract.IView {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BlackListActivity::class.java))
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_black_list
    }

    override fun initView() {
        viewBinding.rvBlackList.layoutManager = LinearLayoutManager(context)
        viewBinding.rvBlackList.adapter = blackAdapter
    }

    override fun setListener() {
        // The position is mapped back to the adapter item to get the user id for the card.
        blackAdapter.setOnItemClickWithTrigger { _, _, position ->
            ContactRouteManager.startVisitingCardByBlack(context, blackAdapter.getItem(position).id)
        }
    }

    override fun initData() {
    }

    /**
     * Built lazily, so EmptyManager is only called once a list first comes back empty.
     */
    private val emptyView by lazy { EmptyManager.getEmptyBlackNotContent(this) }
    private val blackAdapter by lazy { BlackListAdapter() }

    override fun onResume() {
        super.onResume()
        showLoadingUI()
        presenter?.getBlackListData()
    }

    override fun getBlackListDataSuccess(data: MutableList<UserBean>?) {
        blackAdapter.setList(data)
        // This is true only for a non-null empty list. For null data, size is null, which is not
        // equal to 0, so no empty view is set.
        if (data?.size == 0) {
            blackAdapter.setEmptyView(emptyView)
        }
        hideLoadingUI()
    }

    override fun getBlackListDataFailure(msg: Exception?) {
        hideLoadingUI()
    }

    override fun deleteSuccess(data: Any?, newData: List<UserBean>?) {
        hideLoadingUI()
        // The diff must be calculated before setList, while blackAdapter.data still holds the old
        // rows. Doing it afterwards would compare the new list with itself. The true argument also
        // detects moved rows.
        val diffResult =
            DiffUtil.calculateDiff(DiffBlackListCallback(blackAdapter.data, newData), true)
        blackAdapter.setList(newData)
        diffResult.dispatchUpdatesTo(blackAdapter)
    }

    override fun deleteFailure(e: Exception?) {
        hideLoadingUI()
    }

}
