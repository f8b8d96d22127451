package diy.auto.com.iauto_diy;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

import static org.robolectric.Shadows.shadowOf;

/**
 * Receivers as a device keeps them: a receiver registered again with an equal filter is kept once,
 * so a broadcast reaches it once and it gets none after it unregisters. Robolectric keeps every
 * registration and hands the broadcast to each.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ReceiverShadow extends ShadowContextImpl {
    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler) {
        return kept(receiver, filter) ? null : super.registerReceiver(receiver, filter, permission, handler);
    }

    private static boolean kept(BroadcastReceiver receiver, IntentFilter filter) {
        for (ShadowApplication.Wrapper kept : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (kept.broadcastReceiver == receiver && IntentFilter.filterEquals(kept.intentFilter, filter)) {
                return true;
            }
        }
        return false;
    }
}
