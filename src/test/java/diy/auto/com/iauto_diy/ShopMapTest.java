/*
 * Robolectric tests of the MenuMap screen and of how HomeActivity takes in a chosen shop's wheels.
 * openMap() builds the map, stores it and its marker group in fields that each test then uses, and
 * passes the map to Host.locate. When given a count above zero, it also waits for that many
 * markers. After a marker click, the info window is found inside the same marker group. wheels()
 * reads the editor's wheel URLs, which are compared with urls() for a shop folder, so each check
 * covers both which shop loaded and the order of its wheels.
 */
package diy.auto.com.iauto_diy;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import diy.auto.com.bean.CarShop;
import diy.auto.com.widget.HorizontalListView;
import diy.auto.com.widget.ItemAdapter;
import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopMapTest {
    private Backend backend;
    private MenuMap map;
    /**
     * This group holds the marker views and, after a click, the info window; openMap() sets it.
     */
    private ViewGroup markers;

    @Before
    public void start() {
        backend = Host.startBackend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Back from the online shops, the editor opens the map; the first fix loads the shops as
     * markers; a marker's info window; "experience" loads its wheels in the editor.
     */
    @Test
    public void markerExperienceLoadsTheShopsWheelsInTheEditor() {
        ActivityController<HomeActivity> editor = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = editor.get();
        // The online shops menu is opened and left before the map, so the map is reached from an
        // editor that has already come back once.
        home.findViewById(R.id.img_menu_taobao).performClick();
        assertEquals(MenuTaobao.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Host.comeBack(editor);
        home.findViewById(R.id.img_menu_map).performClick();
        assertEquals(MenuMap.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        openMap(4);
        markers.getChildAt(0).performClick();
        assertEquals("西丽轮毂体验中心", text(markers, R.id.tv_shop_name));
        assertEquals("深圳市南山区西丽街道留仙大道1088号", text(markers, R.id.tv_shop_address));

        markers.findViewById(R.id.tv_experience).performClick();
        // The wheel URLs must equal the three of that shop's folder in order, which holds only
        // once the editor has loaded that shop.
        Host.idleUntil(() -> wheels(home).equals(urls("xili", 3)));
        assertEquals("西丽轮毂体验中心", text(home.getWindow().getDecorView(), R.id.tv_centre));
        assertTrue(map.isFinishing());
    }

    /** No logo gives the notice; a found place joins the markers and the list; the list is sorted by distance; an item opens its shop. */
    @Test
    public void noticeSearchSortedListAndDetails() throws Exception {
        openMap(4);
        Address place = new Address(Locale.CHINA);
        place.setFeatureName("深圳大学");
        place.setAddressLine(0, "深圳市南山区南海大道3688号");
        place.setLatitude(22.5333);
        place.setLongitude(113.9361);
        // This reaches the Geocoder inside the screen's mPoiSearch field and makes it return this
        // one place for the search below.
        shadowOf((Geocoder) ReflectionHelpers.getField(
                ReflectionHelpers.getField(map, "mPoiSearch"), "geocoder")).setFromLocation(List.of(place));
        EditText box = map.findViewById(R.id.et_search_centent);
        box.setText("深圳大学");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A fifth child means the found place was added beside the four shops.
        Host.idleUntil(() -> markers.getChildCount() == 5);
        // The entry at index 2 has no logo, hence the notice instead of leaving the map.
        markers.getChildAt(2).performClick();
        markers.findViewById(R.id.tv_experience).performClick();
        assertEquals("暂无商家信息哦", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        map.findViewById(R.id.rd_list).performClick();
        ListView list = ((PullToRefreshListView) map.findViewById(R.id.lv_list)).getRefreshableView();
        assertTrue(list.isShown());
        List<String> seen = new ArrayList<>();
        for (View row : rows(list)) {
            seen.add(text(row, R.id.tv_shop_name) + " " + text(row, R.id.tv_shop_distance));
        }
        // The found place, at 7.5 km, sits between the shops at 3.4 and 7.6 km, which shows the
        // list is sorted by distance and not by when entries arrived.
        assertEquals(List.of("西丽轮毂体验中心 0.9公里", "科技园改装工坊 3.4公里", "深圳大学 7.5公里",
                "宝安轮圈专营店 7.6公里", "福田名轮汽车服务 10.0公里"), seen);

        // The click position counts the header views, so header count plus 1 selects the second
        // data row, the shop at 3.4 km.
        list.performItemClick(rows(list).get(1), list.getHeaderViewsCount() + 1, 0);
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(ShopExperience.class.getName(), details.getComponent().getClassName());
        assertEquals("科技园改装工坊", ((CarShop) details.getSerializableExtra("CAR_SHOP")).getName());
    }

    /** A reply that is not a shop list gives the AppException's toast, not a crash. */
    @Test
    public void replyThatIsNotAShopListGivesTheToast() throws Exception {
        // The server from Host.serve is stopped in finally, so later tests never reach it.
        HttpServer oops = Host.serve("oops", new ArrayList<>());
        try {
            // A count of 0 skips the marker wait, since no markers are expected here.
            openMap(0);
            Host.idleUntil(() -> "数据读取失败！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, markers.getChildCount());
        } finally {
            oops.stop(0);
        }
    }

    /** With the server out of reach the notice shows and the spinner goes. */
    @Test
    public void unreachableServerGivesTheNoticeAndDropsTheSpinner() throws Exception {
        Host.unreachable();
        openMap(0);
        Host.idleUntil(() -> "获取数据失败,请检查网络是否打开！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The shops are asked for around the fix just got. */
    @Test
    public void shopsAreAskedForAroundTheFix() throws Exception {
        String query = Host.shopQueryAfterFix(MenuMap.class);
        assertTrue(query, query.contains("&location=113.9361,22.5333&"));
    }

    /** A tried shop's entry in the centre title's list loads its wheels; previous/next then cycle them. */
    @Test
    public void centreShopEntryLoadsItsWheelsAndButtonsCycleThem() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        List<CarShop> shops = backend.shops();
        // The keji shop and then the xili shop are sent through the two actions, so the centre
        // title's list has tried shops to pick from.
        app.sendBroadcast(new Intent("EXPERIENCE_MAP").putExtra("CAR_SHOP_ITEM", shops.get(1)));
        Host.idleUntil(() -> wheels(home).equals(urls("keji", 2)));
        app.sendBroadcast(new Intent("EXPERIENCE_SHOP").putExtra("CAR_SHOP_ITEM", shops.get(0)));
        Host.idleUntil(() -> wheels(home).equals(urls("xili", 3)));

        home.findViewById(R.id.tv_centre).performClick();
        ListView entries = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
        Host.idleUntil(() -> entries.getChildCount() == 3);
        // Child 1 of the popup list is the keji shop, whose two wheels must replace xili's three.
        entries.getChildAt(1).findViewById(R.id.tv_shop_name).performClick();
        Host.idleUntil(() -> wheels(home).equals(urls("keji", 2)));
        assertEquals("科技园改装工坊", text(home.getWindow().getDecorView(), R.id.tv_centre));

        ImageView wheel = home.findViewById(R.id.img_wheel_one);
        // This is the expected wheel after each click, with two wheels. Next from wheel 1 gives 2,
        // then wraps to 1, then 2. Previous then gives 1, wraps to 2, then 1.
        int[] shown = {2, 1, 2, 1, 2, 1};
        for (int i = 0; i < shown.length; i++) {
            home.findViewById(i < 3 ? R.id.img_next_button : R.id.img_pre_button).performClick();
            // The wheel file from the stub data folder is decoded for its pixel at 32,32, so the
            // shown wheel is identified by its content and not by its URL.
            byte[] png = Files.readAllBytes(Paths.get("stubs/backend/data/china/keji/wheel/wheel" + shown[i] + ".png"));
            int colour = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(32, 32);
            Host.idleUntil(() -> wheel.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) wheel.getDrawable()).getBitmap().getPixel(32, 32) == colour);
        }
    }

    private void openMap(int shops) {
        map = Robolectric.buildActivity(MenuMap.class).setup().get();
        markers = map.findViewById(R.id.bmapView);
        Host.locate(map);
        if (shops > 0) {
            Host.idleUntil(() -> markers.getChildCount() == shops);
        }
    }

    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        // The loop starts after the headers and stops before the footers, so only data rows are
        // built, each new from getView with no recycled view.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static List<String> wheels(HomeActivity home) {
        ItemAdapter items = (ItemAdapter) ((HorizontalListView) home.findViewById(R.id.hListView)).getAdapter();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            urls.add(items.getItem(i).getName());
        }
        return urls;
    }

    private static List<String> urls(String folder, int count) {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Numbering starts at 1. For example, urls("keji", 2) gives wheel1 and wheel2 in that
            // folder.
            urls.add("http://api.rimservice.example/china/" + folder + "/wheel/wheel" + i + ".png");
        }
        return urls;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
