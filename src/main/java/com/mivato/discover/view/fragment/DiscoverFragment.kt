/*
 * Runs a discovery home screen: a banner, a row of equal-width buttons and a paged article list,
 * all inside a pull-to-refresh layout under a collapsing app bar. initView attaches the adapters
 * and shows skeleton placeholders, then initData asks the presenter for the home payload. The
 * presenter answers through the four success and failure callbacks, which hide the skeletons, fill
 * or extend the adapters and stop the refresh indicators. Loading more uses the id of the last
 * article already shown as its cursor. The app bar offset is stored and drives both the title fade
 * and the status bar style.
 */
package com.mivato.discover.view.fragment

import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.ViewSkeletonScreen
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.common.util.device.ScreenUtil
import com.mivato.common.util.ui.StatusBarUtil
import com.mivato.discover.R
import com.mivato.discover.bean.Article
import com.mivato.discover.bean.ButtonModelInfo
import com.mivato.discover.bean.DiscoverHome
import com.mivato.discover.bean.IndexBannerInfo
import com.mivato.discover.databinding.FragmentDiscoverBinding
import com.mivato.discover.presenter.DiscoverPresenter
import com.mivato.discover.view.activity.ArticleActivity
import com.mivato.discover.view.activity.DiscoverDetailActivity
import com.mivato.discover.view.activity.HotDeviceActivity
import com.mivato.discover.view.adapter.HomeBannerAdapter
import com.mivato.discover.view.adapter.RcvHomeArticleAdapter
import com.mivato.discover.view.adapter.RcvHomeButtonAdapter
import com.mivato.network.exception.NetworkUnavailableException
import com.mivato.pub.base.WTFragment2
import com.mivato.pub.util.ColorUtils
import com.mivato.pub.util.OnPreventRepeatItemClickListener
import com.mivato.pub.view.activity.MivatoWebActivity
import com.mivato.pub.view.widget.MivatoFooterView
import com.mivato.pub.view.widget.MivatoHeaderView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.youth.banner.indicator.RectangleIndicator

import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract.IDiscoverContract

/**
 * Des : 发现频道
 */
class DiscoverFragment : WTFragment2<IDiscoverContract.IView, DiscoverPresenter, FragmentDiscoverBinding>(), IDiscoverContract.IView {
    /**
     * Last offset reported by the AppBarLayout: zero when fully expanded, growing negative as it
     * collapses; changeStatusBarTextColor reads it, including from onResume.
     */
    private var appBarLayoutVerticalOffset = 0

    /**
     * Placeholders shown from initView; only getDiscoverHomeSuccess hides them.
     */
    private var skeleton: RecyclerViewSkeletonScreen? = null
    private var skeletonBanner: ViewSkeletonScreen? = null
    /**
     * Lazy, so each adapter is built on first use in initView; context!! throws if it is touched
     * before the fragment is attached.
     */
    private val mRcvArticleAdapter: RcvHomeArticleAdapter by lazy {
        RcvHomeArticleAdapter(context!!)
    }
    private val mRcvButtonAdapter: RcvHomeButtonAdapter by lazy {
        RcvHomeButtonAdapter(context!!)
    }
    private val PAGE_NUM_START = 1
    /**
     * Sent as the page size with getRecommendList and compared with the returned count to decide
     * whether more pages remain.
     */
    private  val PAGE_SIZE = 10
    private var mPageNum = PAGE_NUM_START
    override fun immersive(): Boolean {
        return true
    }

    companion object {
        fun newInstance(): DiscoverFragment {
            return DiscoverFragment()
        }
    }

    /**
     * Runs on every resume: reapplies the translucent, zero-colour status bar, then sets the icon
     * style from the stored offset.
     */
    override fun onResume() {
        super.onResume()
        StatusBarUtil.setStatusBarTranslucent(activity!!.window, true)
        StatusBarUtil.setStatusBarColor(activity!!.window, 0, false)
        changeStatusBarTextColor()
    }

    override fun initView() {
        super.initView()
        val binding: FragmentDiscoverBinding? = viewBinding
        binding!!.rcvArticle.setAdapter(mRcvArticleAdapter)
        binding!!.rcvButton.setAdapter(mRcvButtonAdapter)
        // Header height is 80; the custom header and footer are the views shown while refreshing
        // and loading more.
        binding!!.refreshLayout.setHeaderHeight(80F)
        binding!!.refreshLayout.canRefresh(true)
        binding!!.refreshLayout.setRefreshHeader(MivatoHeaderView(context))
        binding!!.refreshLayout.setRefreshFooter(MivatoFooterView(context))


        /*
         *解决statusbar与title出现间隙的问题
         */binding!!.llTitle.layoutParams.height = StatusBarUtil.getStatusBarHeight(
            context
        ) + resources
            .getDimension(R.dimen.px88).toInt()
        // The title row and the toolbar both get status bar height plus px88, so the title extends
        // behind the translucent status bar; the two heights are set from the same sum.
        binding!!.discoverToolbar.layoutParams.height =
            StatusBarUtil.getStatusBarHeight(context) + resources
                .getDimension(R.dimen.px88).toInt()

        /*
         *骨架屏
         */skeleton = Skeleton.bind(binding!!.rcvArticle)
            .adapter(mRcvArticleAdapter)
            .shimmer(true)
            .angle(0) //shimmer angel
            .count(10)
            .color(R.color.bg_color_ffe8e9ec)
            .duration(3000) // shimmer_duration
            .load(R.layout.layout_discover_article_empty)
            .show()
        // Banner placeholder without shimmer, replaced when the home data arrives.
        skeletonBanner = Skeleton.bind(binding!!.bannerView)
            .shimmer(false)
            .load(R.layout.layout_discover_seleton_banner)
            .show()
    }

    override fun setListener() {
        val binding: FragmentDiscoverBinding? = viewBinding

        // Stores the offset before restyling, because changeStatusBarTextColor reads the field,
        // not the callback argument.
        binding!!.appbarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            appBarLayoutVerticalOffset = verticalOffset
            changeStatusBarTextColor()
        }
        // Fade ratio is abs(offset) / totalScrollRange, from 0 when expanded to 1 when collapsed.
        // Example: range 300 and offset -150 give 0.5, a half-opaque title whose text colour is
        // blended halfway from the start colour to the end colour.
        binding!!.appbarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScrollRange = appBarLayout?.totalScrollRange ?: 0
            val offset = Math.abs(verticalOffset)
                .toFloat() / totalScrollRange.toFloat()
            binding!!.llTitle.alpha = offset
            val startColor = ContextCompat.getColor(
                context!!,
                R.color.text_color_ffffffff
            )
            val endColor = ContextCompat.getColor(
                context!!,
                R.color.bg_color_ff000000
            )
            binding!!.tvTitle.setTextColor(
                ColorUtils.getCurrentColor(offset, startColor, endColor)
            )
        }
        //按钮事件
        mRcvButtonAdapter.setOnItemClickListener(object : OnPreventRepeatItemClickListener<ButtonModelInfo>() {
            override fun onNotRepeatClick(
                holder: BaseViewHolder?,
                itemData: ButtonModelInfo?,
                position: Int
            ) {
                // Dispatches on modelCode; a null or unlisted code does nothing. UseSkill and
                // PlaySpace open the same activity, told apart by the code passed along.
                when (itemData?.modelCode) {
                    "UseSkill" -> {
                        ArticleActivity.start(
                            context!!,
                            itemData?.modelName,
                            itemData?.modelCode
                        )
                    }
                    "PlaySpace" -> {
                        ArticleActivity.start(
                            context!!,
                            itemData?.modelName,
                            itemData?.modelCode
                        )
                    }
                    "HotMachine" -> {
                        HotDeviceActivity.start(context!!)
                    }
                    "AppStore" -> {
                        // Uses the item's URL unless it is empty or equals the literal "111";
                        // otherwise it opens the fixed market list page.
                        if (!TextUtils.isEmpty(itemData?.modelUrl) &&
                            !TextUtils.equals("111", itemData?.modelUrl)
                        ) {
                            MivatoWebActivity.start(context!!, itemData!!.modelUrl)
                        } else {
                            MivatoWebActivity.start(
                                context!!,
                                "https://market.example/applist/marketList"
                            )
                        }
                    }
                }
            }
        })

        //下拉刷新
        binding!!.refreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout? ->
            mPageNum = PAGE_NUM_START
            // Refresh resets paging state and re-enables load-more, then reloads the whole home
            // payload; its success replaces the buttons and articles instead of appending.
            binding.refreshLayout.setNoMoreData(false)
            binding!!.refreshLayout.canLoadMore(true)
            presenter?.getDiscoverHome()
        }
        //上拉加载更多
        binding!!.refreshLayout.setOnLoadMoreListener { refreshLayout: RefreshLayout? ->
            mPageNum++
            //最后一项文章id作为参数下发
            val lastArticle: Article? =
                mRcvArticleAdapter.getDataList()?.lastOrNull()
            // If the list is empty or the last id is null, there is no cursor: the loading
            // indicator is stopped here, since no callback would ever stop it.
            val articleId = lastArticle?.articleId
            if (articleId == null) {
                binding!!.refreshLayout.stopRefreshAndLoadMore()
                return@setOnLoadMoreListener
            }
            presenter?.getRecommendList(articleId, PAGE_SIZE)
        }
    }

    override fun initData() {
        presenter?.getDiscoverHome()
    }

    /**
     * The view with this id hosts the content, error and empty states toggled by showContentUI and
     * showErrorUI.
     */
    override fun initStatusViewId(): Int {
        return R.id.coordinator_layout
    }

    override fun initErrorView(): View? {
        return View.inflate(context!!, R.layout.layout_discover_home_empty, null)
    }

    /**
     * Success path for both the first load and pull-to-refresh.
     */
    override fun getDiscoverHomeSuccess(discoverHome: DiscoverHome) {
        showContentUI()
        //骨架屏改为实际布局
        if (skeleton != null) {
            skeleton?.hide()
        }
        if (skeletonBanner != null) {
            skeletonBanner?.hide()
        }
        // Re-enables load-more, which getDiscoverHomeFailure disables.
        viewBinding!!.refreshLayout.stopRefreshAndLoadMore()
        viewBinding!!.refreshLayout.canLoadMore(true)

        //显示banner
        val list: List<IndexBannerInfo?>? = discoverHome.indexBannerInfoList
        // Casts context to LifecycleOwner, so the host activity must be one or a
        // ClassCastException is thrown. A click opens the detail screen with the banner's jump
        // URL, an empty second argument, its description and its image.
        viewBinding!!.bannerView
            .addBannerLifecycleObserver(context as LifecycleOwner)
            .setAdapter(HomeBannerAdapter(list))
            .setIndicator(RectangleIndicator(context))
            .setOnBannerListener { data: Any?, position: Int ->
                val bannerInfo = data as IndexBannerInfo
                DiscoverDetailActivity.start(
                    context!!,
                    bannerInfo?.jumpUrl,
                    "",
                    bannerInfo?.textDescribes,
                    bannerInfo?.imgUrl
                )
            }

        //显示button
        val number: Int = discoverHome.buttonModelInfoList?.size ?: 0
        //按钮长度 40为屏幕两边margin
        if (number > 0) {
            // Splits the screen width minus px80 (40 per side) evenly. Example: 1080 px wide, px80
            // of 80 px and 4 buttons give 250 px each. With zero buttons the width is left
            // unchanged, which avoids dividing by zero.
            val buttonWidth =
                (ScreenUtil.getScreenRealWidth(context) - resources.getDimension(R.dimen.px80)) / number
            mRcvButtonAdapter.setWidth(buttonWidth.toInt())
        }
        // setDataList replaces the list, which is how a refresh clears the buttons and articles
        // from the last load.
        mRcvButtonAdapter.setDataList(discoverHome.buttonModelInfoList)

        //显示article 第一页
        mRcvArticleAdapter.setDataList(discoverHome.recommendArticleInfoList)
    }

    /**
     * Shows the error view and a toast, and turns off load-more so the list cannot page without a
     * home payload.
     */
    override fun getDiscoverHomeFailure() {
        showErrorUI(NetworkUnavailableException())
        showErrorToast(NetworkUnavailableException())
        viewBinding!!.refreshLayout.stopRefreshAndLoadMore()
        viewBinding!!.refreshLayout.canLoadMore(false)
    }

    /**
     * Appends to the list. Example: 10 requested and 7 returned sets no-more-data. Exactly 10
     * keeps load-more on, so a later call may return 0 and only then set it.
     */
    override fun getRecommendListSuccess(articles: List<Article>) {
        mRcvArticleAdapter.addDataList(articles)
        viewBinding!!.refreshLayout.stopRefreshAndLoadMore()
        //小于每页条目数量，说明没有数据了
        if (articles.size < PAGE_SIZE) {
            viewBinding!!.refreshLayout.setNoMoreData(true)
        }
    }

    /**
     * Only stops the indicator, so the user can pull up again to retry.
     */
    override fun getRecommendListFailure() {
        viewBinding!!.refreshLayout.stopRefreshAndLoadMore()
        toastShort("网络异常，请稍候重试")
    }

    /**
     * 根据AppBarLayout偏移量是否超过状态栏高度修改状态栏图标颜色
     */
    fun changeStatusBarTextColor() {
        //当前界面不是展示状态栏时 不更改
        if (!isResumed()) {
            // Skips while not resumed, so a hidden fragment does not restyle the window it shares
            // with others.
            return
        }
        // Compares the collapse distance with the status bar height. Example: with a 72 px bar, an
        // offset of -100 sets the style flag to true and -50 sets it to false.
        if (Math.abs(appBarLayoutVerticalOffset) > StatusBarUtil.getStatusBarHeight(context)) StatusBarUtil.setStatusBarStyle(
            activity!!.window,
            true
        ) else StatusBarUtil.setStatusBarStyle(activity!!.window, false)
    }


}
