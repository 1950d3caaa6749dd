/*
 * EditText that draws a thin rule one pixel below the baseline of each text line, before the text
 * itself is drawn.
 */
package wz.hospital.sz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that draws a line under each line of text.
 */
public class LinedEditText extends EditText {
	private Rect mRect = new Rect();
	private Paint mPaint = new Paint();

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFFCCCCCC);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < getLineCount(); i++) {
			// getLineBounds fills mRect with the line's bounds and returns its baseline y; mRect
			// and mPaint are reused, so drawing allocates nothing.
			int baseline = getLineBounds(i, mRect);
			canvas.drawLine(mRect.left, baseline + 1, mRect.right, baseline + 1, mPaint);
		}
		// The rules are drawn first, so the text and cursor paint over them.
		super.onDraw(canvas);
	}
}
