/*
 * Connects GroupHeadBean models to Glide. The nested factory creates the loader, and the loader
 * wraps each bean in LoadData whose GroupDataFetcher synthesizes the avatar as an InputStream.
 */
package com.mivato.pub.util.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

/**
 * 群聊头像的自定义[ModelLoader]，将[GroupHeadBean]交给[GroupDataFetcher]合成
 *
 */
class GroupModelLoader private constructor() : ModelLoader<GroupHeadBean, InputStream> {

    /**
     * Every bean is accepted; an empty member list fails later, inside the fetcher.
     */
    override fun handles(model: GroupHeadBean): Boolean {
        return true
    }

    override fun buildLoadData(
        model: GroupHeadBean,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // The cache key depends on GroupHeadBean equality, so equal member lists reuse the same
        // cached avatar regardless of the requested size.
        return ModelLoader.LoadData(ObjectKey(model), GroupDataFetcher(model))
    }

    /**
     * 自定义ModelLoader工厂类，用于构造：[GroupModelLoader]实例
     */
    class LoaderFactory : ModelLoaderFactory<GroupHeadBean, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GroupHeadBean, InputStream> {
            // The constructor is private, so loaders are created only through this factory.
            return GroupModelLoader()
        }

        override fun teardown() {

        }
    }
}
