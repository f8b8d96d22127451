package diy.auto.com.widget;

import android.database.DataSetObserver;
import android.widget.ImageView;

import diy.auto.com.custom.FlingAnimation;
import diy.auto.com.custom.FlingAnimationListener;
import diy.auto.com.iauto_diy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The library parts: ItemAdapter's add and remove, FlingAnimation's step. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /** Add at a position or past the end and remove change the caller's list and notify; a local item shows its drawable. */
    @Test
    public void itemAdapterAddRemoveAndLocalImage() {
        OneItem a = new OneItem(R.mipmap.map, ""), b = new OneItem(2, "b"), x = new OneItem(3, "x"), y = new OneItem(4, "y");
        ArrayList<OneItem> list = new ArrayList<>(Arrays.asList(a, b));
        ItemAdapter adapter = new ItemAdapter(RuntimeEnvironment.getApplication(), list, 960, 540);
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        adapter.addPicture(x, 1);
        adapter.addPicture(y, 9);
        adapter.removeItem(2);
        assertEquals(Arrays.asList(a, x, y), list);
        assertEquals(3, changes[0]);
        ImageView image = adapter.getView(0, null, null).findViewById(R.id.imageView1);
        assertEquals(R.mipmap.map, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Each step moves by time times velocity, slows by the factor, and completes once both are down to the threshold. */
    @Test
    public void flingSteps() {
        List<String> calls = new ArrayList<>();
        FlingAnimation fling = new FlingAnimation();
        fling.setVelocityX(40);
        fling.setVelocityY(-80);
        fling.setFactor(0.5f);
        fling.setListener(new FlingAnimationListener() {
            @Override
            public void onMove(float dx, float dy) {
                calls.add(dx + "," + dy);
            }

            @Override
            public void onComplete() {
                calls.add("done");
            }
        });
        assertTrue(fling.update(null, 500));
        assertEquals(Arrays.asList("20.0,-40.0"), calls);
        assertTrue(fling.update(null, 1000)); // x has slowed to the threshold, y has not
        assertFalse(fling.update(null, 1000));
        assertEquals(Arrays.asList("20.0,-40.0", "20.0,-40.0", "10.0,-20.0", "done"), calls);
    }
}
