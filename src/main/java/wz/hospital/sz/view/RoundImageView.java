/*
 * ImageView that renders its drawable into a square bitmap the size of its smaller side and fills
 * a centred circle with it through a bitmap shader. It then strokes two concentric rings of the
 * border thickness around that circle. With no drawable or a zero size it falls back to plain
 * ImageView drawing.
 */
package wz.hospital.sz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import wz.hospital.R;

/**
 * ImageView showing its picture in a circle, ringed by an inner and an outer border
 * (app:border_thickness, app:border_inside_color, app:border_outside_color).
 */
public class RoundImageView extends ImageView {
	/**
	 * Colours default to 0 (fully transparent) when the attribute is missing; a thickness of 0
	 * draws no rings.
	 */
	private int thickness, insideColor, outsideColor;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		thickness = a.getDimensionPixelSize(R.styleable.RoundImageView_border_thickness, 0);
		insideColor = a.getColor(R.styleable.RoundImageView_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.RoundImageView_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int size = Math.min(getWidth(), getHeight());
		if (drawable == null || size == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// The drawable's bounds are saved and restored, so ImageView's own layout of it is
		// unchanged. The picture is stretched to size x size, ignoring the scale type.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, size, size);
		drawable.draw(new Canvas(bmp));
		drawable.setBounds(bounds);

		float c = size / 2f;
		canvas.save();
		// Centres the square when the view is not square.
		canvas.translate((getWidth() - size) / 2f, (getHeight() - size) / 2f);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// With size 100 and thickness 5, c is 50 and the picture circle has radius 40. The inner
		// ring, centred on 42.5, covers 40 to 45 and the outer ring, centred on 47.5, covers 45 to
		// 50, so the rings fill the gap to the view edge exactly.
		canvas.drawCircle(c, c, c - 2 * thickness, paint);
		// The shader is cleared so the rings are stroked in plain colour.
		paint.setShader(null);
		if (thickness > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(thickness);
			paint.setColor(insideColor);
			canvas.drawCircle(c, c, c - 1.5f * thickness, paint);
			paint.setColor(outsideColor);
			canvas.drawCircle(c, c, c - 0.5f * thickness, paint);
		}
		canvas.restore();
	}
}
