/*
 * A ListView that hands each touch to a GestureDetector before normal list handling, and that
 * measures itself with no practical height limit. All three constructors store the context and
 * build the detector with a Gesture listener.
 */
package wz.hospital.sz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class GestureList extends ListView {
    GestureDetector gestureDetector;
    Context context;

    public GestureList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureDetector = new GestureDetector(context, new Gesture(context));
    }

    public GestureList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        gestureDetector = new GestureDetector(context, new Gesture(context));
    }

    public GestureList(Context context) {
        super(context);
        this.context = context;
        gestureDetector = new GestureDetector(context, new Gesture(context));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //事件传递给手势检测器，如果返回true说明事件被处理了，如果返回false则交给super执行onTouchEvent
        //如果没有这句判断的话，touch事件将不会被传递给onfling事件，所以这里有必要利用手势识别器进行事件分发
        return gestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits. With AT_MOST, ListView then measures every row and takes their total as its
        // height.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}
