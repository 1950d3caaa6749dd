package wz.hospital.sz.jifen;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Two tabs over two fragments: a click on a tab shows its fragment in the container (hiding
 * the one shown before, so each keeps its state), marks the tab selected and tells the listener
 * the tab index.
 */
public class PointForCheckFragmentTabAdapter implements View.OnClickListener {
	private Activity activity;
	private List<Fragment> fragments;
	private int fragmentContentId;
	private RelativeLayout[] tabs;
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public PointForCheckFragmentTabAdapter(Activity activity, List<Fragment> fragments, int fragmentContentId,
			RelativeLayout relative1, RelativeLayout relative2) {
		this.activity = activity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.tabs = new RelativeLayout[] { relative1, relative2 };
		this.currentTab = 0;
		activity.getFragmentManager().beginTransaction().add(fragmentContentId, fragments.get(0)).commit();
		for (int k = 0; k < tabs.length; k++) {
			tabs[k].setSelected(k == 0);
			tabs[k].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		for (int k = 0; k < tabs.length; k++) {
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
		void OnRgsExtraCheckedChanged(int checkedId);
	}
}
