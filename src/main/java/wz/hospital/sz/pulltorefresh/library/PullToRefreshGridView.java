/*
 * Supplies a GridView, built with the same attributes and the id gridview, as the pullable
 * content. It is ready at the start when the first item sits at the top padding, and ready at the
 * end when the last item is shown and its bottom fits above the bottom padding.
 */
package wz.hospital.sz.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import wz.hospital.R;

/**
 * A GridView that can be pulled past its top and its bottom.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new GridView(context, attrs);
		gv.setId(R.id.gridview);
		return gv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView gv = getRefreshableView();
		View first = gv.getChildAt(0);
		// An empty grid has no child and counts as ready at both ends.
		return first == null || gv.getFirstVisiblePosition() == 0 && first.getTop() >= gv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView gv = getRefreshableView();
		View last = gv.getChildAt(gv.getChildCount() - 1);
		return last == null || gv.getLastVisiblePosition() == gv.getCount() - 1
				&& last.getBottom() <= gv.getHeight() - gv.getPaddingBottom();
	}
}
