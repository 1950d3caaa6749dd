/*
 * Supplies image views for a Gallery that seems endless: getCount reports Integer.MAX_VALUE and
 * each position is wrapped onto the URL list with a modulo, so the images repeat in a loop. Every
 * call builds a new ImageView as wide as the screen, a quarter of the width tall when flag is "1"
 * and half otherwise, and hands it to the shared ImageLoader.
 */
package wz.hospital.sz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.tool.DensityUtils;

public class ImageAdapter extends BaseAdapter {
	// 图片URL地址
	private List<String> imageUrls;

	private List<String> titles;

	private String flag;

	private Context context;


	public ImageAdapter(List<String> imageUrls, Context context, String flag) {
		this.imageUrls = imageUrls;
		this.context = context;
		this.flag = flag;
	}

	public int getCount() {
		// Effectively unbounded so the gallery can keep scrolling; getView wraps each position
		// back into the URL list.
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return position;
	}

	int mGalleryItemBackground;

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call creates a view; context must be an Activity for
		// the casts below.
		ImageView view = new ImageView(context);
		DensityUtils.getScreenH((Activity) context);
		int width = DensityUtils.getScreenW((Activity) context);
		try {
			if (flag.equals("1")) {
				view.setLayoutParams(new Gallery.LayoutParams(width, width / 4));
				view.setScaleType(ImageView.ScaleType.FIT_XY);

				// Example: with 3 URLs, position 7 shows index 7 % 3 = 1. An empty list makes the
				// modulo throw, which the catch logs, returning a blank view.
				ImageLoader.getInstance().displayImage(
						imageUrls.get(position % imageUrls.size()), view,
						LoadActivity.options);

			} else if (flag.equals("2")) {
				view.setLayoutParams(new Gallery.LayoutParams(
						width, width/2));
				view.setScaleType(ImageView.ScaleType.FIT_XY);

				ImageLoader.getInstance()
						.displayImage(
								imageUrls.get(position % imageUrls.size()),
								view, LoadActivity.options);

			} else {
				view.setLayoutParams(new Gallery.LayoutParams(
						width, width/2));
				view.setScaleType(ImageView.ScaleType.FIT_XY);

				ImageLoader.getInstance().displayImage(
						imageUrls.get(position % imageUrls.size()), view,
						LoadActivity.options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
