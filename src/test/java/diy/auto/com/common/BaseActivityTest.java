/*
 * Robolectric tests of BaseActivity's helpers: token saving and expiry, network state read from
 * ConnectivityManager, and the toast from showMessage. The field builds an activity through setup,
 * and JUnit makes a new test instance for each test, so each test gets a fresh activity. DataStore
 * is a singleton, so the token state it holds is shared beyond the activity.
 */
package diy.auto.com.common;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import diy.auto.com.iauto_diy.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** BaseActivity's helpers. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    /** A saved token is kept (also when only the settings hold it) until it expires or the user logs out. */
    @Test
    public void tokenLifecycle() {
        long now = System.currentTimeMillis();
        activity.saveToken("t1", new Date(now + 60000), "user", "pw");
        // Drops the in-memory token, so the next assertion passes only if getToken falls back to
        // the saved settings.
        DataStore.getInstance().removeToken();
        assertEquals("t1", activity.getToken());
        assertFalse(activity.isTokenExpired());
        // An expiry one second in the past still returns the token, yet isTokenExpired reports
        // true; expiry alone does not clear it.
        activity.saveToken("t2", new Date(now - 1000), "user", "pw");
        assertEquals("t2", activity.getToken());
        assertTrue(activity.isTokenExpired());
        activity.saveToken("t3", new Date(now + 60000), "user", "pw");
        // After logout no token is left, and a missing token also counts as expired.
        activity.logout(activity);
        assertNull(activity.getToken());
        assertTrue(activity.isTokenExpired());
    }

    /** Connected only with an active network that is connected. */
    @Test
    public void networkConnected() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(network(NetworkInfo.State.CONNECTED));
        assertTrue(activity.isNetworkConnected());
        shadowOf(cm).setActiveNetworkInfo(network(NetworkInfo.State.DISCONNECTED));
        assertFalse(activity.isNetworkConnected());
        // No active network at all must read as disconnected rather than fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(activity.isNetworkConnected());
    }

    /** showMessage shows its text in a centred toast, at the alert text size. */
    @Test
    public void showMessageCentred() {
        activity.showMessage(activity, "你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        TextView text = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        // The text view is taken as the first child of the toast's view. The tolerance of 1
        // absorbs float rounding between the dimension resource and the size in pixels.
        assertEquals(activity.getResources().getDimension(R.dimen.alert_detail_text_size), text.getTextSize(), 1);
    }

    private static NetworkInfo network(NetworkInfo.State state) {
        // A Wi-Fi NetworkInfo with subtype 0 that is marked available; only its state differs
        // between the cases.
        return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }
}
