/*
 * A TextView that keeps its measured width but, once it has a layout, sets its height from an
 * estimated line count. The estimate uses the dialog width less 60dp and the parent's side
 * padding, and takes each character as 16sp wide.
 */
package wz.hospital.sz.view;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.widget.LinearLayout;
import android.widget.TextView;

import wz.hospital.sz.tool.DensityUtils;

public class MyTextView extends TextView {
	private Context context;
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		Layout layout = getLayout();
		if(layout!=null){
			int height = (int) FloatMath.ceil(getMaxLineHeight(getText().toString(), DensityUtils.getDialogW((Activity) context))); // 按文字行数估算的高度
			int width = getMeasuredWidth();  //因为实际上宽度不需要改变的
			setMeasuredDimension(width, height);
		}
	}
	 
	private float getMaxLineHeight(String str, int w) {
		float special = w-DensityUtils.dip2px(context, 60);
		float width = special-((LinearLayout) getParent()).getPaddingLeft()-((LinearLayout) getParent()).getPaddingRight() ;//所分配的宽度-2padding
		int length = str.length();
		
		// E.g. 30 characters at 48px each over 720px gives ceil(2.0) = 2 lines, so the height then
		// covers three line heights.
		int maxLineWords = (int) Math.ceil(length *DensityUtils.sp2px(context,16)/ width); //这里乘以一个字的宽度
		
		float height = (getPaint().getFontMetrics().descent-getPaint().getFontMetrics().ascent)*(maxLineWords+1);

		// Estimates of 60dp or less give a fixed 80dp instead.
		if(height>DensityUtils.dip2px(context, 60)){
			return height;
		}else{
			return DensityUtils.dip2px(context, 80);
		}
	}
	 
}
