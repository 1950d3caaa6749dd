/*
 * Renders a drawable at its intrinsic size onto a new ARGB_8888 bitmap and returns it.
 */
package wz.hospital.sz.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Description : Drawable转成Bitmap
 */

public class BitmapUtil {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable with no intrinsic size, such as a plain color, reports -1, and createBitmap
        // rejects that with an exception.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the whole canvas so the drawable fills the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
