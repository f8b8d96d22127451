/*
 * Robolectric tests of ShopAcitivity, which lists nearby shops from the backend and can switch to
 * a map of markers. located() is the common entry: it passes the activity to Host.locate and waits
 * for six adapter entries once the shops arrive. Rows are read straight from the adapter, and
 * markers are read as children of the bmapView group. After a marker click, that group's child at
 * index 4 is the info window. Tests that end in the editor build HomeActivity first, so its wheel
 * list can be read after the shop screen finishes.
 */
package diy.auto.com.iauto_diy;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import diy.auto.com.bean.CarShop;
import diy.auto.com.widget.HorizontalListView;
import diy.auto.com.widget.ItemAdapter;
import server.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Shops by distance in the list, a list item opens details; back from them, one marker a
     * shop however often the tab is switched, a marker's "experience" loads its wheels in the editor.
     */
    @Test
    public void listsShopsByDistanceAndMarkerExperienceLoadsWheels() {
        // HomeActivity is built first so it already exists to take the wheels when experience is
        // tapped.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ActivityController<ShopAcitivity> screen = Robolectric.buildActivity(ShopAcitivity.class).setup();
        ShopAcitivity shop = located(screen);
        ListView list = ((PullToRefreshListView) shop.findViewById(R.id.lv_list)).getRefreshableView();
        List<String> rows = new ArrayList<>();
        // Index 0 of the adapter is not a shop row, so indices 1 to 4 are the four shops, expected
        // nearest first.
        for (int i = 1; i < 5; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tv_shop_name) + " " + text(row, R.id.tv_shop_distance));
        }
        assertEquals(Arrays.asList("西丽轮毂体验中心 0.9公里", "科技园改装工坊 3.4公里",
                "宝安轮圈专营店 7.6公里", "福田名轮汽车服务 10.0公里"), rows);

        // Position 2 is the second shop, which is why the details intent must name the second
        // entry of the expected list.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        Intent details = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopExperience.class.getName(), details.getComponent().getClassName());
        assertEquals("科技园改装工坊", ((CarShop) details.getSerializableExtra("CAR_SHOP")).getName());
        Host.comeBack(screen);
        // Switching map, list, map after coming back must still leave one marker per shop, which
        // the child count below checks.
        for (int tab : new int[]{R.id.rd_map, R.id.rd_list, R.id.rd_map}) {
            shop.findViewById(tab).performClick();
        }
        ViewGroup map = shop.findViewById(R.id.bmapView);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.lv_list).getVisibility());
        assertEquals(4, map.getChildCount());
        map.getChildAt(0).performClick();
        // The info window is added after the four markers, so a marker click puts it at index 4.
        View window = map.getChildAt(4);
        assertEquals("西丽轮毂体验中心", text(window, R.id.tv_shop_name));
        window.findViewById(R.id.tv_experience).performClick();
        HorizontalListView wheels = home.findViewById(R.id.hListView);
        // The wait ends only when the shop screen has finished and the editor's adapter holds the
        // three wheel images of that shop's folder.
        Host.idleUntil(() -> shop.isFinishing() && wheels.getAdapter().getCount() == 3
                && ((ItemAdapter) wheels.getAdapter()).getItem(0).getName().endsWith("/china/xili/wheel/wheel1.png"));
        assertEquals("西丽轮毂体验中心", text(home.getWindow().getDecorView(), R.id.tv_centre));
    }

    /** A shop without a logo gets the notice instead of "experience"; back closes the screen. */
    @Test
    public void shopWithoutLogoGetsNoticeAndBackFinishes() {
        ShopAcitivity shop = located(Robolectric.buildActivity(ShopAcitivity.class).setup());
        shop.findViewById(R.id.rd_map).performClick();
        ViewGroup map = shop.findViewById(R.id.bmapView);
        // The marker at index 2 belongs to a shop without a logo, so experience gives a notice
        // instead of leaving the screen.
        map.getChildAt(2).performClick();
        map.getChildAt(4).findViewById(R.id.tv_experience).performClick();
        assertEquals("暂无商家信息哦", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(shop.isFinishing());
        shop.findViewById(R.id.llt_back).performClick();
        assertTrue(shop.isFinishing());
    }

    /** The map tab picked before the shops arrive shows them as markers when they do. */
    @Test
    public void mapPickedBeforeTheShopsArriveShowsTheirMarkers() {
        ActivityController<ShopAcitivity> screen = Robolectric.buildActivity(ShopAcitivity.class).setup();
        // The map tab is chosen before located() supplies the fix, so the shops arrive while the
        // map is already showing.
        screen.get().findViewById(R.id.rd_map).performClick();
        ShopAcitivity shop = located(screen);
        assertEquals(4, ((ViewGroup) shop.findViewById(R.id.bmapView)).getChildCount());
    }

    /** With the server out of reach the notice shows and the spinner goes. */
    @Test
    public void unreachableServerGivesTheNoticeAndDropsTheSpinner() throws Exception {
        // This is set before the activity exists, so its first request fails.
        Host.unreachable();
        Host.locate(Robolectric.buildActivity(ShopAcitivity.class).setup().get());
        Host.idleUntil(() -> "获取数据失败,请检查网络是否打开！".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress dialog must be dismissed, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The shops are asked for around the fix just got. */
    @Test
    public void shopsAreAskedForAroundTheFix() throws Exception {
        String query = Host.shopQueryAfterFix(ShopAcitivity.class);
        // Longitude comes before latitude in this parameter. The query itself is the assert
        // message, so a failure prints it.
        assertTrue(query, query.contains("&location=113.9361,22.5333&"));
    }

    private static ShopAcitivity located(ActivityController<ShopAcitivity> screen) {
        ShopAcitivity shop = screen.get();
        Host.locate(shop);
        ListView list = ((PullToRefreshListView) shop.findViewById(R.id.lv_list)).getRefreshableView();
        // The null check keeps getCount from being called before any adapter is set.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        return shop;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
