/*
 * Process-wide registry of activities kept in a static stack, created with the singleton on the
 * first getAppManager call. Activities are tracked only after addActivity. finishActivity removes
 * and finishes one activity, and AppExit pops and finishes entries until the stack is empty.
 */
package diy.auto.com.global;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        // The stack is static and created only here, so every other method relies on getAppManager
        // having run first.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity并移出堆栈
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Skips the call when the activity is already finishing, so finish is not requested
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用程序：结束堆栈中所有Activity（不调用System.exit）
     */
    public void AppExit(Context context) {
        while (!activityStack.isEmpty()) {
            // Pops from the top, so the most recently added activity finishes first; null entries
            // are simply dropped.
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
