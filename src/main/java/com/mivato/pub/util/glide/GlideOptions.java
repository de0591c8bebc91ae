package com.mivato.pub.util.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options class that GlideRequests stores on its requests (the app's own RequestOptions type).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
