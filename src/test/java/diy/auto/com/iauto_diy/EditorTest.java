/*
 * Robolectric tests, run with native graphics, that drive HomeActivity's editing screen: the
 * starting car and colours, the footer tabs, dragging items out of the horizontal list, selecting
 * and moving, and the operation bar's arrows, delete, flip, zoom, transparency and settings
 * popups. Each test calls start for a fresh activity held in a, which the helpers read. Touches go
 * through Host.touch, and idle follows each one so posted work runs before the next event.
 * Resource arrays are read as drawable ids and compared with the id each drawable was created
 * from.
 */
package diy.auto.com.iauto_diy;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import diy.auto.com.custom.CustomImageView;
import diy.auto.com.widget.HorizontalListView;
import diy.auto.com.widget.OneItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor: the car, the footer list, dragging, selecting and the operation bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Null until start runs, so every helper needs start to have been called first.
     */
    private HomeActivity a;

    /** A car picture with the header and footer colours of the same set, two wheels on it, the wheel list; starts bring up each car. */
    @Test
    public void startsOnACarWithWheelsAndTheWheelList() {
        // The arrays are parallel: the car at index i pairs with headers[i] and footers[i].
        int[] cars = ids(R.array.phone_car_imgs);
        int[] headers = {R.color.header_bg_one, R.color.header_bg_two, R.color.header_bg_three, R.color.header_bg_four};
        int[] footers = {R.color.footer_bg_one, R.color.footer_bg_two, R.color.footer_bg_three, R.color.footer_bg_four};
        Set<Integer> seen = new HashSet<>();
        // The car can differ from one start to the next, so new activities are started until every
        // car has been seen, failing after 60 starts.
        for (int starts = 0; seen.size() < cars.length; starts++) {
            assertTrue("60 starts without car " + seen, starts < 60);
            start();
            int car = 0;
            // Finds the car's index by the resource id its background was created from; a drawable
            // not in the array runs past the end and fails.
            while (cars[car] != resId(((ImageView) a.findViewById(R.id.img_background)).getDrawable())) {
                car++;
            }
            seen.add(car);
            assertEquals(a.getColor(headers[car]), ((ColorDrawable) a.findViewById(R.id.llt_header).getBackground()).getColor());
            assertEquals(a.getColor(footers[car]), ((ColorDrawable) a.findViewById(R.id.llt_footer).getBackground()).getColor());
            for (View wheel : wheels()) {
                int[] c = Host.centre(wheel);
                assertTrue(wheel.isShown() && ((ImageView) wheel).getDrawable() != null);
                // Each centre must lie strictly within x 0 to 960 and y 48 to 540 on the screen.
                assertTrue(c[0] > 0 && c[0] < 960 && c[1] > 48 && c[1] < 540);
            }
            assertTrue(list().isShown());
            assertListHolds(R.array.car_wheel_imgs);
        }
    }

    /** Each footer tab fills the list with its set. */
    @Test
    public void footerTabsFillTheList() {
        start();
        // Each pair is a tab button and the array it should show; the wheel tab comes last, so the
        // list ends on wheels again.
        int[][] tabs = {{R.id.img_action_two, R.array.sticker_imgs}, {R.id.img_action_three, R.array.spirit_imgs},
                {R.id.img_action_four, R.array.effect_imgs}, {R.id.img_action_one, R.array.car_wheel_imgs}};
        for (int[] tab : tabs) {
            click(tab[0]);
            assertListHolds(tab[1]);
        }
    }

    /** A wheel dragged onto the car replaces both wheels; a sticker is placed where it is dropped. */
    @Test
    public void dragsItemsOutOfTheList() {
        start();
        drag(item(3), 480, 270);
        for (CustomImageView wheel : wheels()) {
            assertEquals(ids(R.array.car_wheel_imgs)[3], resId(wheel.getDrawable()));
        }
        assertTrue(list().isShown());
        CustomImageView sticker = dropSticker(1);
        // The margins put the sticker's centre on the drop point: with an img_target width of 100,
        // a drop at (480, 270) gives margins of 430 and 220.
        int half = a.findViewById(R.id.img_target).getLayoutParams().width / 2;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sticker.getLayoutParams();
        assertEquals(480 - half, params.leftMargin);
        assertEquals(270 - half, params.topMargin);
        assertEquals(ids(R.array.sticker_imgs)[1], resId(sticker.getDrawable()));
        // A dropped wheel leaves the list shown, while a dropped sticker hides it.
        assertFalse(list().isShown());
    }

    /** Touching an item or a wheel selects it and shows the operation bar (arrows for wheels); dragging moves it. */
    @Test
    public void touchSelectsAndDragMoves() {
        start();
        CustomImageView sticker = dropSticker(0);
        int[] c = Host.centre(sticker);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, 300, 150);
        touch(MotionEvent.ACTION_UP, 300, 150);
        // Requests a new layout so the moved position is applied before centres are measured.
        relayout();
        assertTrue(selected(sticker));
        assertTrue(shown(R.id.llt_operation));
        assertFalse(shown(R.id.img_next_button));
        // The tolerance of 1 covers rounding from the integer half-width in Host.centre.
        assertEquals(300, Host.centre(sticker)[0], 1);
        assertEquals(150, Host.centre(sticker)[1], 1);

        CustomImageView wheel = wheels()[0];
        c = Host.centre(wheel);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        // The wheel is moved by an offset from where it was touched, so it must follow the finger
        // relative to its start.
        touch(MotionEvent.ACTION_MOVE, c[0] + 30, c[1] - 40);
        touch(MotionEvent.ACTION_UP, c[0] + 30, c[1] - 40);
        relayout();
        assertTrue(selected(wheel));
        assertFalse(selected(sticker));
        // Selecting the wheel clears the sticker's selection and adds both arrows to the bar.
        assertTrue(shown(R.id.llt_operation) && shown(R.id.img_next_button) && shown(R.id.img_pre_button));
        assertEquals(c[0] + 30, Host.centre(wheel)[0], 1);
        assertEquals(c[1] - 40, Host.centre(wheel)[1], 1);
    }

    /** Next and previous step through the wheel set, wrapping at both ends; previous goes back one. */
    @Test
    public void arrowsCycleTheWheels() {
        start();
        tap(wheels()[1]);
        int[] set = ids(R.array.car_wheel_imgs);
        // Assuming the wheels start at index 0, n presses visit 1 to n-1 and then wrap to 0; with
        // 5 wheels that is 1, 2, 3, 4, 0.
        for (int i = 1; i <= set.length; i++) {
            click(R.id.img_next_button);
            assertWheelsShow(set[i % set.length]);
        }
        // From index 0, previous wraps to the last wheel, and one more press goes to the one
        // before it.
        click(R.id.img_pre_button);
        assertWheelsShow(set[set.length - 1]);
        click(R.id.img_pre_button);
        assertWheelsShow(set[set.length - 2]);
    }

    /** Delete takes a placed item away or empties both wheels; flip mirrors the selected image. */
    @Test
    public void deletesAndFlips() {
        start();
        CustomImageView sticker = dropSticker(2);
        tap(sticker);
        click(R.id.img_oper_delete);
        assertNull(sticker.getParent());

        CustomImageView wheel = wheels()[0];
        int[] colours = {Color.RED, Color.BLUE, Color.GREEN};
        // A 3x1 red, blue, green bitmap lets the flip be checked pixel by pixel: after mirroring,
        // pixel x holds colours[2 - x].
        wheel.setImageBitmap(Bitmap.createBitmap(colours, 3, 1, Bitmap.Config.ARGB_8888));
        tap(wheel);
        click(R.id.img_oper_flip);
        for (int x = 0; x < 3; x++) {
            assertEquals(colours[2 - x], bitmap(wheel).getPixel(x, 0));
        }

        // On a wheel, delete empties both drawables rather than removing the views, and it hides
        // the bar and the arrows.
        click(R.id.img_oper_delete);
        for (CustomImageView w : wheels()) {
            assertNull(w.getDrawable());
        }
        assertFalse(shown(R.id.llt_operation) || shown(R.id.img_next_button));
    }

    /** The zoom popup resizes both wheels together, the transparency popup fades the selected item. */
    @Test
    public void zoomAndTransparencyPopups() {
        start();
        CustomImageView[] wheels = wheels();
        int size = wheels[0].getWidth();
        tap(wheels[1]);
        click(R.id.img_oper_zoom);
        // Progress 150 gives 1.5 times the starting size, so a 100 px wheel becomes 150 px; both
        // wheels follow, not only the tapped one.
        seekBar(R.id.seekBar).setProgress(150);
        idle();
        for (CustomImageView wheel : wheels) {
            assertEquals(size * 3 / 2, wheel.getWidth(), 1);
            assertEquals(size * 3 / 2, wheel.getHeight(), 1);
        }
        CustomImageView sticker = dropSticker(0);
        tap(sticker);
        click(R.id.img_oper_alpha);
        seekBar(R.id.seekBar).setProgress(100);
        // 155 equals 255 minus the progress of 100.
        assertEquals(155, sticker.getImageAlpha());
    }

    /** The settings popup zooms, rotates and recolours the selected wheel, and reset brings it all back. */
    @Test
    public void settingsPopupAdjustsAndResets() {
        start();
        CustomImageView wheel = wheels()[0];
        int size = wheel.getWidth();
        Bitmap original = bitmap(wheel);
        tap(wheel);
        click(R.id.img_oper_setting);
        // Zoom at 50 halves the width, and turn at 90 rotates by 90 degrees; the rotation also
        // reaches the other wheel.
        seekBar(R.id.seekBar_zoom).setProgress(50);
        seekBar(R.id.seekBar_turn).setProgress(90);
        idle();
        assertEquals(size / 2, wheel.getWidth(), 1);
        assertEquals(90f, wheel.getRotation(), 0f);
        assertEquals(90f, wheels()[1].getRotation(), 0f);

        // Pixels are compared before and after each bar, so each check is relative to the bars
        // already moved.
        int before = centrePixel(wheel);
        seekBar(R.id.seekBar_light).setProgress(167);
        int lighter = centrePixel(wheel);
        assertTrue(Color.red(lighter) > Color.red(before) && Color.green(lighter) > Color.green(before) && Color.blue(lighter) > Color.blue(before));
        int[] bars = {R.id.seekBar_red, R.id.seekBar_green, R.id.seekBar_blue};
        // Raising bar i must raise channel i and leave the next channel unchanged: red leaves
        // green alone, green leaves blue, and blue leaves red.
        for (int i = 0; i < 3; i++) {
            before = centrePixel(wheel);
            seekBar(bars[i]).setProgress(200);
            int after = centrePixel(wheel);
            assertTrue(channel(after, i) > channel(before, i) && channel(after, (i + 1) % 3) == channel(before, (i + 1) % 3));
        }

        popup().getContentView().findViewById(R.id.btn_reset).performClick();
        idle();
        assertEquals(size, wheel.getWidth());
        assertEquals(0f, wheel.getRotation(), 0f);
        // sameAs compares pixel data with the bitmap captured before any adjustment was made.
        assertTrue(original.sameAs(bitmap(wheel)));
    }

    /** Zoom rules: an item never shrinks below 20 px, not even when the popup is opened again, nor do the wheels. */
    @Test
    public void zoomStopsAtTwentyPixels() {
        start();
        CustomImageView sticker = dropSticker(0);
        tap(sticker);
        click(R.id.img_oper_zoom);
        // Progress 5 would take the sticker below 20 px, so its size must stop at 20.
        seekBar(R.id.seekBar).setProgress(5);
        click(R.id.img_oper_zoom);
        tap(wheels()[0]);
        click(R.id.img_oper_zoom);
        seekBar(R.id.seekBar).setProgress(10);
        idle();
        for (View view : new View[]{sticker, wheels()[0], wheels()[1]}) {
            assertEquals(20, view.getWidth());
            assertEquals(20, view.getHeight());
        }
    }

    /** Selection rules: a touch on the bare car clears the border, hides the bar, arrows and list; a tab brings the list back. */
    @Test
    public void touchOnTheCarDeselects() {
        start();
        tap(wheels()[0]);
        // A tap on the bare car background is what clears the selection.
        tap(a.findViewById(R.id.img_background));
        assertFalse(selected(wheels()[0]));
        assertFalse(shown(R.id.llt_operation) || shown(R.id.img_pre_button) || list().isShown());
        click(R.id.img_action_three);
        assertTrue(list().isShown());
    }

    /**
     * Builds a new HomeActivity through setup, then runs pending main-looper work so posted layout
     * has finished.
     */
    private void start() {
        a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void relayout() {
        a.findViewById(R.id.llt_main).requestLayout();
        idle();
    }

    private void touch(int action, int x, int y) {
        Host.touch(a, action, x, y);
        idle();
    }

    private void tap(View view) {
        int[] c = Host.centre(view);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_UP, c[0], c[1]);
    }

    /**
     * Moves through the midpoint before reaching the target, so the drag gets an intermediate
     * ACTION_MOVE first.
     */
    private void drag(View from, int x, int y) {
        int[] c = Host.centre(from);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, (c[0] + x) / 2, (c[1] + y) / 2);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Switches to the sticker tab, drags item index to (480, 270) and returns the view appended to
     * llt_main. The child-count check ties the returned view to this drop.
     */
    private CustomImageView dropSticker(int index) {
        click(R.id.img_action_two);
        idle();
        ViewGroup main = a.findViewById(R.id.llt_main);
        int count = main.getChildCount();
        drag(item(index), 480, 270);
        assertEquals(count + 1, main.getChildCount());
        // Relies on the dropped view being appended after the existing children.
        return (CustomImageView) main.getChildAt(count);
    }

    private HorizontalListView list() {
        return a.findViewById(R.id.hListView);
    }

    private View item(int index) {
        return list().getChildAt(index);
    }

    private CustomImageView[] wheels() {
        return new CustomImageView[]{a.findViewById(R.id.img_wheel_one), a.findViewById(R.id.img_wheel_two)};
    }

    private void assertListHolds(int array) {
        int[] expected = ids(array);
        assertEquals(expected.length, list().getAdapter().getCount());
        // The child count must match the adapter count too, so every item has been laid out as a
        // row.
        assertEquals(expected.length, list().getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((OneItem) list().getAdapter().getItem(i)).getId());
        }
    }

    private boolean selected(View view) {
        // Selection is recognised by a background that shares constant state with
        // selected_imageview_shape; a view with no background throws NullPointerException here.
        return view.getBackground().getConstantState() == a.getDrawable(R.drawable.selected_imageview_shape).getConstantState();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private boolean shown(int id) {
        return a.findViewById(id).isShown();
    }

    private void assertWheelsShow(int res) {
        for (CustomImageView wheel : wheels()) {
            assertEquals(res, resId(wheel.getDrawable()));
        }
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Returns the resource ids in array order; an entry with no resource id gives 0. The
     * TypedArray is recycled once read.
     */
    private static int[] ids(int array) {
        TypedArray typed = RuntimeEnvironment.getApplication().getResources().obtainTypedArray(array);
        int[] ids = new int[typed.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = typed.getResourceId(i, 0);
        }
        typed.recycle();
        return ids;
    }

    /**
     * Fails at once unless a popup exists and is showing, so later seek bar and reset lookups do
     * not act on a stale one.
     */
    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    private static SeekBar seekBar(int id) {
        return popup().getContentView().findViewById(id);
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int centrePixel(ImageView view) {
        Bitmap bitmap = bitmap(view);
        // Integer division picks the centre; a 3x1 bitmap gives pixel (1, 0).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int channel(int pixel, int index) {
        // Indexes 0, 1 and 2 shift the ARGB int by 16, 8 and 0 bits for red, green and blue;
        // 0xFF336699 at index 1 gives 0x66.
        return (pixel >> (16 - 8 * index)) & 0xFF;
    }
}
