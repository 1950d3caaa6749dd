/*
 * Keeps one app-wide stack of activities in a static field, reached through the single instance
 * that create returns. addActivity pushes an activity. Lookups match the exact class,
 * finishActivity finishes and removes by class, and appExit finishes them all. Entries leave the
 * stack only through finishActivity or appExit.
 */
package wz.hospital.sz.ioc;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Description : Activity栈的管理
 */

public class IActivityManager {
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static final IActivityManager instance = new IActivityManager();

    private IActivityManager() {
    }

    public static IActivityManager create() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 最后加入的Activity
     */
    public Activity topActivity() {
        // Throws NoSuchElementException when the stack is empty.
        return activityStack.lastElement();
    }

    /**
     * Matches the exact class, not subclasses, and returns the earliest added such activity, or
     * null if there is none.
     */
    public Activity findActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束这个类的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Walks from the top down, so removing index i leaves the indexes still to visit
        // unchanged.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                activityStack.remove(i);
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：结束栈里所有的Activity
     */
    public void appExit(Context context) {
        // Pops from the top, so the most recently added activity finishes first.
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
        // The caller's own activity is finished too, even if it was never added.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
