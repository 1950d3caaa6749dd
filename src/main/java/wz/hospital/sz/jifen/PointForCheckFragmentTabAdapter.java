package wz.hospital.sz.jifen;

import android.app.Activity;
import android.app.Fragment;
import android.widget.RelativeLayout;

import java.util.List;

import wz.hospital.sz.about.AboutYDFragmentTabAdapter;

/**
 * The account's two tabs, products to redeem and products redeemed, working as the about tabs do;
 * the first tab is shown first.
 */
public class PointForCheckFragmentTabAdapter extends AboutYDFragmentTabAdapter {

	public PointForCheckFragmentTabAdapter(Activity activity, List<Fragment> fragments, int fragmentContentId,
			RelativeLayout relative1, RelativeLayout relative2) {
		// relative1 is the first tab and relative2 the second; the final 0 is the index shown
		// first.
		super(activity, fragments, fragmentContentId, new RelativeLayout[] { relative1, relative2 }, 0);
	}
}
