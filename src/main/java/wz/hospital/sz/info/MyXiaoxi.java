/*
 * Lists stored push messages from a LiteOrm database named "push" in rows that slide open to
 * reveal a delete control. onResume reloads every PushBean into the shared list each time the
 * screen returns, and shows an empty-state layout when there are none. onSlide keeps at most one
 * row open and records the last slide status in flag. Taps on a row open WebActivity with the
 * message title and URL, but only while flag is 0. Tapping a row's delete holder removes that
 * position from both the database and the list.
 */
package wz.hospital.sz.info;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.bean.PushBean;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.view.ListViewCompat;
import wz.hospital.sz.view.SlideView;

public class MyXiaoxi extends IBaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, SlideView.OnSlideListener {
	private ListViewCompat lv;
	private TextView head;
	private ImageButton left;
	/**
	 * Rebuilt on every onResume that finds stored messages.
	 */
	SlideAdapter adapter;
	/**
	 * The row most recently slid fully open, so opening another row can close it.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Last status reported by onSlide; item clicks act only while it is 0.
	 */
	private int flag = 0;
	private ImageView bg;
	/**
	 * A fresh instance on each resume, also used by onClick to delete rows.
	 */
	private DataBase db;
	private LinearLayout ly;
	private View view_l;
	List<PushBean> list = new ArrayList<>();

	@Override
	public void initWidget() {
		setContentView(R.layout.xiaoxi);
	}

	@Override
	public void findViews() {
		bg = (ImageView) findViewById(R.id.xiaoxi_text);
		head = (TextView) findViewById(R.id.head_titleName);
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		lv = (ListViewCompat) findViewById(R.id.include_listview);
		ly = (LinearLayout) findViewById(R.id.xiaoxi_ly);
		head.setText("我的消息");

		lv.setOnItemClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The database is reopened on every resume, so messages stored while the screen was away
		// show up.
		db = LiteOrm.newInstance(this, "push");
		ArrayList<PushBean> query = db.queryAll(PushBean.class);
		// With no rows, the empty layout is shown and the list is hidden.
		if (query.size() != 0) {
			ly.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			// The list is cleared first, so repeated resumes do not duplicate messages.
			list.clear();
			for (int i = 0; i < query.size(); i++) {
				PushBean pb = new PushBean();
				pb.setTitle(query.get(i).getTitle());
				pb.setUrl(query.get(i).getUrl());
				pb.setContent(query.get(i).getContent());
				list.add(pb);
			}
			adapter = new SlideAdapter(list);
			lv.setAdapter(adapter);
		} else {
			ly.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
		MobclickAgent.onPageStart("我的消息页面");
		MobclickAgent.onResume(this);
		StatService.onPageStart(this, "我的消息页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的消息页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "我的消息页面");
	}

	/**
	 * Caches a row's title, content and delete holder views; the holder's id is what onClick
	 * matches.
	 */
	private static class ViewHolder {
		public TextView title, msg;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.xiaoxi_item_title);
			msg = (TextView) view.findViewById(R.id.xiaoxi_item_content);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored unless the last reported slide status is 0.
		if (parent != null && flag == 0) {
			PushBean pb = (PushBean) parent.getItemAtPosition(position);
			startActivity(new Intent(MyXiaoxi.this, WebActivity.class)
					.putExtra("head", pb.getTitle())
					.putExtra(
							"url",
							pb.getUrl()));
		}
	}

	private class SlideAdapter extends BaseAdapter {
		private List<PushBean> lp;
		private LayoutInflater mInflater;

		/**
		 * Keeps a reference to the activity's list, so removing from list and notifying updates
		 * the rows.
		 */
		SlideAdapter(List<PushBean> lp) {
			this.lp = lp;
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return lp.size();
		}

		@Override
		public Object getItem(int position) {
			return lp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row this adapter creates is a SlideView, so a recycled convertView can be cast
			// directly.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder = null;
			if (slideView == null) {
				View itemView = mInflater
						.inflate(R.layout.xiaoxi_item, null);

				slideView = new SlideView(MyXiaoxi.this);
				slideView.setContentView(itemView);

				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(MyXiaoxi.this);
				slideView.setTag(holder);

			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			PushBean item = lp.get(position);
			// Binds the bean to its current row and closes that row, so a recycled view never
			// appears open for another message.
			item.slideView = slideView;
			item.slideView.shrink();

			holder.title.setText(item.getTitle());
			holder.msg.setText(item.getContent());
			// Every delete holder shares the activity as its listener; onClick finds the row from
			// the view's position.
			holder.deleteHolder.setOnClickListener(MyXiaoxi.this);

			return slideView;
		}

	}

	@Override
	public void onSlide(View view, int status) {
		// Closes the previously opened row when a different row reports a slide.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		// 2: the item has been slid open
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
		flag = status;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.holder) {
			// Returns -1 when the view is no longer attached to a list row, which skips the
			// delete.
			int position = lv.getPositionForView(v);
			if (position != -1) {
				// Deletes by index into a fresh query, so this relies on queryAll returning rows
				// in the same order used to build list in onResume.
				List<PushBean> p = db.queryAll(PushBean.class);
				db.delete(p.get(position));
				list.remove(position);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
