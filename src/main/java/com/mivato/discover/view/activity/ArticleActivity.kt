/*
 * Shows a paged list of articles whose source is picked by the type extra, "PlaySpace" or
 * "UseSkill", passed through start(). initData reads the extras, attaches the adapter and requests
 * page 1. Pull-to-refresh restarts at page 1, and load-more advances mPageNum before it requests.
 * The presenter answers through the success and failure callbacks, which stop the indicators,
 * replace or append adapter data according to the current page, and roll the page back on failure.
 * Tapping an item opens DiscoverDetailActivity with the item's URL, title, introduction and icon.
 */
package com.mivato.discover.view.activity

import android.content.Context
import android.content.Intent

import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.discover.bean.Article
import com.mivato.discover.databinding.ActivityArticleBinding
import com.mivato.discover.view.adapter.RcvArticleAdapter
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.OnPreventRepeatItemClickListener
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.widget.MivatoFooterView
import com.mivato.pub.view.widget.MivatoHeaderView

import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract.ArticleContract
import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.presenter.ArticlePresenter

/**
 * @Des:文章列表页
 */
class ArticleActivity : WTActivity2<ArticleContract.IView, ArticlePresenter, ActivityArticleBinding>(),
    ArticleContract.IView {
    /**
     * Extra keys shared by start() and initData; start() puts both values on the intent as given,
     * even when they are null.
     */
    companion object {
        val TITLE = "title"
        val TYPE = "type"
        fun start(context: Context, title: String?, type: String?): Unit {
            val intent = Intent(context, ArticleActivity::class.java)
            intent.apply {
                putExtra(TITLE, title)
                putExtra(TYPE, type)
            }
            context.startActivity(intent)
        }
    }
    /**
     * Assigned in initData from the TYPE extra. Every request and click branch switches on it, and
     * any value other than the two handled ones triggers nothing.
     */
    private lateinit var type: String

    private val mAdapter by lazy {
        RcvArticleAdapter(this)
    }

    /**
     * Pages are numbered from 1. mPageNum holds the page of the latest request, and the success
     * callbacks use it to decide whether to replace or append.
     */
    private val PAGE_NUM_START = 1
    private val PAGE_SIZE = 10
    private var mPageNum: Int = PAGE_NUM_START

    override fun initView() {
        viewBinding.refreshLayout.setRefreshHeader(MivatoHeaderView(getContext()))
        viewBinding.refreshLayout.setRefreshFooter(MivatoFooterView(getContext()))

    }

    override fun setListener() {
        mAdapter.setOnItemClickListener(object : OnPreventRepeatItemClickListener<Any>() {
            override fun onNotRepeatClick(holder: BaseViewHolder?, itemData: Any?, position: Int) {
                val article = itemData as Article
                // A null URL or introduction becomes an empty string before it is passed to the
                // detail screen.
                if (article.h5Url == null) {
                    article.h5Url = ""
                }
                if (article.articleIntroduce == null) {
                    article.articleIntroduce = ""
                }
                // Both handled types open the same detail screen with the same arguments; a tap
                // under any other type does nothing.
                when(type){
                    "PlaySpace" -> {
                        DiscoverDetailActivity.start(
                            this@ArticleActivity.getContext(),
                            article.h5Url,
                            article.articleTitle,
                            article.articleIntroduce,
                            article.articleIconUrl as String?
                        )
                    }
                    "UseSkill" -> {
                        DiscoverDetailActivity.start(
                            this@ArticleActivity.getContext(),
                            article.h5Url,
                            article.articleTitle,
                            article.articleIntroduce,
                            article.articleIconUrl as String?
                        )
                    }
                }
            }
        })

        viewBinding.refreshLayout.apply {
            // Refresh restarts from page 1 and clears both the no-more-data flag and the load-more
            // block, either of which a short or empty page may have set earlier.
            setOnRefreshListener { refreshLayout ->
                mPageNum = PAGE_NUM_START
                //下拉刷新的时候，取消无更多数据状态
                viewBinding.refreshLayout.setNoMoreData(false)
                viewBinding.refreshLayout.canLoadMore(true)
                when(type){
                    "PlaySpace" -> {
                        presenter?.getPlaySpace(mPageNum, PAGE_SIZE)
                    }
                    "UseSkill" -> {
                        presenter?.getUseSkill(mPageNum, PAGE_SIZE)
                    }
                }
            }
            // The page is incremented before the request, so the success callback sees a page
            // above 1 and appends. A failure decrements it again: page 2 becomes 3 and returns to
            // 2, so the next load-more retries page 3.
            setOnLoadMoreListener { refreshLayout ->
                when(type){
                    "PlaySpace" -> {
                        presenter?.getPlaySpace(++mPageNum, PAGE_SIZE)
                    }
                    "UseSkill" -> {
                        presenter?.getUseSkill(++mPageNum, PAGE_SIZE)
                    }
                }
            }
        }

    }

    override fun initData() {

        val title = intent.getStringExtra(TITLE)
        type = intent.getStringExtra(TYPE)

        viewBinding.titleBar.tvTitle.text = title
        viewBinding.rcvArticle.adapter = mAdapter
        // Loads the first page for the requested type; mPageNum is still PAGE_NUM_START here, so
        // the result replaces the list.
        when(type){
            "PlaySpace" -> {
                presenter?.getPlaySpace(mPageNum, PAGE_SIZE)
            }
            "UseSkill" -> {
                presenter?.getUseSkill(mPageNum, PAGE_SIZE)
            }
        }
    }

    override fun getPlaySpaceSuccess(articles: List<Article>) {
        viewBinding.refreshLayout.stopRefreshAndLoadMore()
        // Page 1 replaces the list and later pages append. For example, a page 1 with 7 items
        // (fewer than 10) disables load more. An empty response on any page sets no-more-data
        // instead, and an empty page 1 also clears the list.
        if (articles.size > 0) {
            if (mPageNum == PAGE_NUM_START) {
                mAdapter.setDataList(articles)
                if (articles.size < PAGE_SIZE) {
                    viewBinding.refreshLayout.canLoadMore(false)
                }
            } else {
                mAdapter.addDataList(articles)
            }
        } else if (articles.size == 0) {
            if (mPageNum == PAGE_NUM_START) {
                mAdapter.setDataList(articles)
            }
            viewBinding.refreshLayout.setNoMoreData(true)
        }
    }

    override fun getPlaySpaceFailure() {
        viewBinding.refreshLayout.stopRefreshAndLoadMore()
        // Only pages advanced by load-more are rolled back, so the page never drops below the
        // start.
        if (mPageNum > PAGE_NUM_START) {
            mPageNum--
        }
        // The same network-error toast is shown for any failure, whichever page was requested.
        ToastUtil.show("网络异常，请稍候重试")
    }

    /**
     * Applies the same replace, append and end-of-data rules as getPlaySpaceSuccess to the
     * UseSkill list.
     */
    override fun getUseSkillSuccess(articles: List<Article>) {
        viewBinding.refreshLayout.stopRefreshAndLoadMore()
        if (articles.size > 0) {
            if (mPageNum == PAGE_NUM_START) {
                mAdapter.setDataList(articles)
                if (articles.size < PAGE_SIZE) {
                    viewBinding.refreshLayout.canLoadMore(false)
                }
            } else {
                mAdapter.addDataList(articles)
            }
        } else if (articles.size == 0) {
            if (mPageNum == PAGE_NUM_START) {
                mAdapter.setDataList(articles)
            }
            viewBinding.refreshLayout.setNoMoreData(true)
        }
    }

    /**
     * Mirrors getPlaySpaceFailure: it stops the indicators, rolls back a load-more page and shows
     * the same toast.
     */
    override fun getUseSkillFailure() {
        viewBinding.refreshLayout.stopRefreshAndLoadMore()
        if (mPageNum > PAGE_NUM_START) {
            mPageNum--
        }
        ToastUtil.show("网络异常，请稍候重试")
    }
}
