package wz.hospital.sz.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search page's result lists: behaves as {@link IListView}, and measures to its full height
 * because the lists sit inside a ScrollView.
 */
public class IListView_img extends IListView {

	public IListView_img(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry. AT_MOST with that
		// size makes the list measure every row.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
