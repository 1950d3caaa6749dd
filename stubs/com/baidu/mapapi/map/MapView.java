// Stand-in for Baidu map's MapView: no map tiles here, it draws a solid placeholder with the word
// 地图 in the middle and holds one BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(24 * getResources().getDisplayMetrics().density);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The placeholder has no tiles or renderer to resume, pause or free. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFDDE8CC);
		paint.setColor(0xFF555555);
		float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
		canvas.drawText("地图", getWidth() / 2f, y, paint);
	}
}
