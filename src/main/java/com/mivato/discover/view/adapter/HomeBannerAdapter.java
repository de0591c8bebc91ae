/*
 * Supplies pages to the carousel library's banner. onCreateHolder builds a bare full-size
 * ImageView for each page in code, and onBindView loads the entry's image URL into it through
 * GlideUtils, passing a default banner drawable.
 */
package com.mivato.discover.view.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.discover.R;
import com.mivato.discover.bean.IndexBannerInfo;
import com.mivato.pub.util.GlideUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 首页轮播图适配器
 */
public class HomeBannerAdapter extends BannerAdapter<IndexBannerInfo, HomeBannerAdapter.BannerHolder> {
    public HomeBannerAdapter(List<IndexBannerInfo> datas) {
        super(datas);
    }

    @Override
    public BannerHolder onCreateHolder(ViewGroup parent, int i) {
        // The page view is created in code, with no XML layout; MATCH_PARENT on both sides makes
        // the image fill the whole banner page.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP scales the image to cover the page and crops the overflow, so pictures of
        // other aspect ratios leave no empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerHolder(imageView);
    }

    @Override
    public void onBindView(BannerHolder bannerHolder, IndexBannerInfo bannerInfo, int i, int i1) {
        // Only the image URL from the entry is used; both position arguments are ignored.
        GlideUtils.INSTANCE.setImage(bannerHolder.imageView, bannerInfo.getImgUrl(),
                R.drawable.discover_default_banner, true);
    }

    /**
     * Keeps the ImageView in a typed field, so binding needs no cast of itemView.
     */
    class BannerHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerHolder(@NonNull ImageView itemView) {
            super(itemView);
            this.imageView = itemView;
        }
    }
}
