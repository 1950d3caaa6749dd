/*
 * Shows the health-mall (健康商城) page. Tapping the jkmall_ly area turns the erweima_jkmall drawable
 * into a Bitmap and saves it to the gallery through ViewInject. The text view is made selectable
 * so its content can be copied. onResume and onPause bracket the page for both Umeng and Baidu
 * statistics under the same page name.
 */
package wz.hospital.sz.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import wz.hospital.R;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.BitmapUtil;
import wz.hospital.sz.tool.ViewInject;

public class JkMall extends IBaseActivity {
	private LinearLayout ly;
	private TextView text, head;

	@Override
	public void initWidget() {
		setContentView(R.layout.jkmall);
	}

	@Override
	public void findViews() {
		head = (TextView) findViewById(R.id.head_titleName);
		ly = (LinearLayout) findViewById(R.id.jkmall_ly);
		text = (TextView) findViewById(R.id.jkmall_text);
		head.setText("健康商城");
		ly.setOnClickListener(this);
		text.setOnClickListener(this);
		text.setTextIsSelectable(true);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.jkmall_ly: {
			// saveImageToGallery takes a Bitmap, so the drawable resource is converted first by
			// BitmapUtil.drawableToBitmap.
			Drawable dr = getResources()
					.getDrawable(R.drawable.erweima_jkmall);
			ViewInject.saveImageToGallery(this, BitmapUtil.drawableToBitmap(dr));
		}
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("健康商城页面"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onPageStart(this, "健康商城页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		// The same page name as in onResume is used so that each start call pairs with this end
		// call.
		MobclickAgent.onPageEnd("健康商城页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "健康商城页面");
	}

}
