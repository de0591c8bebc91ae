/*
 * Glide bitmap transformation that masks each loaded image through getHyperellipticHeadImg,
 * ignoring the pool and the target size. Every instance behaves the same, so equality, hash and
 * disk cache key depend only on the class.
 */
package com.mivato.pub.transformation;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.mivato.pub.util.MivatoUtil;

import java.security.MessageDigest;

public class HyperellipticTransformation extends BitmapTransformation {
    private static final String ID = "com.mivato.pub.transformation.HyperellipticTransformation";
    /**
     * Fed into the disk cache key so cached results of this transformation stay apart from those
     * of other transformations.
     */
    private static final byte[] ID_BYTES = ID.getBytes();


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return MivatoUtil.getHyperellipticHeadImg(toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HyperellipticTransformation;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(-1761728098);
    }
}
