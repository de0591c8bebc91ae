/*
 * Shows a discover home screen with a banner carousel and a recommended-article list, supporting
 * pull-to-refresh and paged loading. The presenter is asked for home data in initData and on every
 * refresh. getDiscoverHomeSuccess fills the banner and seeds the list, and each later load-more
 * passes the last article's articleId to getRecommendList. The success and failure callbacks
 * finish the refresh and load-more states so both widgets can fire again. The adapter's data list
 * is the shared state: refresh clears it, home and page results append to it, and load-more reads
 * its last entry.
 */
package com.mivato.discover.view.fragment

import android.view.View
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner

import com.mivato.discover.R
import com.mivato.discover.bean.Article
import com.mivato.discover.bean.DiscoverHome
import com.mivato.discover.bean.IndexBannerInfo
import com.mivato.discover.databinding.FragmentNewDiscoverBinding
import com.mivato.discover.presenter.DiscoverPresenter
import com.mivato.discover.view.activity.DiscoverDetailActivity
import com.mivato.discover.view.adapter.HomeBannerAdapter
import com.mivato.discover.view.adapter.RecommendAdapter
import com.mivato.discover.wdiget.LoadMoreView
import com.mivato.network.exception.NetworkUnavailableException
import com.mivato.pub.base.WTFragment2
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.widget.MivatoHeaderView
import com.youth.banner.indicator.RectangleIndicator

import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract.IDiscoverContract

class NewDiscoverFragment :
    WTFragment2<IDiscoverContract.IView, DiscoverPresenter, FragmentNewDiscoverBinding>(),
    IDiscoverContract.IView {
    companion object {
        fun newInstance(): NewDiscoverFragment {
            return NewDiscoverFragment()
        }
    }

    private var toast: Toast? = null

    /**
     * Lazy, so the one adapter exists by the time initView and setListener reach it, and it lives
     * as long as the fragment.
     */
    private val mRecommendAdapter: RecommendAdapter by lazy {
        return@lazy RecommendAdapter()
    }

    private val PAGE_NUM_START = 1
    /**
     * Number of articles asked for per page; getRecommendListSuccess treats a shorter page as the
     * last one.
     */
    private val PAGE_SIZE = 10
    private var mPageNum = PAGE_NUM_START
    override fun initLayoutId(): Int {
        return R.layout.fragment_new_discover
    }

    override fun initView() {
        viewBinding.rcvArticle.adapter = mRecommendAdapter
        mRecommendAdapter.loadMoreModule.loadMoreView = LoadMoreView()
    }

    override fun setListener() {
        mRecommendAdapter.loadMoreModule.setOnLoadMoreListener {
            loadRecommend()
        }
        viewBinding.refreshLayout.setOnRefreshListener {
            // Load-more is re-enabled because a short page may have ended it. The list is emptied
            // so the new home result does not append after stale articles.
            mRecommendAdapter.loadMoreModule.isEnableLoadMore = true
            mRecommendAdapter.data.clear()
            mRecommendAdapter.notifyDataSetChanged()
            presenter?.getDiscoverHome()
        }
    }

    private fun loadRecommend() {
        mPageNum++
        val articleId = mRecommendAdapter.data.get(mRecommendAdapter.data.size - 1).articleId
        presenter?.getRecommendList(articleId, PAGE_SIZE)
    }

    override fun initData() {
        presenter?.getDiscoverHome()
        // Auto load-more lets the adapter fire the listener set in setListener when the list nears
        // its end, with no tap needed.
        mRecommendAdapter.loadMoreModule.isAutoLoadMore = true
        mRecommendAdapter.loadMoreModule.isEnableLoadMore = true
        viewBinding.refreshLayout.setRefreshHeader(MivatoHeaderView(context))
    }

    override fun getDiscoverHomeSuccess(discoverHome: DiscoverHome) {
        showContentUI()
        viewBinding.refreshLayout.finishRefresh()
        // 轮播banner
        val indexBannerInfoList = discoverHome.indexBannerInfoList
        // The banner is rebuilt on each home success. The context is cast to LifecycleOwner so the
        // banner follows the host's lifecycle, which requires the host context to be one.
        viewBinding.bannerView
            .addBannerLifecycleObserver(context as LifecycleOwner)
            .setAdapter(HomeBannerAdapter(indexBannerInfoList))
            .setIndicator(RectangleIndicator(context))
            .setOnBannerListener { data: Any?, position: Int ->
                val indexBannerInfo = data as IndexBannerInfo
                // A banner tap opens the detail screen with the banner's jumpUrl, an empty second
                // argument, its text and its image.
                DiscoverDetailActivity.start(
                    context!!,
                    indexBannerInfo.jumpUrl,
                    "",
                    indexBannerInfo.textDescribes,
                    indexBannerInfo.imgUrl
                )
            }
        // 推荐文章
        mRecommendAdapter.addData(discoverHome.recommendArticleInfoList)
    }

    /**
     * The error view is shown even if articles are already listed. Both indicators are finished so
     * a later refresh or load-more can start.
     */
    override fun getDiscoverHomeFailure() {
        showErrorUI(Exception())
        showErrorToast(NetworkUnavailableException())
        viewBinding.refreshLayout.finishRefresh()
        mRecommendAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun getRecommendListSuccess(articles: List<Article>) {
        mRecommendAdapter.addData(articles)
        // A page shorter than PAGE_SIZE ends paging. For example, 7 articles against 10 calls
        // loadMoreEnd, while 10 calls loadMoreComplete.
        if (articles.size < PAGE_SIZE) {
            mRecommendAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mRecommendAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun getRecommendListFailure() {
        // The error view replaces the list only when nothing is loaded. Otherwise the loaded
        // articles stay and only the toasts appear.
        if (mRecommendAdapter.data.isEmpty()) {
            showErrorUI(Exception())
        }
        showErrorToast(NetworkUnavailableException())
        viewBinding.refreshLayout.finishRefresh()
        mRecommendAdapter.loadMoreModule.loadMoreComplete()
        // The toast is kept so onPause can cancel it. It is created only while the field is still
        // null.
        if (toast == null) {
            toast = ToastUtil.show("网络异常，请稍候重试")
        }
    }

    override fun initStatusViewId(): Int {
        return R.id.coordinator_layout
    }

    /**
     * The error view is inflated from the empty-state layout with no parent.
     */
    override fun initErrorView(): View? {
        return View.inflate(context!!, R.layout.layout_discover_home_empty, null);
    }

    override fun onPause() {
        super.onPause()
        toast?.cancel()
    }

    override fun immersive(): Boolean {
        return true
    }

}
