/*
 * Collects media picker options into a RequestConfig through a chained builder, then hands that
 * config and a result callback to MediaSelectorActivity.start. Each setter changes the one config
 * owned by its builder and returns the builder, so a chain ends with one of the two start
 * overloads. The preset functions below each create a fresh builder and set every flag explicitly.
 * Call order matters for the preview flags, because setIsPreviewBtn checks the isPreview value
 * already in the config.
 */
package com.mivato.pub.view.activity.selector

import android.content.Context
import com.mivato.pub.view.activity.selector.model.MyMediaBean
import com.mivato.pub.view.activity.selector.ui.MediaSelectorActivity

/**
 * Description: 媒体选择
 */
object MediaSelector {

    // 请求配置
    const val KEY_CONFIG = "key_config"

    // 选择完成的结果
    const val KEY_RESULT = "key_result"

    // 是否原图
    const val IS_ORIGINAL = "is_original"

    // 确认
    const val IS_CONFIRM = "is_confirm"

    /**
     * Each constant carries the Int code stored in RequestConfig.type, since the config keeps the
     * plain code rather than the enum.
     */
    enum class MediaTypeEnum(val code: Int) {
        TYPE_IMAGE(0),//图片
        TYPE_VIDEO(1), //视频
        TYPE_IMAGE_VIDEO(2)//图片 + 视频
    }

    class ImageSelectorBuilder() {
        private val config: RequestConfig = RequestConfig()

        fun setType(type: MediaTypeEnum): ImageSelectorBuilder {
            config.type = type.code
            return this
        }

        /**
         * Turning preview off also forces isPreviewBtn off, so a preview button cannot stay
         * enabled without preview; turning preview on leaves isPreviewBtn as it was.
         */
        fun setIsPreview(isPreview: Boolean): ImageSelectorBuilder {
            if (!isPreview) {
                config.isPreviewBtn = false
            }
            config.isPreview = isPreview
            return this
        }

        /**
         * Throws when isPreview is false, so setIsPreview(false).setIsPreviewBtn(true) fails,
         * while calls made with the default isPreview of true pass.
         */
        fun setIsPreviewBtn(isPreviewBtn: Boolean): ImageSelectorBuilder {
            if (!this.config.isPreview) {
                throw Exception("请设置isPreview为可预览")
            }
            this.config.isPreviewBtn = isPreviewBtn
            return this
        }

        fun setIsOriginalBtn(isOriginalBtn: Boolean): ImageSelectorBuilder {
            this.config.isOriginalBtn = isOriginalBtn
            return this
        }

        /**
         * Stored as singleMaxSelectCount: zero or a negative value makes
         * RequestConfig.isSingleSelect true, and any positive value is a multi-select limit.
         */
        fun setMaxSelectCount(maxSelectCount: Int): ImageSelectorBuilder {
            this.config.singleMaxSelectCount = maxSelectCount
            return this
        }

        fun setIsPreviewThumbnail(isPreviewThumbnail: Boolean): ImageSelectorBuilder {
            this.config.isPreviewThumbnail = isPreviewThumbnail
            return this
        }

        fun setIsTopSelectBtn(isTopSelectBtn: Boolean): ImageSelectorBuilder {
            this.config.isTopSelectBtn = isTopSelectBtn
            return this
        }

        fun setIsButtonSelectBtn(isButtonSelectBtn: Boolean): ImageSelectorBuilder {
            this.config.isButtonSelectBtn = isButtonSelectBtn
            return this
        }

        fun start(context: Context, resultOk: (List<MyMediaBean?>) -> Unit) {
            MediaSelectorActivity.start(context, config, resultOk)
        }

        /**
         * Chosen when the callback also takes a Boolean; both overloads forward the same config
         * and differ only in callback shape.
         */
        fun start(context: Context, resultOk: (List<MyMediaBean>, Boolean) -> Unit) {
            MediaSelectorActivity.start(context, config, resultOk)
        }
    }

    fun builder(): ImageSelectorBuilder {
        return ImageSelectorBuilder()
    }

    /**
     * A max count of 0 makes this a single-select pick; preview stays at its default of true while
     * the preview button is off.
     */
    fun startSingleImage(context: Context, resultOk: (List<MyMediaBean?>) -> Unit) {
        builder()
            .setType(MediaTypeEnum.TYPE_IMAGE)
            .setIsPreviewBtn(false)
            .setIsOriginalBtn(false)
            .setMaxSelectCount(0)
            .setIsTopSelectBtn(false)
            .setIsButtonSelectBtn(false)
            .setIsPreviewThumbnail(false)
            .start(context, resultOk)
    }

    /**
     * A lambda taking List<MyMediaBean?> is accepted where List<MyMediaBean> is expected because
     * function parameters are contravariant, so this resolves to the two-argument start overload.
     */
    fun startSingleImageVideo(context: Context, resultOk: (List<MyMediaBean?>,Boolean) -> Unit) {
        builder()
            .setType(MediaTypeEnum.TYPE_IMAGE_VIDEO)
            .setIsPreviewBtn(true)
            .setIsOriginalBtn(true)
            .setMaxSelectCount(9)
            .setIsTopSelectBtn(false)
            .setIsButtonSelectBtn(true)
            .setIsPreviewThumbnail(false)
            .start(context, resultOk)
    }

    fun startMeMultipleImageSelector(
        context: Context,
        maxSelectCount: Int,
        resultOk: (List<MyMediaBean?>) -> Unit
    ) {
        builder()
            .setType(MediaTypeEnum.TYPE_IMAGE)
            .setIsPreviewBtn(false)
            .setIsOriginalBtn(false)
            .setMaxSelectCount(maxSelectCount)
            .setIsTopSelectBtn(false)
            .setIsButtonSelectBtn(true)
            .setIsPreviewThumbnail(false)
            .start(context, resultOk)
    }

    /**
     * Same flags as startMeMultipleImageSelector except the select control sits at the top and
     * thumbnail preview is on; a size of 0 falls back to single-select.
     */
    fun startMultipleImage(context: Context, size: Int, resultOk: (List<MyMediaBean?>) -> Unit) {
        builder()
            .setType(MediaTypeEnum.TYPE_IMAGE)
            .setIsPreviewBtn(false)
            .setIsOriginalBtn(false)
            .setMaxSelectCount(size)
            .setIsTopSelectBtn(true)
            .setIsButtonSelectBtn(false)
            .setIsPreviewThumbnail(true)
            .start(context, resultOk)

    }

    /**
     * Video counterpart of startMultipleImage with identical flags.
     */
    fun startMultipleVideo(context: Context, size: Int, resultOk: (List<MyMediaBean?>) -> Unit) {
        builder()
            .setType(MediaTypeEnum.TYPE_VIDEO)
            .setIsPreviewBtn(false)
            .setIsOriginalBtn(false)
            .setMaxSelectCount(size)
            .setIsTopSelectBtn(true)
            .setIsButtonSelectBtn(false)
            .setIsPreviewThumbnail(true)
            .start(context, resultOk)

    }
}
