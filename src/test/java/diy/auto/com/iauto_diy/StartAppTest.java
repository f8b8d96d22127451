/*
 * A Robolectric test that starts the backend before the test and stops it afterwards. In between,
 * it builds whichever activity the launch intent names, checks that it is HomeActivity, and
 * renders its window into a PNG under target/screenshots.
 */
package diy.auto.com.iauto_diy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The README's start command: launches what the launcher intent names, with the stand-in backend
 * running, and leaves a screenshot of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    private Backend backend;

    @Before
    public void startBackend() {
        // start() publishes the proxy and FTP ports as system properties, so it has to run before
        // the activity is built in the test body.
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        // This clears those properties and deletes the FTP folder, so no state leaks into later
        // tests.
        backend.stop();
    }

    @Test
    public void launcherStartsTheEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts and resumes the activity and makes it visible, so the decor view
        // has a size to draw at.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(HomeActivity.class, activity.getClass());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/home.png").getAbsoluteFile();
        // The stream opened below fails if this folder could not be made.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
        System.out.println("Screenshot: " + file);
    }
}
