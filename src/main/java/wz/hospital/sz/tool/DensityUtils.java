/*
 * Converts dp and sp to pixels using the display's density factors, rounding by adding 0.5 before
 * the int cast, and reads the screen size in pixels.
 */
package wz.hospital.sz.tool;

import android.app.Activity;
import android.content.Context;

/**
 * Description : 屏幕尺寸与单位换算
 */

public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // 9dp at density 1.5 gives 13.5, plus 0.5 is 14. Negative values round toward zero
        // instead.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static int getScreenW(Activity aty) {
        return aty.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Activity aty) {
        return aty.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 对话框的宽度：屏幕宽度的十分之九
     */
    public static int getDialogW(Activity aty) {
        // Multiplies before dividing to keep precision: a screen 1080 px wide gives 972.
        return getScreenW(aty) * 9 / 10;
    }
}
