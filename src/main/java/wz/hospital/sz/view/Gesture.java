package wz.hospital.sz.view;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Gesture listener of GestureList; leaves every gesture to the list itself.
 */
public class Gesture extends GestureDetector.SimpleOnGestureListener {
	/**
	 * The context is unused, and every callback keeps the SimpleOnGestureListener default.
	 */
	public Gesture(Context context) {
	}
}
