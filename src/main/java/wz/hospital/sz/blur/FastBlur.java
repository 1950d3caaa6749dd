/*
 * doBlur copies the bitmap's ARGB pixels into an int array and passes them back and forth between
 * two arrays through boxBlur, then writes them back into the bitmap. boxBlur keeps a running sum
 * for each channel, and clamp repeats the edge pixels wherever the window reaches past the ends.
 */
package wz.hospital.sz.blur;

import android.graphics.Bitmap;

/**
 * Description : 模糊图片：横竖各做三遍盒式模糊，近似高斯模糊
 */

public class FastBlur {

    /**
     * When canReuseInBitmap is true the input itself is overwritten, so it must be mutable;
     * otherwise a mutable ARGB_8888 copy is blurred and the input is left as it was. Radius 0
     * gives div 1 and leaves every pixel unchanged.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass blurs pix into tmp along rows, then tmp back into pix down columns, so after
        // the loop the result sits in pix again.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 把src的每一行（或每一列）用宽2r+1的窗口求平均写进dst，边缘取最近的像素
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        // lines counts the rows or columns to blur, len is their length and step is the index gap
        // between neighbours: 1 along a row, w down a column.
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int start = horizontal ? l * w : l;
            int a = 0, red = 0, green = 0, blue = 0;
            // Seeds the window for position 0. Indexes -r to -1 clamp to 0, so with r=2 the first
            // pixel is counted three times.
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, len) * step];
                // The unsigned shift keeps alpha in 0 to 255; a signed shift would turn alpha of
                // 128 or more negative.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            // Writes the average, then slides the window by dropping index i-r and adding i+r+1,
            // so each output costs the same whatever the radius.
            for (int i = 0; i < len; i++) {
                dst[start + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                int out = src[start + clamp(i - r, len) * step];
                int in = src[start + clamp(i + r + 1, len) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
