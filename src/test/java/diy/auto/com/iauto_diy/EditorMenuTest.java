/*
 * Robolectric tests, run with native graphics so bitmaps hold real pixels, that drive
 * HomeActivity's left and right popup menus, the centre shop title, the camera and gallery photo
 * paths, saving and sharing, and the double-back exit. Before each test a Backend server is
 * started, external storage is marked mounted and HomeActivity is built through setup; after each
 * test the server is stopped. Most steps open a menu, click an entry in the latest popup window,
 * then run the main looper so posted work finishes before the assertions.
 */
package diy.auto.com.iauto_diy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import diy.auto.com.bean.CarShop;
import diy.auto.com.common.DataStore;
import diy.auto.com.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import server.Backend;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The editor's menus, photos and exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorMenuTest {
    /**
     * Started before each test and stopped after it; it also supplies the shops that experience
     * broadcasts.
     */
    private Backend backend;
    /**
     * Kept so a test can replay HomeActivity's lifecycle when returning from another screen.
     */
    private ActivityController<HomeActivity> home;
    private HomeActivity a;

    @Before
    public void start() {
        backend = Backend.start();
        // Set before setup, so HomeActivity sees mounted storage from its first lifecycle call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        a = home.get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Preview shows the composition full screen; its close button brings editing back. */
    @Test
    public void previewAndClose() {
        click(R.id.img_menu_right, R.id.tv_right_scan);
        View main = a.findViewById(R.id.llt_main);
        View w = a.findViewById(R.id.img_wheel_one);
        // The centre of the first wheel, used later to compare one pixel of the preview with a new
        // capture.
        int x = w.getLeft() + w.getWidth() / 2, y = w.getTop() + w.getHeight() / 2;
        Bitmap shot = bitmap(a.findViewById(R.id.img_scan));
        // A preview bitmap as wide as llt_main shows that the whole composition was captured.
        assertEquals(main.getWidth(), shot.getWidth());
        assertEquals(Arrays.asList(VISIBLE, GONE, GONE, GONE), visibility(R.id.img_scan, R.id.llt_header, R.id.llt_footer, R.id.img_wheel_one));
        a.findViewById(R.id.btn_scan_close).performClick();
        assertEquals(Arrays.asList(GONE, VISIBLE, VISIBLE, VISIBLE, VISIBLE),
                visibility(R.id.img_scan, R.id.llt_header, R.id.llt_footer, R.id.img_wheel_one, R.id.img_background));
        // A fresh capture of llt_main matches the preview at the wheel centre, so the preview left
        // the drawing unchanged.
        assertEquals(a.loadBitmapFromView(main).getPixel(x, y), shot.getPixel(x, y));
    }

    /** Save writes a JPEG to the pictures folder and says so; a file in the folder's place fails. */
    @Test
    public void saveAndItsFailure() throws Exception {
        // Exactly one file is expected after the save, so this folder must be empty beforehand.
        File dir = new File(a.getSDPath());
        click(R.id.img_menu_right, R.id.tv_right_save);
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // Passing Options to the decode fills outMimeType from the bytes themselves, not from the
        // file name.
        BitmapFactory.Options o = new BitmapFactory.Options();
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        assertEquals(a.findViewById(R.id.llt_main).getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, o).getWidth());
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals("图片已经保存到相册中.", dialogMessage());
        // Each step must succeed: the saved file goes first because delete fails on a non-empty
        // folder, then a plain file takes the folder's name so the next save fails.
        assertTrue(saved[0].delete() && dir.delete() && dir.createNewFile());
        click(R.id.img_menu_right, R.id.tv_right_save);
        assertEquals("图片保存失败.", dialogMessage());
    }

    /** Clean leaves only the default shop entry and the built-in wheels. */
    @Test
    public void cleanResetsShopsAndWheels() {
        List<String> builtIn = wheels();
        // Loads the first shop's wheels into the list and waits until they appear, so clean has
        // something to reset.
        experience(backend.shops().get(0), "/xili/wheel/");
        click(R.id.img_menu_right, R.id.tv_right_clean);
        // Clean asks for confirmation first; the positive button runs the reset, and idle lets its
        // posted work finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("系统默认", title());
        assertEquals(builtIn, wheels());
        // With only the default entry left, a title click must not show a popup, so the latest
        // popup is not showing.
        a.findViewById(R.id.tv_centre).performClick();
        assertFalse(popup().isShowing());
    }

    /** Share saves the composition and hands that file to the share sheet. */
    @Test
    public void shareSendsTheSavedPicture() {
        click(R.id.img_menu_right, R.id.tv_shop_share);
        // Share opens a chooser that wraps an ACTION_SEND intent; its stream URI is read below.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Reads the stream URI's path as a file path; the file must exist and sit directly in
        // getSDPath.
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.isFile());
        assertEquals(new File(a.getSDPath()), file.getParentFile());
    }

    /**
     * Take photo, shutter, preview; "cancel" keeps the background; back in the editor, take
     * photo again, and "use" makes it the photo. Robolectric's camera gives an empty JPEG, so a real
     * one is put into DataStore for the preview.
     */
    @Test
    public void takePhotoThenCancelOrUse() {
        click(R.id.img_menu_left, R.id.tv_take_photo);
        Intent toCamera = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // Cleared first, so the empty array checked next can only come from this shutter click.
        DataStore.getInstance().setDisplayPhotoByte(null);
        camera.findViewById(R.id.btn_shutter).performClick();
        assertArrayEquals(new byte[0], DataStore.getInstance().getDisplayPhotoByte());
        Intent toDisplay = shadowOf(camera).getNextStartedActivity();
        assertEquals(TakePhotoDisplay.class.getName(), toDisplay.getComponent().getClassName());
        assertTrue(camera.isFinishing());

        DataStore.getInstance().setDisplayPhotoByte(jpeg(40, 30));
        // Kept so an identity check can show that cancel left the background untouched.
        Drawable before = ((ImageView) a.findViewById(R.id.img_background)).getDrawable();
        assertTrue(display(toDisplay, R.id.btn_cancel).isFinishing());
        // Cancel finishes the display screen. Replaying pause through resume runs HomeActivity's
        // onResume, as a real return to it would.
        Host.comeBack(home);
        assertSame(before, ((ImageView) a.findViewById(R.id.img_background)).getDrawable());
        // The second camera start is only checked, not driven; the earlier toDisplay intent is
        // reused, and DataStore still holds the 40x30 JPEG.
        click(R.id.img_menu_left, R.id.tv_take_photo);
        assertEquals(CameraActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(display(toDisplay, R.id.btn_use).isFinishing());
        // A width of 40 shows that the background is now the JPEG placed in DataStore.
        assertEquals(40, bitmap(a.findViewById(R.id.img_background)).getWidth());
    }

    /** Select photo asks the gallery for an image and shows the picked one as the background. */
    @Test
    public void selectPhotoFromGallery() {
        click(R.id.img_menu_left, R.id.tv_select_photo);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(1001, pick.requestCode);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Lets the content resolver open the picked URI. The image is 40x30, so a background
        // height of 30 shows it was decoded from this stream.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg(40, 30)));
        // Delivers RESULT_OK to the request that pick.intent started, the way the gallery
        // returning would.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(30, bitmap(a.findViewById(R.id.img_background)).getHeight());
    }

    /** The centre title lists the shops tried (none alone); the default entry restores the built-in wheels. */
    @Test
    public void centreTitleListsShops() {
        List<String> builtIn = wheels();
        a.findViewById(R.id.tv_centre).performClick();
        // Before any shop has been tried, the title opens nothing, so no popup window exists at
        // all.
        assertNull(popup());
        // Waiting on the second shop's wheel path confirms the broadcast was handled before the
        // title is clicked.
        experience(backend.shops().get(1), "/keji/wheel/");
        a.findViewById(R.id.tv_centre).performClick();
        idle();
        ListView list = popup().getContentView().findViewById(R.id.lv_list);
        List<String> names = new ArrayList<>();
        // Names are read from the laid-out child rows, which is why idle runs before the lookup.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_shop_name)).getText().toString());
        }
        assertEquals(Arrays.asList("系统默认", "科技园改装工坊"), names);
        // Picking the default row closes the popup, sets the title and restores the built-in
        // wheels.
        list.getChildAt(0).findViewById(R.id.tv_shop_name).performClick();
        assertFalse(popup().isShowing());
        assertEquals("系统默认", title());
        assertEquals(builtIn, wheels());
    }

    /** Back once only warns; twice within two seconds finishes every activity. */
    @Test
    public void backTwiceLeaves() throws Exception {
        // isExit is static, so its value can carry over from earlier tests in the same JVM.
        // Reflection resets it to false so the first back press only warns.
        Field isExit = HomeActivity.class.getDeclaredField("isExit");
        isExit.setAccessible(true);
        isExit.set(null, false);
        // A second live activity, used to show that the exit finishes activities other than
        // HomeActivity too.
        CameraActivity other = Robolectric.buildActivity(CameraActivity.class).setup().get();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing() || other.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing() && other.isFinishing());
        // Only the first press shows a toast; the second one exits silently.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * The popup is looked up as the latest one the application created, so the menu button must be
     * what made it. The entry click is followed by idle so its posted work completes.
     */
    private void click(int menu, int entry) {
        a.findViewById(menu).performClick();
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(entry).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null if no popup has been created yet, and it may return one that is already
     * dismissed.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The shop goes out as the CAR_SHOP_ITEM extra. The looper then runs until the first wheel's
     * id and name contain wheelPath, because the new wheels arrive through work answered off the
     * main thread.
     */
    private void experience(CarShop shop, String wheelPath) {
        a.sendBroadcast(new Intent("EXPERIENCE_SHOP").putExtra("CAR_SHOP_ITEM", shop));
        Host.idleUntil(() -> wheels().get(0).contains(wheelPath));
    }

    /**
     * Each entry joins an item's id to its name, so equal lists mean the same items in the same
     * order.
     */
    private List<String> wheels() {
        ListAdapter adapter = ((HorizontalListView) a.findViewById(R.id.hListView)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(((OneItem) adapter.getItem(i)).getId() + ((OneItem) adapter.getItem(i)).getName());
        }
        return items;
    }

    private String title() {
        return ((TextView) a.findViewById(R.id.tv_centre)).getText().toString();
    }

    private List<Integer> visibility(int... ids) {
        List<Integer> v = new ArrayList<>();
        for (int id : ids) {
            v.add(a.findViewById(id).getVisibility());
        }
        return v;
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Builds the display screen from the given intent, checks that its button panel does not start
     * above the screen, clicks the button and idles. It returns the activity so callers can check
     * that it is finishing.
     */
    private static TakePhotoDisplay display(Intent intent, int button) {
        TakePhotoDisplay display = Robolectric.buildActivity(TakePhotoDisplay.class, intent).setup().get();
        assertTrue("button panel fits the screen", display.findViewById(R.id.llt_panel).getTop() >= 0);
        display.findViewById(button).performClick();
        idle();
        return display;
    }

    /**
     * Expects a BitmapDrawable; any other drawable fails with a ClassCastException.
     */
    private static Bitmap bitmap(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    /**
     * A blank image of the given size, compressed as JPEG at quality 90; only its dimensions
     * matter to the callers.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
