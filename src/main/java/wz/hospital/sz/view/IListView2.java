package wz.hospital.sz.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A second layout's pull-to-refresh / load-more list; behaves as {@link IListView}.
 */
public class IListView2 extends IListView {

	/**
	 * Adds nothing of its own; all behaviour comes from IListView.
	 */
	public IListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
