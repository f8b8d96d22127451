/*
 * Robolectric tests of shop registration, which runs from ShopLogin through a real or online shop
 * form to the ShopLoginNext logo screen. choose() opens ShopLogin, picks the shop type and follows
 * its next step, and keeps ShopLogin in a field so tests can check that it closed too. next()
 * asserts which screen each step starts and builds that screen from the intent. The failure tests
 * share registerFails(), which compares the backend's shop count before and after. Gallery answers
 * the gallery pick, and ftp() starts an FTP server on a free local port, published in the
 * shop.ftp.port property.
 */
package diy.auto.com.iauto_diy;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import diy.auto.com.bean.CarShop;
import diy.auto.com.common.DataStore;
import server.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopRegistrationTest {
    /**
     * The path is absolute, so Gallery's file path and the byte comparison after upload name the
     * same file whatever the working directory.
     */
    private static final File PICTURE = new File("stubs/backend/data/_CONSOLE/logo/futian.png").getAbsoluteFile();
    private Backend backend;
    private ShopLogin login;
    private FtpServer ftp;

    @Before
    public void setUp() {
        backend = Host.startBackend();
        // Every test reports external storage as mounted before any form is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        backend.stop();
        if (ftp != null) {
            ftp.stop();
        }
    }

    /** A real shop registers with its typed address and a gallery logo uploaded by FTP, and every registration screen closes. */
    @Test
    public void realShopRegistersWithGalleryLogo() throws Exception {
        ShopRealLogin form = choose(R.id.rd_real_shop, ShopRealLogin.class);
        Host.locate(form);
        shadowOf(Looper.getMainLooper()).idle();
        fill(form, "shop@example.com", "secret", "13912345678", "南山新店", "深圳市南山区科苑路1号");
        // Five seconds of clock time are idled so any delayed work posted while typing runs before
        // the second locate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Host.locate(form);
        shadowOf(Looper.getMainLooper()).idle();
        ShopLoginNext logo = next(form, ShopLoginNext.class);

        logo.findViewById(R.id.btn_picture).performClick();
        Intent pick = shadowOf(logo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // This registers Gallery under the media authority, so the content URI handed back below
        // resolves to PICTURE.
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(logo).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // A width of 64 matches the picture file, which shows the gallery file itself was decoded
        // and shown.
        assertEquals(64, shown(logo).getWidth());

        logo.findViewById(R.id.btn_next_step).performClick();
        Host.idleUntil(logo::isFinishing);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        // Success must close all three screens: ShopLogin, the form and the logo screen.
        assertTrue(login.isFinishing() && form.isFinishing());
        CarShop shop = backend.shops().stream().filter(s -> s.getName().equals("南山新店")).findFirst().get();
        assertEquals("113.975159,22.590006", shop.getLocations());
        assertEquals("13912345678", shop.getTel());
        assertEquals("深圳市南山区科苑路1号", shop.getAddress());
        // The uploaded logo is read back over HTTP under the shop's logo path and must match the
        // picture file byte for byte.
        try (InputStream uploaded = new URL("http://203.0.113.10/_CONSOLE" + shop.getLogourl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(PICTURE.toPath()), uploaded.readAllBytes());
        }
    }

    /** Each form mistake shows its message and goes no further; back asks, then every registration screen closes. */
    @Test
    public void formChecksAndBackGivesUp() {
        ShopRealLogin form = choose(R.id.rd_real_shop, ShopRealLogin.class);
        // Each row holds account, password, phone, shop name and address, then the expected toast.
        // Each row breaks one rule while the others pass.
        String[][] cases = {
                {"shop@", "secret", "", "店", "址", "请输入正确的邮箱或者手机号！"},
                {"13800138000", "secret", "12345", "店", "址", "请输入正确的电话号码！"},
                {"13800138000", "secret", "", "店", "", "请输入门店地址！"}};
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], c[3], c[4]);
            form.findViewById(R.id.btn_next_step).performClick();
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
            // No started activity proves the form went no further.
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        form.findViewById(R.id.btn_back).performClick();
        assertEquals("是否放弃注册？", confirm());
        assertTrue(login.isFinishing() && form.isFinishing());
    }

    /** An online shop's form goes on with its extras, the camera's picture shows, and back gives up everywhere. */
    @Test
    public void onlineShopTakesCameraPictureAndGivesUp() {
        ShopNetLogin form = choose(R.id.rd_net_shop, ShopNetLogin.class);
        fill(form, "13800138000", "secret", "", "网店", "深圳");
        ((EditText) form.findViewById(R.id.et_shop_url)).setText("http://shop.example/1");
        ShopLoginNext logo = next(form, ShopLoginNext.class);
        // The shop URL typed on the online form must reach the logo screen as the SHOP_URL extra.
        assertEquals("http://shop.example/1", logo.getIntent().getStringExtra("SHOP_URL"));

        logo.findViewById(R.id.btn_take_picture).performClick();
        Intent capture = shadowOf(logo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The thumbnail comes back under the data extra, and sameAs checks that the screen shows
        // that exact bitmap.
        shadowOf(logo).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertTrue(shown(logo).sameAs(thumbnail));

        logo.findViewById(R.id.btn_back).performClick();
        assertEquals("是否放弃注册？", confirm());
        assertTrue(login.isFinishing() && form.isFinishing() && logo.isFinishing());
    }

    /** A registration form, once closed, follows the device's location no more. */
    @Test
    public void closedFormsStopLocating() {
        for (Class<? extends Activity> type : List.of(ShopRealLogin.class, ShopNetLogin.class)) {
            ActivityController<? extends Activity> form = Robolectric.buildActivity(type).setup();
            // btn_return is pressed and the activity is destroyed before a fix arrives, so the
            // stored latitude must stay null.
            form.get().findViewById(R.id.btn_return).performClick();
            form.pause().stop().destroy();
            Host.locate(form.get());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(DataStore.getInstance().getLatitude());
        }
    }

    /** Register without a picture: the upload has nothing to send. */
    @Test
    public void noPictureFails() {
        registerFails(logoScreen("南山新店"));
    }

    /** The FTP server refuses the account. */
    @Test
    public void ftpLoginRefusedFails() throws Exception {
        ShopLoginNext logo = logoScreen("南山新店");
        takePicture(logo);
        // A server with no accounts saved refuses every login.
        ftp(null);
        registerFails(logo);
    }

    /** The FTP account may read but not write, so the logo folder cannot be entered. */
    @Test
    public void ftpFolderRefusedFails() throws Exception {
        ShopLoginNext logo = logoScreen("南山新店");
        takePicture(logo);
        BaseUser readOnly = new BaseUser();
        readOnly.setName("www");
        readOnly.setPassword("FTP_PASSWORD");
        // With no authorities set, a BaseUser has no write permission, so the upload cannot make
        // or enter its logo folder under the temp directory.
        readOnly.setHomeDirectory(System.getProperty("java.io.tmpdir"));
        ftp(readOnly);
        registerFails(logo);
    }

    /** The logo is uploaded, but the server refuses a shop name it already has. */
    @Test
    public void takenShopNameFails() {
        ShopLoginNext logo = logoScreen("西丽轮毂体验中心");
        takePicture(logo);
        registerFails(logo);
    }

    /** Taps register: the progress dialog closes, the user is told, the screen stays and no shop is added. */
    private void registerFails(ShopLoginNext logo) {
        // The count is taken before the click, so an added shop would show as a change in size.
        int shops = backend.shops().size();
        logo.findViewById(R.id.btn_next_step).performClick();
        // Taken right after the click, the latest dialog is the progress dialog that registration
        // opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.idleUntil(() -> !progress.isShowing());
        assertEquals("注册失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(logo.isFinishing());
        assertEquals(shops, backend.shops().size());
    }

    /** The logo screen of a located real shop's registration. */
    private ShopLoginNext logoScreen(String shopName) {
        ShopRealLogin form = choose(R.id.rd_real_shop, ShopRealLogin.class);
        Host.locate(form);
        shadowOf(Looper.getMainLooper()).idle();
        fill(form, "shop@example.com", "secret", "", shopName, "深圳市南山区科苑路1号");
        return next(form, ShopLoginNext.class);
    }

    private static void takePicture(ShopLoginNext logo) {
        logo.findViewById(R.id.btn_take_picture).performClick();
        // A blank 40 by 30 bitmap is returned as the camera thumbnail, so the screen has a picture
        // to upload.
        shadowOf(logo).receiveResult(shadowOf(logo).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
    }

    /** An FTP server in the backend's place for the upload, holding the given account alone (none when null). */
    private void ftp(BaseUser account) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        if (account != null) {
            factory.getUserManager().save(account);
        }
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        ftp = factory.createServer();
        ftp.start();
        // The port is read only after start, when port 0 has been replaced by the bound port.
        System.setProperty("shop.ftp.port", String.valueOf(factory.getListener("default").getPort()));
    }

    private <T extends Activity> T choose(int type, Class<T> form) {
        login = Robolectric.buildActivity(ShopLogin.class).setup().get();
        // type is the radio button id of the shop kind; for example, rd_real_shop leads to
        // ShopRealLogin.
        login.findViewById(type).performClick();
        return next(login, form);
    }

    private static <T extends Activity> T next(Activity from, Class<T> to) {
        from.findViewById(R.id.btn_next_step).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    private static void fill(Activity form, String... values) {
        // Values match these fields by position, so callers pass account, password, phone, shop
        // name and address in that order. Extra values are ignored, and fewer than five would
        // throw.
        int[] ids = {R.id.et_phone_email, R.id.et_password, R.id.et_phone, R.id.et_shop_name, R.id.et_shop_address};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_picture)).getDrawable()).getBitmap();
    }

    private static String confirm() {
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posts, such as closing screens, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** The gallery's media provider: one picture, with its file path as MediaStore gives it. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            // Whatever the query, the cursor holds one row whose DATA column is PICTURE's path, so
            // code that turns the gallery URI into a file path finds that file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{PICTURE.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The same file is opened read-only for callers that stream the URI instead of reading
            // its path.
            return ParcelFileDescriptor.open(PICTURE, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
