/*
 * Robolectric tests of the online shops screen against a backend that is started before each test
 * and stopped after it. rows() reads the list and keeps only the children that hold a visit
 * button, so the pull-to-refresh list's header and footer views are skipped. rowNames() first
 * waits until that count matches the one expected. search() types into the box and fires the
 * search editor action, which is the same path a keyboard's search key takes.
 */
package diy.auto.com.iauto_diy;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineShopsTest {
    private Backend backend;
    private MenuTaobao screen;

    @Before
    public void start() {
        backend = Backend.start();
        // setup() drives the activity through create, start and resume, so the screen is live and
        // visible before any test touches it.
        screen = Robolectric.buildActivity(MenuTaobao.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** The server's online shops listed, keyword search, "no data", visit opens the web page, back. */
    @Test
    public void listsSearchesVisitsAndGoesBack() {
        // Passing 4 makes rowNames wait for four rows, so the assert sees the whole server list
        // and not a list that is still empty.
        assertEquals(List.of("极速轮毂旗舰店", "潮流改装配件专营店", "途安轮胎商城", "车身贴膜工作室"), rowNames(4));

        search("轮");
        assertEquals(List.of("极速轮毂旗舰店", "途安轮胎商城"), rowNames(2));
        // Index 1 of the filtered rows is the second match, so the visit intent checked next
        // belongs to that shop.
        rows().get(1).findViewById(R.id.btn_visit).performClick();
        Intent visit = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals("http://shop3.example/store/1003", visit.getDataString());

        search("zzz");
        View noData = screen.findViewById(R.id.tv_no_data);
        // An empty result shows as the no-data view appearing and the list hidden; the wait gives
        // the search reply time to arrive.
        Host.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.lv_list).getVisibility());

        screen.findViewById(R.id.llt_back).performClick();
        assertTrue(screen.isFinishing());
    }

    /** A row reused for a shop without a logo keeps no visit link of the shop it showed before. */
    @Test
    public void reusedRowKeepsNoEarlierLink() {
        rowNames(4);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
        View row = rows().get(0);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(3, row, list);
        assertEquals("车身贴膜工作室", ((TextView) row.findViewById(R.id.tv_taobao_shop_name)).getText().toString());
        row.findViewById(R.id.btn_visit).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private void search(String words) {
        EditText box = screen.findViewById(R.id.et_search_centent);
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private List<View> rows() {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only shop rows hold btn_visit, so this drops headers and footers.
            if (list.getChildAt(i).findViewById(R.id.btn_visit) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private List<String> rowNames(int count) {
        Host.idleUntil(() -> rows().size() == count);
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            names.add(((TextView) row.findViewById(R.id.tv_taobao_shop_name)).getText().toString());
        }
        return names;
    }
}
