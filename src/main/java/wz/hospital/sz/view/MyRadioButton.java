/*
 * RadioButton that reads four optional drawable attributes and a size from its own styleable and
 * applies them as its compound drawables, all sized to that square.
 */
package wz.hospital.sz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import wz.hospital.R;

/**
 * RadioButton whose drawables (app:drawableTop/Left/Right/Bottom) are shown at app:drawableSize.
 */
public class MyRadioButton extends RadioButton {

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton);
		int size = a.getDimensionPixelSize(R.styleable.MyRadioButton_drawableSize, 0);
		// The order left, top, right, bottom matches the arrays used by getCompoundDrawables and
		// setCompoundDrawables.
		int[] index = { R.styleable.MyRadioButton_drawableLeft, R.styleable.MyRadioButton_drawableTop,
				R.styleable.MyRadioButton_drawableRight, R.styleable.MyRadioButton_drawableBottom };
		Drawable[] ds = getCompoundDrawables();
		for (int i = 0; i < 4; i++) {
			Drawable d = a.getDrawable(index[i]);
			// A custom attribute replaces the drawable from the standard android:drawable*
			// attribute; if it is absent, the standard one is kept.
			if (d != null) {
				ds[i] = d;
			}
			if (ds[i] != null) {
				// drawableSize 0, the default, keeps each drawable's intrinsic size; 48 px gives
				// every drawable 48x48 bounds. setCompoundDrawables uses exactly these bounds.
				ds[i].setBounds(0, 0, size > 0 ? size : ds[i].getIntrinsicWidth(),
						size > 0 ? size : ds[i].getIntrinsicHeight());
			}
		}
		a.recycle();
		setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
	}
}
