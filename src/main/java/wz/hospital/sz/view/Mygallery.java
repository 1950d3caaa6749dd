/*
 * Gallery subclass that adds no behaviour; it offers only the constructor used when inflating from
 * layout.
 */
package wz.hospital.sz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The banner gallery.
 */
@SuppressWarnings("deprecation")
public class Mygallery extends Gallery {

	public Mygallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
