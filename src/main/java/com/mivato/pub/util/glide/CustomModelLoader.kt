/*
 * Connects FileImgBean models to Glide. The nested factory creates the loader, and the loader
 * turns each bean into LoadData that pairs a cache key with a CustomDataFetcher producing
 * ByteBuffer data.
 */
package com.mivato.pub.util.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.nio.ByteBuffer

/**
 * Glide自定义图片加载器数据[ModelLoader]设置，外部初始化时候的入口
 *
 */
class CustomModelLoader private constructor() : ModelLoader<FileImgBean, ByteBuffer> {

    /**
     * Every bean is accepted here; a missing path or a null bean is rejected later by the fetcher.
     */
    override fun handles(model: FileImgBean): Boolean {
        return true
    }

    override fun buildLoadData(
        model: FileImgBean,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<ByteBuffer>? {
        // ObjectKey relies on the bean's equals and hashCode, so equal beans share one cache
        // entry. Width, height and options are ignored, so the key does not vary with the
        // requested size.
        return ModelLoader.LoadData<ByteBuffer>(ObjectKey(model), CustomDataFetcher(model))
    }

    /**
     * 自定义ModelLoader工厂类，用于构造：[CustomModelLoader]实例
     */
    class LoaderFactory : ModelLoaderFactory<FileImgBean, ByteBuffer> {

        @Override
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<FileImgBean, ByteBuffer> {
            // The constructor is private, so this factory is the only way to obtain a loader.
            return CustomModelLoader()
        }

        @Override
        override fun teardown() {
        }
    }
}
