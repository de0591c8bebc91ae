/*
 * Describes a media-picker query over external-storage images: rows map to GraphicBean, GIFs are
 * filtered out by MIME type, and no sort order or selection arguments are supplied.
 */
package com.mivato.pub.view.widget.image;

import android.net.Uri;
import android.provider.MediaStore;

import com.mivato.img.picker.IMediaStrategy;
import com.mivato.pub.bean.GraphicBean;

public class HeadImgStrategy implements IMediaStrategy<GraphicBean> {

    @Override
    public Uri getUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public Class<GraphicBean> initBeanClass() {
        return GraphicBean.class;
    }

    @Override
    public String getOrder() {
        return null;
    }

    @Override
    public String getSelection() {
        // 全部 不要 gif
        return "mime_type!='image/gif'";
    }

    @Override
    public String[] getSelectionArgs() {
        return null;
    }
}
