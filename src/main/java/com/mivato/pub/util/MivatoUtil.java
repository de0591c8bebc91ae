/*
 * Shared UI helpers: avatar loading masked to a shape taken from a drawable, navigation to the
 * main screen or back to a given activity, and message alerts by sound and vibration. The mask
 * bitmap is decoded once in the static initializer and reused by getHyperellipticHeadImg, which
 * the Glide transformation built in loadHeadImg calls for each loaded avatar.
 */
package com.mivato.pub.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.mivato.common.base.BaseApplication;
import com.mivato.common.util.device.AppUtil;
import com.mivato.img.util.BitmapUtil;
import com.mivato.img.util.ImgLoadUtil;
import com.mivato.pub.R;
import com.mivato.pub.transformation.HyperellipticTransformation;

public class MivatoUtil {
    /**
     * Decoded when the class first loads, so the application instance must already exist; the same
     * bitmap serves every call.
     */
    private static final Bitmap sHeadImgMask;

    static {
        Resources res = BaseApplication.Companion.getInstance().getResources();
        sHeadImgMask = BitmapFactory.decodeResource(res, R.drawable.head_img_mask);
    }


    public static Bitmap getHyperellipticHeadImg(Bitmap bitmap) {
        return BitmapUtil.INSTANCE.srcIn(sHeadImgMask, bitmap);
    }

    public static void loadHeadImg(Object model, ImageView imgView) {
        // 更改圆角
        ImgLoadUtil.INSTANCE.load(imgView.getContext(), model, imgView, RequestOptions.bitmapTransform(new HyperellipticTransformation())
                .placeholder(R.drawable.ic_default_head)
                .error(R.drawable.ic_default_head));
    }

    /**
     * 跳转到主页
     */
    public static void jump2Main(Context context) {
        jump2Main(context, true);
    }

    /**
     * 跳转到主页
     *
     * @param context      上下文
     */
    public static void jump2Main(Context context, boolean isNeedClearT) {
        try {
            // The main activity is looked up by class name at runtime; if the class is missing,
            // the exception is only logged and nothing starts.
            Intent intent = new Intent(context, Class.forName("com.mivato.wutong.MainActivity"));
            // NEW_TASK lets a non-activity context start it; with isNeedClearT, CLEAR_TASK also
            // empties the task first, so back does not return to earlier screens.
            intent.setFlags(isNeedClearT ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK : Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出堆栈直到第一个活动
     *
     * @param cls    要跳转的下一个活动
     * @param bundle 带参数
     */
    public static void exitActivityUntilOne(Class<?> cls, Bundle bundle) {
        Application application = AppUtil.getApplication();
        // Started from the application context, which needs NEW_TASK. CLEAR_TOP with SINGLE_TOP
        // finishes the activities above an existing cls instance and delivers the intent to it
        // through onNewIntent instead of recreating it.
        Intent intent = new Intent(AppUtil.getApplication(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        application.startActivity(intent);
    }

    /**
     * 退出堆栈直到第一个活动
     * 不带参数
     *
     * @param cls 要跳转的下一个活动
     */
    public static void exitActivityUntilOne(Class<?> cls) {
        exitActivityUntilOne(cls, null);
    }

    /*播放消息的铃声**/
    public static void  playRingtone(Context context) {
        // android.resource URI that refers to the raw resource by its numeric id within this
        // package.
        Uri ringtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.msg_ringtone);
        Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
        ringtone.play();
    }

    /**播放震动*/
    public static void playVibration(Context context) {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only silent ringer mode suppresses vibration; vibrate and normal modes both vibrate.
        if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Pattern: wait 0 ms, vibrate 300 ms; repeat index -1 plays it once.
            vibrator.vibrate(new long[]{0, 300}, -1);
        }
    }

}
