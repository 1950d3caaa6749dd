package wz.hospital.sz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import wz.hospital.R;

/**
 * Launcher: the splash, which sets up the image loader and then hands over to the main screen.
 */
public class LoadActivity extends Activity {
	/**
	 * Every image adapter shares these options. They show a placeholder while loading and img_null
	 * for an empty or failed URL, and they cache in memory and on disk. RGB_565 uses 2 bytes per
	 * pixel, half of ARGB_8888.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_loading)
			.showImageForEmptyUri(R.drawable.img_null)
			.showImageOnFail(R.drawable.img_null).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);
		initImageLoader(this);
		// The splash stays for 1500 ms. Finishing it after the start means Back on the main screen
		// never returns here.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(LoadActivity.this, BotmActivity.class));
				finish();
			}
		}, 1500);
	}

	/** Every screen that shows images needs this once, also when the process is restored past the splash. */
	public static void initImageLoader(Context context) {
		// The loader is one per process, so only the first call initialises it. The application
		// context keeps it from holding an activity.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}
}
