/*
 * Blends two ARGB colors by a progress fraction in two ways, for color transitions.
 */
package com.mivato.pub.util;

import android.animation.ArgbEvaluator;
import android.graphics.Color;

public class ColorUtils {
    /**
     * 获取当前颜色
     *
     * @param process  当前进度
     * @param startVal 起始颜色
     * @param endVal   结束颜色
     */
    public static int getCurrentColor(float process, int startVal, int endVal) {
        int sr = Color.red(startVal);
        int sg = Color.green(startVal);
        int sb = Color.blue(startVal);
        int sa = Color.alpha(startVal);

        int er = Color.red(endVal);
        int eg = Color.green(endVal);
        int eb = Color.blue(endVal);
        int ea = Color.alpha(endVal);

        // Each channel is interpolated on its own and truncated toward zero; e.g. red from 0 to
        // 255 at process 0.5 gives 127. process is not clamped here.
        int cr = (int) (sr + (er - sr) * process);
        int cg = (int) (sg + (eg - sg) * process);
        int cb = (int) (sb + (eb - sb) * process);
        int ca = (int) (sa + (ea - sa) * process);
        return Color.argb(ca, cr, cg, cb);
    }

    /**
     * 获取当前颜色
     *
     * @param process  当前进度
     * @param startVal 起始颜色
     * @param endVal   结束颜色
     */
    public static int getCurrentColor2(float process, int startVal, int endVal) {
        //估值器，内部动态获取颜色值
        ArgbEvaluator evaluator = new ArgbEvaluator();
        // The evaluator returns a boxed Integer, unboxed here; its blending is not always this
        // plain per-channel formula, so results can differ slightly from getCurrentColor.
        return (int) evaluator.evaluate(process, startVal, endVal);
    }
}
