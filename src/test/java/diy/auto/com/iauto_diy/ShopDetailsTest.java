/*
 * Robolectric tests of the ShopExperience details screen. open() gives the screen a CarShop taken
 * from the running backend's own list, so it shows exactly what the server holds. Actions that go
 * through a dialog use confirm(): it reads the latest alert's message, presses its positive button
 * and drains the main looper, so any activity the press starts is recorded. Native graphics mode
 * makes loaded logos real bitmaps, which showsLogo judges by the colour of their centre pixel.
 */
package diy.auto.com.iauto_diy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import diy.auto.com.bean.CarShop;
import diy.auto.com.widget.HorizontalListView;
import diy.auto.com.widget.ItemAdapter;
import server.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopDetailsTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Details with activity and logo, logo full screen, call, navigate offers the map app, "experience" loads the wheels. */
    @Test
    public void showsShopAndItsActionsWork() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // HomeActivity is built first so it exists to take the wheels when experience is tapped.
        ShopExperience details = open("西丽轮毂体验中心");
        assertEquals("深圳市南山区西丽街道留仙大道1088号", text(details, R.id.tv_shop_address));
        assertEquals(View.VISIBLE, details.findViewById(R.id.llt_activity).getVisibility());
        assertEquals("夏季轮毂节", text(details, R.id.tv_title_value));
        assertEquals("2025-06-01--2025-06-30", text(details, R.id.tv_time_value));
        assertTrue(text(details, R.id.tv_content_value).startsWith("到店体验任意轮毂"));
        // The logo arrives later than setup, so the test waits until the image view holds a bitmap
        // with the logo's colour.
        Host.idleUntil(() -> showsLogo(details.findViewById(R.id.img_shop)));

        details.findViewById(R.id.img_shop).performClick();
        Intent full = shadowOf(details).getNextStartedActivity();
        // Robolectric records started activities but does not create them, so the full-screen
        // screen is built by hand from the recorded intent.
        ShopExperienceImage image = Robolectric.buildActivity(ShopExperienceImage.class, full).setup().get();
        Host.idleUntil(() -> showsLogo(image.findViewById(R.id.img_shop)));

        details.findViewById(R.id.btn_web).performClick();
        assertEquals("0755-26710001", confirm());
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-26710001", call.getDataString());

        details.findViewById(R.id.btn_visit).performClick();
        // No map app is installed under Robolectric, so navigating falls back to a dialog that
        // offers the download page.
        assertTrue(confirm().startsWith("您尚未安装百度地图app"));
        Intent download = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://map.baidu.com/", download.getDataString());

        details.findViewById(R.id.btn_register).performClick();
        HorizontalListView wheels = home.findViewById(R.id.hListView);
        // The wait ends once details has finished and the editor lists that shop's three wheels.
        Host.idleUntil(() -> details.isFinishing() && wheels.getAdapter().getCount() == 3
                && ((ItemAdapter) wheels.getAdapter()).getItem(0).getName().endsWith("/china/xili/wheel/wheel1.png"));
        assertEquals("西丽轮毂体验中心", text(home, R.id.tv_centre));
    }

    /** No activity hides its block, no tel gives a notice, no logo gives a notice for "experience"; back closes. */
    @Test
    public void missingDetailsGiveNotices() {
        ShopExperience details = open("科技园改装工坊");
        // The block is INVISIBLE rather than GONE, so it keeps its space when there is no
        // activity.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.llt_activity).getVisibility());
        details.findViewById(R.id.btn_web).performClick();
        assertEquals("暂无电话号码", message());
        assertFalse(details.isFinishing());
        details.findViewById(R.id.btn_group_back).performClick();
        assertTrue(details.isFinishing());

        ShopExperience noLogo = open("宝安轮圈专营店");
        noLogo.findViewById(R.id.btn_register).performClick();
        assertEquals("暂无商家信息哦", message());
        assertFalse(noLogo.isFinishing());
    }

    private ShopExperience open(String name) {
        // get() throws when no shop has this name, which fails the test at once.
        CarShop shop = backend.shops().stream().filter(s -> s.getName().equals(name)).findFirst().get();
        // The screen reads the shop from CAR_SHOP, and TYPE_NAME is set to SHOP.
        Intent intent = new Intent().putExtra("CAR_SHOP", shop).putExtra("TYPE_NAME", "SHOP");
        ShopExperience details = Robolectric.buildActivity(ShopExperience.class, intent).setup().get();
        // Checking the shown name makes a wrong shop fail here, not in a later assert.
        assertEquals(name, text(details, R.id.tv_shop_name));
        return details;
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String confirm() {
        String message = message();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button click, such as starting the call or download
        // activity, before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private static boolean showsLogo(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the centre pixel is sampled. For example, a pixel of red 200, green 50, blue 40
        // passes, since 200 > 150 and 40 < 100. Any non-bitmap drawable already failed the check
        // above.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 150 && Color.blue(pixel) < 100;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
