/*
 * Shows one media item as a full-screen image in a fragment and passes taps on that image to a
 * callback that the host sets. The host builds the fragment with newInstance(), which stores the
 * MyMediaBean in the arguments. The view reads the bean back lazily in initView() and loads its
 * data string with GlideUtils.
 */
package com.mivato.pub.view.activity.selector.ui

import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.pub.R
import com.mivato.pub.base.WTFragment
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.view.activity.selector.model.MyMediaBean

class MediaPreviewFragment : WTFragment<IBaseView, IPresenter<IBaseView>>() {
    private val ivPreviewImage: ImageView by lazy { findViewById(R.id.iv_preview_image) }
    /**
     * The !! throws if the arguments hold no bean under this key, so the fragment must come from
     * newInstance(); the bean is read on first access in initView().
     */
    private val picture: MyMediaBean by lazy {
        arguments?.getParcelable(PICTURES_KEY)!!
    }

    override fun initStatusBarDark(): Boolean = false

    override fun initLayoutId() = R.layout.report_preview_fragment

    override fun initStatusBarColor() = ContextCompat.getColor(context!!, R.color.bg_color_ff000000)

    override fun initView() {
        GlideUtils.setImage(ivPreviewImage, picture.data)
    }

    override fun initData() {
    }

    private lateinit var clickListener: () -> Unit

    override fun setListener() {
        ivPreviewImage.setOnClickListener {
            // Tapping before setOnclickListener has run does nothing, because the lateinit
            // listener is still unset at that point.
            if (::clickListener.isInitialized) {
                clickListener.invoke()
            }
        }
    }


    fun setOnclickListener(clickListener: () -> Unit) {
        this.clickListener = clickListener
    }

    companion object {
        private const val PICTURES_KEY = "picture"
        /**
         * The only shown way to supply the bean that the picture property needs.
         */
        fun newInstance(bean: MyMediaBean): MediaPreviewFragment {
            return MediaPreviewFragment().apply {
                arguments = bundleOf(
                    PICTURES_KEY to bean
                )
            }
        }
    }
}
