/*
 * RequestManager subclass whose requests are built as GlideRequest, so callers keep that type
 * through chained calls. The as() override is where GlideRequest gets constructed. The asX, load
 * and download overrides call the superclass, which builds its request through as(), and then only
 * narrow the return type. Stored request options are likewise kept as GlideOptions by
 * setRequestOptions.
 */
package com.mivato.pub.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

    /**
     * Passes the lifecycle and tree node straight to RequestManager, which ties the start, pause
     * and clearing of requests to the owning component.
     */
    public GlideRequests(Glide glide, Lifecycle lifecycle,
                         RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Merges the given options into the current defaults; it is synchronized like the superclass
     * method, so concurrent changes to the defaults are serialized on this manager.
     */
    @Override
    public synchronized com.mivato.pub.util.glide.GlideRequests applyDefaultRequestOptions(RequestOptions requestOptions) {
        return (com.mivato.pub.util.glide.GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    /**
     * Replaces the defaults rather than merging them; the cast holds because the superclass
     * returns this manager.
     */
    @Override
    public synchronized com.mivato.pub.util.glide.GlideRequests setDefaultRequestOptions(RequestOptions requestOptions) {
        return (com.mivato.pub.util.glide.GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
        return (com.mivato.pub.util.glide.GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Keeps the stored defaults a GlideOptions instance. One already of that type is stored as
        // is, and any other RequestOptions is copied onto a fresh GlideOptions via apply.
        if (requestOptions instanceof com.mivato.pub.util.glide.GlideOptions){
            super.setRequestOptions(requestOptions);
        }else {
            super.setRequestOptions(new com.mivato.pub.util.glide.GlideOptions().apply(requestOptions));
        }
    }

    @Override
    public <ResourceType> com.mivato.pub.util.glide.GlideRequest<ResourceType> as(Class<ResourceType> resourceType) {
        // Creates a new builder on each call, tied to this manager's Glide instance and context;
        // the inherited asBitmap, asGif, asDrawable and file methods reach this method, which is
        // what makes their casts below valid.
        return new com.mivato.pub.util.glide.GlideRequest<>(glide, this, resourceType, context);
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<Bitmap> asBitmap() {
        return (com.mivato.pub.util.glide.GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<GifDrawable> asGif() {
        return (com.mivato.pub.util.glide.GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<Drawable> asDrawable() {
        return (com.mivato.pub.util.glide.GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<Drawable> load(Bitmap bitmap) {
        // Each load overload in the superclass goes through asDrawable(), so the result is a
        // Drawable request built by as().
        return (com.mivato.pub.util.glide.GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<Drawable> load(Drawable drawable) {
        return (com.mivato.pub.util.glide.GlideRequest<Drawable>) super.load(drawable);
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<Drawable> load(String url) {
        return (com.mivato.pub.util.glide.GlideRequest<Drawable>) super.load(url);
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<Drawable> load(Uri uri) {
        return (com.mivato.pub.util.glide.GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<Drawable> load(File file) {
        return (com.mivato.pub.util.glide.GlideRequest<Drawable>) super.load(file);
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<Drawable> load(Integer resourceId) {
        return (com.mivato.pub.util.glide.GlideRequest<Drawable>) super.load(resourceId);
    }

    @Override
    @Deprecated
    public com.mivato.pub.util.glide.GlideRequest<Drawable> load(URL url) {
        return (com.mivato.pub.util.glide.GlideRequest<Drawable>) super.load(url);
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<Drawable> load(byte[] model) {
        return (com.mivato.pub.util.glide.GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<Drawable> load(Object model) {
        return (com.mivato.pub.util.glide.GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<File> downloadOnly() {
        // downloadOnly, download and asFile all produce File requests created through
        // as(File.class), so the GlideRequest<File> cast holds.
        return (com.mivato.pub.util.glide.GlideRequest<File>) super.downloadOnly();
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<File> download(Object model) {
        return (com.mivato.pub.util.glide.GlideRequest<File>) super.download(model);
    }

    @Override
    public com.mivato.pub.util.glide.GlideRequest<File> asFile() {
        return (com.mivato.pub.util.glide.GlideRequest<File>) super.asFile();
    }
}
