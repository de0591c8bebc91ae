/*
 * Loads face packs bundled as zip assets into shared static tables and serves their preview images
 * as Drawables. For each pack name, unzip reuses an existing folder under CacheUtil.FACE_PATH, or
 * copies the asset zip there, extracts it and deletes the zip. parseJson then reads the folder's
 * info.json, turns relative preview and source paths into absolute ones, and registers the tab and
 * every face by key. init loads the three packs on a background thread, while get(Context, key)
 * reloads them on the calling thread if the face folder is missing.
 */
package com.mivato.conversation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.mivato.common.util.file.ZipUtil;
import com.mivato.conversation.bean.FaceBean;
import com.mivato.conversation.bean.FaceTabBean;
import com.mivato.img.util.BitmapUtil;
import com.mivato.pub.callback.WTCallback;
import com.mivato.pub.util.CacheUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceUtil {

    /**
     * Filled by parseJson and read by the lookups; the synchronized wrappers guard individual
     * calls.
     */
    private static final List<FaceTabBean> FACE_TAB_LIST = Collections.synchronizedList(new ArrayList<>());
    private static final Map<CharSequence, FaceBean> FACE_BEAN_MAP = Collections.synchronizedMap(new HashMap<>());

    private static synchronized void parseJson(File file) {
        File jsonFile = new File(file.getAbsolutePath() + File.separator + "info.json");
        try (JsonReader reader = new JsonReader(new FileReader(jsonFile))) {
            Gson gson = new Gson();
            FaceTabBean bean = gson.fromJson(reader, FaceTabBean.class);
            // Skips a pack whose tab name is already registered. Because init and get can both
            // reach unzip, this stops duplicate tabs and stops paths being prefixed twice.
            for (FaceTabBean tabBean : FACE_TAB_LIST) {
                if (TextUtils.equals(tabBean.getName(), bean.getName())) {
                    return;
                }
            }
            // Paths in info.json are relative to the pack folder and become absolute here. For
            // example, preview "x.png" in folder F becomes "F/x.png".
            bean.setPreview(file + File.separator + bean.getPreview());
            for (FaceBean faceBean : bean.getFaceBeanList()) {
                faceBean.setPreview(file + File.separator + faceBean.getPreview());
                faceBean.setSource(file + File.separator + faceBean.getSource());
                FACE_BEAN_MAP.put(faceBean.getKey(), faceBean);
            }
            FACE_TAB_LIST.add(bean);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void unzip(Context context, String name) {
        File file = new File(CacheUtil.FACE_PATH + File.separator + name);
        // An existing directory is taken as an earlier extraction and parsed directly, without
        // copying the asset again.
        if (file.exists() && file.isDirectory()) {
            parseJson(file);
            return;
        }
        File zipFile = new File(file.getAbsolutePath() + ".zip");
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Copies the asset zip out in 16 KB chunks. If an IOException occurs, the partial zip
            // is deleted and the pack is skipped without being parsed.
            zipFile.getParentFile().mkdirs();
            zipFile.createNewFile();
            is = context.getAssets().open(name + ".zip");
            fos = new FileOutputStream(zipFile);
            byte[] buffer = new byte[1024 * 16];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            zipFile.delete();
            return;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        file.mkdirs();
        ZipUtil.unzip(zipFile, file);
        zipFile.delete();
        parseJson(file);
    }

    public static void init(Context context, WTCallback<Object> callback) {
        // Runs off the calling thread. onSuccess(null) is called on that background thread once
        // all three packs have been tried, even if some of them failed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                unzip(context, "face-emoji");
                unzip(context, "face-bf");
                unzip(context, "face-crab");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

        }).start();
    }

    public static FaceBean get(CharSequence key) {
        // Converts the key to a String, so the lookup goes by text rather than by the caller's
        // CharSequence type.
        return FACE_BEAN_MAP.get(key.toString());
    }

    private static final LruCache<CharSequence, Drawable> FACE_MAP;

    static {
        // Because sizeOf is not overridden, LruCache counts each entry as 1, so this limit is a
        // number of drawables. For example, a 256 MB heap gives 262144 / 16 = 16384 entries.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 16;
        FACE_MAP = new LruCache<CharSequence, Drawable>(cacheSize);
    }

    public static Drawable get(Context context, CharSequence key) {
        // If the face folder is missing, the packs are extracted and parsed synchronously on the
        // caller's thread before the lookup.
        if (!new File(CacheUtil.FACE_PATH).exists()) {
            unzip(context, "face-emoji");
            unzip(context, "face-bf");
            unzip(context, "face-crab");
        }
        LruCache<CharSequence, Drawable> cache = FACE_MAP;
        Drawable drawable = cache.get(key.toString());
        if (drawable != null) {
            return drawable;
        }
        FaceBean face = FACE_BEAN_MAP.get(key.toString());
        if (face == null) {
            // An unknown key yields a light grey placeholder, which is not cached.
            return new ColorDrawable(Color.LTGRAY);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(face.getPreview());
        Drawable faceDrawable = BitmapUtil.INSTANCE.bitmap2Drawable(context, bitmap);
        // Stored under face.getKey(), while lookups use key.toString().
        cache.put(face.getKey(), faceDrawable);
        return faceDrawable;
    }

    /**
     * Returns the live shared list, not a copy. Per Collections.synchronizedList, iterating it
     * needs the list's own lock.
     */
    public static List<FaceTabBean> getFaceTabList() {
        return FACE_TAB_LIST;
    }

}
