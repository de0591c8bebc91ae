/*
 * Handles emoticon faces, which chat text stores as "[key]". initAssetsFace unpacks a tab's zip
 * from assets once into a cache folder and reads its info.json into a FaceTab with absolute image
 * paths. get looks keys up in the static FACE_MAP and all returns the static tab list; both call
 * init first. inputFace inserts the bracketed key. decode trims the field with cropText, then
 * covers each known "[key]" with a scaled FaceSpan image. cropText enforces a weighted length
 * limit of CHAT_INPUT_MAX_LENGTH.
 */
package com.mivato.conversation.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.ArrayMap;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.mivato.common.util.device.AppUtil;
import com.mivato.common.util.log.ShowLogUtil;
import com.mivato.conversation.R;
import com.mivato.pub.util.BitmapUtilKt;
import com.mivato.pub.util.CacheUtil;
import com.mivato.pub.util.FileUtilKt;
import com.mivato.pub.util.StreamUtilKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Face {
    /**
     * Keys are stored without brackets; get returns null for any key not present.
     */
    private static final ArrayMap<CharSequence, Bean> FACE_MAP = new ArrayMap<>();
    private static List<FaceTab> FACE_TABS = null;

    /**
     * Read once when the class loads, so the application from AppUtil must already exist before
     * Face is first touched.
     */
    private static final int INPUT_WIDTH = AppUtil.getApplication().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.px28);

    private static FaceTab initAssetsFace(Context mContext, String faceTabName) {
        // For tab name "default" the asset is "face-default.zip" and the target folder is
        // FACE_PATH/default/.
        String zipFile = "face-" + faceTabName + ".zip";
        ShowLogUtil.info("CacheUtil.FACE_PATH=" + CacheUtil.FACE_PATH);
        String destDir = CacheUtil.FACE_PATH +
                File.separator +
                faceTabName +
                File.separator;
        File file = new File(destDir);
        // An existing folder is reused as it is, so copying and unpacking happen only when the
        // folder is created here.
        if (!file.exists() && file.mkdirs()) {
            InputStream inputStream = null;
            try {
                String destFile = "source.zip";
                inputStream = mContext.getAssets().open(zipFile);
                //目标文件
                File targetFile = new File(file, destFile);
                //从assets目录中复制图标zip包文件到指定目录中
                StreamUtilKt.copy(inputStream, targetFile);
                //解压zip文件到指定目录
                unZipFile(targetFile, file);
                //删除源zip文件
                FileUtilKt.delete(targetFile.getAbsolutePath());
            } catch (IOException e) {
                // I/O errors are printed and the method goes on to read info.json from whatever
                // was unpacked.
                e.printStackTrace();
            } finally {
                StreamUtilKt.close(inputStream);
            }
        }

        File infoFile = new File(destDir, "info.json");
        Gson gson = new Gson();
        JsonReader jsonReader = null;
        try {
            jsonReader = gson.newJsonReader(new FileReader(infoFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            StreamUtilKt.close(jsonReader);
            // A missing info.json makes the whole tab null.
            return null;
        }
        FaceTab faceTab = gson.fromJson(jsonReader, FaceTab.class);
        StreamUtilKt.close(jsonReader);
        //更改完整路径
        for (Bean bean : faceTab.faces) {
            // destDir already ends with a separator, so paths come out like ".../default//a.png";
            // the file system reads the doubled slash as one.
            bean.preview = String.format("%s/%s", destDir, bean.preview);
            bean.source = String.format("%s/%s", destDir, bean.source);
        }
        return faceTab;
    }

    private static void unZipFile(File zipFile, File descDir) throws IOException {
        String destDir = descDir.getAbsolutePath();
        //压缩文件位置
        ZipFile zip = new ZipFile(zipFile);
        try {
        Enumeration<?> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            //去除MAC_OS产生的中间文件（）
            if (zipEntryName.startsWith(".")) continue;
            InputStream in = zip.getInputStream(entry);

            //指定解压后的文件夹+当前zip文件的名称
            String outPath = (destDir + File.separator + zipEntryName);
            // The whole output path is encoded as ISO-8859-1 and those bytes are decoded as
            // GB2312; ASCII parts are unchanged.
            String decode = new String(outPath.getBytes("8859_1"), "GB2312");
            File outputFile = new File(decode);
            //输出文件被操作
            StreamUtilKt.copy(in, outputFile);
        }
        } finally {
            // The ZipFile is closed even when copying an entry throws.
            zip.close();
        }
    }

    public static List<FaceTab> all(Context context) {
        init(context);
        return FACE_TABS;
    }

    /**
     * 输入表情
     *
     * @param editable 输入源
     * @param bean     表情控制Bean
     * @param start    插入位置
     */
    public static void inputFace(Context context, Editable editable, Face.Bean bean, int start) {
        // Only plain "[key]" text is inserted, for example "[smile]"; the image appears once
        // decode runs over the text.
        editable.insert(start, new SpannableString(String.format("[%s]", bean.key)));
    }

    /**
     * 解码表情
     *
     * @param editText 输入框
     * @param message   需要进行解码的字符源
     * @param start     替换的起始位置
     */
    public static void decode(EditText editText, String message, int start) {
        //裁剪文本
        String currText = message;
        int currStart = start;
        // If cropText shortened the field, the whole trimmed field is decoded from offset 0
        // instead of message at start.
        if (cropText(editText.getText())) {
            currText = editText.getText().toString();
            currStart = 0;
        }
        Context context = editText.getContext();

        Spannable newText = new SpannableString(currText);
        String currString = newText.toString();
        if (TextUtils.isEmpty(currString)) {
            return;
        }
        // Matches a bracket pair holding one or more characters other than brackets, colons and
        // whitespace. "hi [smile]!" yields "[smile]", while "[a b]" and "[]" do not match.
        String regex = "(\\[[^\\[\\]:\\s\\n]+\\])";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(currString);

        while (matcher.find()) {
            String tempText = matcher.group();
            if (TextUtils.isEmpty(tempText)) continue;
            // Unknown keys stay as plain text.
            Face.Bean bean = get(context, tempText.replace("[", "").replace("]", ""));
            if (bean == null) continue;

            //开始下标
            int faceStart = matcher.start();
            //结束下标
            int end = matcher.end();

            //加载图片显示到InputEditText
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(bean.preview.toString());
                Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                //缩放图片到需要显示的大小
                Bitmap enlargeMap = BitmapUtilKt.scaleBitmap(bitmap, INPUT_WIDTH, INPUT_WIDTH, false);
                Face.FaceSpan faceSpan = new Face.FaceSpan(context, enlargeMap);
                // Exclusive bounds keep text typed right next to the face out of the span.
                newText.setSpan(faceSpan, faceStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //替换当前文本
                editText.getText().replace(currStart, currStart + newText.length(), newText);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                StreamUtilKt.close(fileInputStream);
            }


        }
    }

    /**
     * 裁剪不合理的文本
     *
     * @param editable Editable
     * @return boolean true 删除了东西, false 没有删除
     */
    public static boolean cropText(Editable editable) {
        // Weighs the text: a known face counts 4, a char above 0x80 counts 2, anything else 1. It
        // keeps the longest prefix whose weight stays within 4000. So 2000 Chinese characters fit,
        // and a 2001st (total 4002) is cut; 1000 faces also fit exactly.
        String currString = editable.toString();
        if (TextUtils.isEmpty(currString)) return false;
        StringBuilder sb = new StringBuilder();
        int acc = 0;
        for (int i = 0; i < currString.length(); i++) {
            if (TextUtils.equals(currString.charAt(i) + "", "[")) {
                int end = currString.indexOf("]", i);
                // 没有闭合的 "]" 时按普通字符处理
                String key = end >= 0 ? currString.substring(i + 1, end) : null;
                Bean bean = key != null ? get(AppUtil.getApplication().getApplicationContext(), key) : null;
                if (bean != null) {
                    acc += 4;
                    // Moves i onto the closing bracket; the loop's i++ then steps past it.
                    i += key.length() + 1;
                    // A face that would exceed the limit is dropped whole, never split.
                    if (acc > CHAT_INPUT_MAX_LENGTH) break;
                    sb.append("[" + key + "]");
                    continue;
                } else {
                    // A "[" that is not followed by a known key counts 1, like ASCII.
                    acc += 1;
                }
            } else if (currString.charAt(i) > 0x80) {
                acc += 2;
            } else {
                acc += 1;
            }
            if (acc > CHAT_INPUT_MAX_LENGTH) break;
            sb.append(currString.charAt(i));
        }
        // sb always equals a prefix of the text, so deleting from sb.length() leaves exactly the
        // part kept.
        if (editable.length() > sb.length()) {
            editable.delete(sb.length(), editable.length());
            return true;
        }
        return false;
    }

    public static Bean get(Context context, CharSequence key) {
        init(context);
        // Lookup uses equals, so a key matches only one of the same CharSequence type; the callers
        // here pass Strings.
        return FACE_MAP.containsKey(key) ? FACE_MAP.get(key) : null;
    }

    private static void init(Context context) {
    }

    //字符输入最大长度：4000(数字+字母) or 2000(汉字) or 1000(表情)
    private static final int CHAT_INPUT_MAX_LENGTH = 4000;

    public static class Bean {
        public String key;
        public String desc;
        /**
         * preview and source start as whatever the constructor or JSON gives. initAssetsFace
         * rewrites them to absolute path Strings, and decode opens preview.toString() as a file.
         */
        public Object preview;
        public Object source;

        public Bean(String key, Object preview) {
            this.key = key;
            this.preview = this.source = preview;
        }

        @Override
        public String toString() {
            return "Bean{" +
                    "key='" + key + '\'' +
                    ", desc='" + desc + '\'' +
                    ", preview=" + preview +
                    ", source=" + source +
                    '}';
        }
    }

    public static class FaceTab {
        public List<Bean> faces = new ArrayList<>();
        public String name;
        public Object preview;

        public FaceTab(String name, Object preview, List<Bean> faces) {
            this.faces = faces;
            this.name = name;
            this.preview = preview;
        }

        @Override
        public String toString() {
            return "FaceTab{" +
                    "faces=" + faces +
                    ", name='" + name + '\'' +
                    ", preview=" + preview +
                    '}';
        }

        /**
         * Puts each face by key; a later face with the same key replaces an earlier one.
         */
        public void copyToMap(ArrayMap<CharSequence, Bean> map) {
            for (Bean b : this.faces) {
                map.put(b.key, b);
            }
        }
    }

    public static class FaceSpan extends ImageSpan {
        public FaceSpan(Context context, Bitmap b) {
            super(context, b);
        }

        public FaceSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt origin = paint.getFontMetricsInt();
                int originHeight = origin.bottom - origin.top;
                int top = (rect.bottom - rect.top) / 2;
                int margin = originHeight / 4;
                int bottom = top - margin;
                fm.top = fm.ascent = -(top + margin);
                fm.bottom = bottom;
                fm.descent = bottom;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            // Centres the image in the line: for top 0, bottom 50 and an image 40 high, it shifts
            // down 5.
            canvas.translate(x, top + (bottom - top - b.getBounds().bottom) / 2);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
