package com.mivato.pub.util.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.GlideModule

import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Registers the app's model loaders: encrypted server images ([FileImgBean]) and group head
 * images composed from the members' heads ([GroupHeadBean]). Named in AndroidManifest.xml, where
 * Glide reads its modules.
 */
@Suppress("DEPRECATION")
class MivatoGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(FileImgBean::class.java, ByteBuffer::class.java, CustomModelLoader.LoaderFactory())
        registry.prepend(GroupHeadBean::class.java, InputStream::class.java, GroupModelLoader.LoaderFactory())
    }
}
