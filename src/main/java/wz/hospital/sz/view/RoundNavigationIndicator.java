/*
 * Draws length dots in a centred row, colouring the dot at index selected differently. Callers set
 * length and selected, then call draw() to repaint.
 */
package wz.hospital.sz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: one dot a page, the selected page's dot in another colour.
 */
public class RoundNavigationIndicator extends View {
	private int length; // 页数
	private int selected;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundNavigationIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * This is an int overload, not View.setSelected(boolean); a value outside 0..length-1 leaves
	 * every dot in the normal colour.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
	}

	/** 按当前页数与选中页重画 */
	public void draw() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is 4 dp, capped at half the height, and dot centres are 4 radii apart. At
		// density 2 and height 40, r is 8 and step 32, so 3 dots span 64 px between the outer
		// centres, starting at (width - 64) / 2.
		float r = Math.min(getHeight() / 2f, 4 * getResources().getDisplayMetrics().density);
		float step = r * 4;
		float x = (getWidth() - step * (length - 1)) / 2f;
		for (int i = 0; i < length; i++) {
			paint.setColor(i == selected ? 0xFF1E88E5 : 0xFFCCCCCC);
			canvas.drawCircle(x + step * i, getHeight() / 2f, r, paint);
		}
	}
}
