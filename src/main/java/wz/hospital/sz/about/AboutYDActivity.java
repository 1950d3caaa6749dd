/*
 * Shows a three-tab screen whose tabs swap three fragments inside one frame, with a header back
 * button that closes the activity. findViews() binds the views, sets the title and chooses the
 * starting tab from the "flag" extra. initData() then builds the fragment list and gives it, the
 * three tab containers and that starting tab to AboutYDFragmentTabAdapter. The adapter's
 * checked-change callback restyles the tab strip for the chosen index, and onResume() and
 * onPause() report the screen to Umeng analytics.
 */
package wz.hospital.sz.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import wz.hospital.R;

@SuppressLint("NewApi")
public class AboutYDActivity extends Activity {

	private TextView head;
	private ImageButton left;
	private ImageView img1, img2, img3;
	private TextView tv1, tv2, tv3, tvlin1, tvlin2, tvlin3, tvlin1_v, tvlin2_v;
	private RelativeLayout relat1, relat2, relat3;
	/**
	 * Index of the tab that starts selected, handed to the tab adapter. findViews() sets it to
	 * 0 or 2, so it must run before initData().
	 */
	private int startTab;

	/**
	 * Index in this list is the tab index: entries 0 to 2 pair with relat1 to relat3 and with
	 * cases 0 to 2 of the tab callback, so reordering fragments means changing all three together.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutyd);
		// Order matters: initData() passes relat1..3 and startTab to the adapter, and both are only set
		// in findViews().
		findViews();
		initData();
		setListeners();
	}

	/**
	 * Only the first fragment gets arguments, a Bundle holding the intent's "ksid" string under
	 * the same key, which is null when the extra is absent.
	 */
	private void initData() {
		Bundle bundle = new Bundle(); 
		bundle.putString("ksid",getIntent().getStringExtra("ksid"));
		
		Fragment one = new AboutYD1Fragment();
		one.setArguments(bundle);
		
		fragments.add(one);
		fragments.add(new AboutYD2Fragment());
		fragments.add(new AboutYD3Fragment());

		AboutYDFragmentTabAdapter tabAdapter = new AboutYDFragmentTabAdapter(
				this, fragments, R.id.aboutyd_framlay, relat1, relat2, relat3,startTab);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new AboutYDFragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

					@Override
					public void OnRgsExtraCheckedChanged(int checkedId) {

						// checkedId is a tab index from 0 to 2, not a view id, and other values
						// match no case. The chosen tab's container turns white and its icon uses
						// the "_true" drawable, while the other two get the gray background and
						// "_false" icons.
						switch (checkedId) {
						case 0:
							relat1.setBackgroundResource(R.color.white);
							relat2.setBackgroundResource(R.color.aboutyd_gray_bg);
							relat3.setBackgroundResource(R.color.aboutyd_gray_bg);
							img1.setBackgroundResource(R.drawable.aboutyd_tb1_true);
							img2.setBackgroundResource(R.drawable.aboutyd_tb2_false);
							img3.setBackgroundResource(R.drawable.aboutyd_tb3_false);
							// Every case gives all three labels the same color, so text color
							// never marks the selected tab.
							tv1.setTextColor(getResources().getColor(
									R.color.lvse));
							tv2.setTextColor(getResources().getColor(
									R.color.lvse));
							tv3.setTextColor(getResources().getColor(
									R.color.lvse));

							// The tvlinN matching the selected tab is hidden and the other two are
							// shown. Of tvlin1_v and tvlin2_v, tab 0 hides the second, tab 1 shows
							// both and tab 2 hides the first.
							tvlin1.setVisibility(View.INVISIBLE);
							tvlin2.setVisibility(View.VISIBLE);
							tvlin3.setVisibility(View.VISIBLE);
							tvlin1_v.setVisibility(View.VISIBLE);
							tvlin2_v.setVisibility(View.INVISIBLE);

							break;
						case 1:
							relat1.setBackgroundResource(R.color.aboutyd_gray_bg);
							relat2.setBackgroundResource(R.color.white);
							relat3.setBackgroundResource(R.color.aboutyd_gray_bg);

							img1.setBackgroundResource(R.drawable.aboutyd_tb1_false);
							img2.setBackgroundResource(R.drawable.aboutyd_tb2_true);
							img3.setBackgroundResource(R.drawable.aboutyd_tb3_false);
							tv1.setTextColor(getResources().getColor(
									R.color.lvse));
							tv2.setTextColor(getResources().getColor(
									R.color.lvse));
							tv3.setTextColor(getResources().getColor(
									R.color.lvse));

							tvlin1.setVisibility(View.VISIBLE);
							tvlin2.setVisibility(View.INVISIBLE);
							tvlin3.setVisibility(View.VISIBLE);
							tvlin1_v.setVisibility(View.VISIBLE);
							tvlin2_v.setVisibility(View.VISIBLE);
							break;
						case 2:
							relat1.setBackgroundResource(R.color.aboutyd_gray_bg);
							relat2.setBackgroundResource(R.color.aboutyd_gray_bg);
							relat3.setBackgroundResource(R.color.white);

							img1.setBackgroundResource(R.drawable.aboutyd_tb1_false);
							img2.setBackgroundResource(R.drawable.aboutyd_tb2_false);
							img3.setBackgroundResource(R.drawable.aboutyd_tb3_true);
							tv1.setTextColor(getResources().getColor(
									R.color.lvse));
							tv2.setTextColor(getResources().getColor(
									R.color.lvse));
							tv3.setTextColor(getResources().getColor(
									R.color.lvse));

							tvlin1.setVisibility(View.VISIBLE);
							tvlin2.setVisibility(View.VISIBLE);
							tvlin3.setVisibility(View.INVISIBLE);
							tvlin1_v.setVisibility(View.INVISIBLE);
							tvlin2_v.setVisibility(View.VISIBLE);
							break;

						}
					}
				});

	}

	private void setListeners() {

	}

	/**
	 * Must run after setContentView(), since findViewById searches the inflated layout; it binds
	 * every view that initData() and the tab callback use.
	 */
	private void findViews() {
		relat1 = (RelativeLayout) findViewById(R.id.aboutyd_rlat1);
		relat2 = (RelativeLayout) findViewById(R.id.aboutyd_rlat2);
		relat3 = (RelativeLayout) findViewById(R.id.aboutyd_rlat3);

		img1 = (ImageView) findViewById(R.id.aboutyd_img1);
		img2 = (ImageView) findViewById(R.id.aboutyd_img2);
		img3 = (ImageView) findViewById(R.id.aboutyd_img3);
		tv1 = (TextView) findViewById(R.id.aboutyd_tv1);
		tv2 = (TextView) findViewById(R.id.aboutyd_tv2);
		tv3 = (TextView) findViewById(R.id.aboutyd_tv3);
		tvlin1 = (TextView) findViewById(R.id.aboutyd_lin1);
		tvlin2 = (TextView) findViewById(R.id.aboutyd_lin2);
		tvlin3 = (TextView) findViewById(R.id.aboutyd_lin3);
		tvlin1_v = (TextView) findViewById(R.id.aboutyd_lin1_v);
		tvlin2_v = (TextView) findViewById(R.id.aboutyd_lin2_v);

		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		head = (TextView) findViewById(R.id.head_titleName);
		head.setText("诊疗环境");
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				AboutYDActivity.this.finish();
			}
		});

		// The launching intent must carry a "flag" string. "2" starts on the third tab and applies
		// case 2's styling here, so the strip matches before any switch; any other value keeps the
		// layout's own styling and starts on tab 0.
		if (getIntent().getStringExtra("flag").equals("2")) {
			relat1.setBackgroundResource(R.color.aboutyd_gray_bg);
			relat2.setBackgroundResource(R.color.aboutyd_gray_bg);
			relat3.setBackgroundResource(R.color.white);

			img1.setBackgroundResource(R.drawable.aboutyd_tb1_false);
			img2.setBackgroundResource(R.drawable.aboutyd_tb2_false);
			img3.setBackgroundResource(R.drawable.aboutyd_tb3_true);
			tv1.setTextColor(getResources().getColor(R.color.lvse));
			tv2.setTextColor(getResources().getColor(R.color.lvse));
			tv3.setTextColor(getResources().getColor(R.color.lvse));

			tvlin1.setVisibility(View.VISIBLE);
			tvlin2.setVisibility(View.VISIBLE);
			tvlin3.setVisibility(View.INVISIBLE);
			tvlin1_v.setVisibility(View.INVISIBLE);
			tvlin2_v.setVisibility(View.VISIBLE);
			startTab = 2;
		} else {
			startTab = 0;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause() in onPause(), so Umeng tracks the span while this
		// screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
