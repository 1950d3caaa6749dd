/*
 * Keeps one fragment of the list visible in the container by hiding and showing, never replacing.
 * The constructor adds the starting fragment and marks its tab, and each click on another tab runs
 * showTab and then the listener. The tabs array and the fragments list are matched by index, so
 * both need an entry for every tab and startTab must be a valid index.
 */
package wz.hospital.sz.about;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Tabs over as many fragments (three here): a click on a tab shows its fragment in the container (hiding
 * the one shown before, so each keeps its state), marks the tab selected and tells the listener
 * the tab index.
 */
public class AboutYDFragmentTabAdapter implements View.OnClickListener {
	private Activity activity;
	private List<Fragment> fragments;
	private int fragmentContentId;
	private RelativeLayout[] tabs;
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public AboutYDFragmentTabAdapter(Activity activity, List<Fragment> fragments, int fragmentContentId,
			RelativeLayout rlat1, RelativeLayout rlat2, RelativeLayout rlat3, int startTab) {
		this(activity, fragments, fragmentContentId, new RelativeLayout[] { rlat1, rlat2, rlat3 }, startTab);
	}

	protected AboutYDFragmentTabAdapter(Activity activity, List<Fragment> fragments, int fragmentContentId,
			RelativeLayout[] tabs, int startTab) {
		this.activity = activity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.tabs = tabs;
		this.currentTab = startTab;
		// Only the starting fragment is added now; each other one is added on its first selection
		// in showTab.
		activity.getFragmentManager().beginTransaction().add(fragmentContentId, fragments.get(startTab)).commit();
		for (int k = 0; k < tabs.length; k++) {
			tabs[k].setSelected(k == startTab);
			tabs[k].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		for (int k = 0; k < tabs.length; k++) {
			// A click on the tab already shown is ignored, so the listener hears only real
			// changes.
			if (tabs[k] == v && k != currentTab) {
				showTab(k);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(k);
				}
			}
		}
	}

	private void showTab(int idx) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		ft.hide(fragments.get(currentTab));
		Fragment f = fragments.get(idx);
		// A fragment shown before stays added but hidden, so it is shown again rather than added
		// twice.
		if (f.isAdded()) {
			ft.show(f);
		} else {
			ft.add(fragmentContentId, f);
		}
		ft.commit();
		tabs[currentTab].setSelected(false);
		tabs[idx].setSelected(true);
		currentTab = idx;
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		/**
		 * The argument is the tab's index in the tabs array, 0 for the first.
		 */
		void OnRgsExtraCheckedChanged(int checkedId);
	}
}
