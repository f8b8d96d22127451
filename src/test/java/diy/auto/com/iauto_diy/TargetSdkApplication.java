package diy.auto.com.iauto_diy;

import android.app.Application;
import android.compat.Compatibility;

/**
 * The application as a device that honours the manifest's targetSdkVersion 29 runs it: there a
 * text toast keeps its view (the change that drops it is enabled only after SDK 29), while
 * Robolectric enables that change for every target.
 */
public class TargetSdkApplication extends Application {
    private static final long CHANGE_TEXT_TOASTS_IN_THE_SYSTEM = 147798919L;

    @Override
    public void onCreate() {
        super.onCreate();
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                return changeId != CHANGE_TEXT_TOASTS_IN_THE_SYSTEM;
            }
        });
    }
}
