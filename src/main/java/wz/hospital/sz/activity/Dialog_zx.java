/*
 * Shows a three-entry menu on the include_pw layout and sends each tap to a contact action.
 * findViews builds a BotmAdapter from names and attaches it to the grid. Each item click first
 * logs a Baidu Mobile Stats event, then opens a dialog, the appointment screen or a web page. The
 * close button ends the activity, and so does any touch that reaches the activity itself.
 */
package wz.hospital.sz.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import wz.hospital.R;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.adapter.BotmAdapter;
import wz.hospital.sz.blur.FastBlur;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.DensityUtils;
import wz.hospital.sz.tool.ViewInject;

public class Dialog_zx extends IBaseActivity {
	private GridView gv;
	private RelativeLayout ly;
	/**
	 * The cases in onItemClick follow this order: position 0 is the first label, 1 is quick
	 * appointment (快速预约) and 2 is online consultation (在线咨询). Reordering the array means
	 * reordering those cases as well.
	 */
	String names[] = { "55550000", "快速预约", "在线咨询" };
	private TextView text;
	private ImageButton close;

	/**
	 * A touch that no child view consumes reaches the activity and closes it. finish() only
	 * schedules the close, so the super call still runs and its result is returned.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	};

	@Override
	public void initWidget() {
		// The layout has to be applied before findViews, because every findViewById there looks up
		// ids inside include_pw.
		setContentView(R.layout.include_pw);

	}

	@Override
	public void findViews() {
		gv = (GridView) findViewById(R.id.include_pw_grid);
		ly = (RelativeLayout) findViewById(R.id.include_pw_ly);
		text = (TextView) findViewById(R.id.include_pw_text);
		close = (ImageButton) findViewById(R.id.include_pw_close);
		BotmAdapter adapter = new BotmAdapter(this, names);
		gv.setAdapter(adapter);
		// Taps on the close button go to this activity's click handling, where widgetClick matches
		// include_pw_close.
		close.setOnClickListener(this);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long arg3) {
				// pos counts from 0 in grid order. Each case logs an event with label pass and
				// count 1 before it acts, and any other position does nothing.
				switch (pos) {
				case 0:
					StatService.onEvent(Dialog_zx.this, "zxyy_dhbdj", "pass", 1);
					// The first entry opens ViewInject's dialog on top of this screen instead of
					// starting another activity.
					ViewInject.getDialogView(Dialog_zx.this);
					break;
				case 1:
					StatService.onEvent(Dialog_zx.this, "zxyy_ksyyj", "pass", 1);
					startActivity(new Intent(Dialog_zx.this, YuyueActivity.class));
					break;
				case 2:
					StatService.onEvent(Dialog_zx.this, "zxyy_zxzxj", "pass", 1);
					// WebActivity receives the page address from the zxurl string resource under
					// the url key, and its title under the head key.
					startActivity(new Intent(Dialog_zx.this, WebActivity.class)
							.putExtra("url", getResources().getString(R.string.zxurl))
							.putExtra("head", "在线咨询"));
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// The close id finishes the activity. Execution then falls into default, which only
		// breaks, so nothing more happens.
		case R.id.include_pw_close: {
			finish();
		}
		default:
			break;
		}
	}

	private void setBackground(int resource) {
		Bitmap bmpSrc = BitmapFactory.decodeResource(getResources(), resource);
		Bitmap dstBmp = FastBlur.doBlur(bmpSrc, 10, false);
		final Drawable newBitmapDrawable = new BitmapDrawable(dstBmp);
		ly.post(new Runnable() {
			@Override
			public void run() {
				ly.setBackgroundDrawable(newBitmapDrawable);
			}
		});
	}

	private void applyBlur() {
		View rootview = this.getWindow().getDecorView();
		// 开启cache
		rootview.setDrawingCacheEnabled(true);
		rootview.buildDrawingCache(true);
		Bitmap bkg = rootview.getDrawingCache();
		int height = DensityUtils.dip2px(this, 30);
		blur(bkg, text);
	}

	@SuppressLint("NewApi")
	private void blur(Bitmap bkg, View view) {
		long startMs = System.currentTimeMillis();
		float scaleFactor = 1;
		float radius = 20;
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);

		view.setBackground(new BitmapDrawable(getResources(), overlay));
	}

	/**
	 * 当前View的上方的高度（包括ActionBar）
	 */
	private int getOtherHeight() {
		Rect outRect1 = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);

		int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		// 状态栏的高度
		int statusBarHeight = outRect1.top;
		int titleBarHeight = contentTop - statusBarHeight;
		return statusBarHeight + titleBarHeight;
	}
}
