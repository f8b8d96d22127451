package diy.auto.com.iauto_diy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import diy.auto.com.common.DataStore;
import server.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as the host would: run the main looper while replies come in, and touch views. */
final class Host {
    private Host() {
    }

    /** Runs the main looper until the condition holds, for work that answers from other threads. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    /** Back on a screen from another one it started: its onResume runs again. */
    static void comeBack(ActivityController<?> screen) {
        screen.pause().stop().restart().start().resume();
    }

    /** A touch at a point on the screen, given to the activity as its window gives it. */
    static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The centre of a view on the screen. */
    static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** A GPS fix at the point the stand-in backend's shop distances are measured from. */
    static void locate(Activity activity) {
        locate(activity, 22.590006, 113.975159);
    }

    /** The stand-in backend, for screens that locate the device first: location granted, no fix stored yet. */
    static Backend startBackend() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DataStore.getInstance().setLatitude(null);
        DataStore.getInstance().setLongitude(null);
        return Backend.start();
    }

    /** A GPS fix at the given point, as the device's location service gives it. */
    static void locate(Activity activity, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** A server in the backend's place that answers each request with body and keeps its query; stop it after. */
    static HttpServer serve(String body, List<String> queries) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** The query of the first shop request a screen makes once the device is located away from the usual point. */
    static String shopQueryAfterFix(Class<? extends Activity> screen) throws IOException {
        List<String> queries = new CopyOnWriteArrayList<>();
        HttpServer server = serve("[]", queries);
        try {
            locate(Robolectric.buildActivity(screen).setup().get(), 22.5333, 113.9361);
            idleUntil(() -> !queries.isEmpty());
            return queries.get(0);
        } finally {
            server.stop(0);
        }
    }

    /** The backend out of reach, as with no network: the app's requests go to a closed port. */
    static void unreachable() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }
}
