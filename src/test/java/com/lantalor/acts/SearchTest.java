/*
 * Tests the mall search pair. SearchActivityHP takes the keyword and keeps a history in shared
 * preferences, then launches SearchActivityHP2 to list the hits. The tests read the history string
 * straight from preferences and switch between goods and shops through the popup menu. They also
 * open hits to check which detail screen follows and with which extras. The third test runs as a
 * guest, with no logInMember call.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J14: search the mall for goods or shops, with history; open a result. */
public class SearchTest extends AppTest {

    /**
     * Starts the search screen with empty menuid and city extras and types the keyword into the
     * auto field. The search itself is left to the caller's button click.
     */
    private static SearchActivityHP search(String keyword) {
        SearchActivityHP s = start(SearchActivityHP.class, new Intent().putExtra("menuid", "").putExtra("city", ""));
        ((EditText) s.findViewById(android.support.design.R.id.auto)).setText(keyword);
        return s;
    }

    /**
     * Reads the raw history2 string. Each keyword is stored followed by a comma, so one search
     * gives "油,". An absent or cleared history reads as the empty default.
     */
    private static String history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.selvorix.marketforbuyer", Context.MODE_PRIVATE)
                .getString("history2", "");
    }

    @Test
    public void searchingGoodsListsTheHitsKeepsTheKeywordAndOpensAGood() {
        logInMember();
        SearchActivityHP s = search("油");
        s.findViewById(R.id.btn_search).performClick();
        SearchActivityHP2 r = launchNext(SearchActivityHP2.class);
        assertEquals("油,", history());
        // The search screen's own list shows the saved keyword as its first item.
        assertEquals("油", ((ListView) s.findViewById(R.id.lv)).getAdapter().getItem(0));
        ListView lv = (ListView) r.findViewById(R.id.lv);
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3));   // header, G002, footer (G006 is off the shelf)
        clickRow(lv, 1);
        // The good's detail URL ends with its shop and parent ids.
        assertTrue(nextStarted(GoodDetailForWebActivity.class).getStringExtra("mUrl").endsWith("&shop=S01&parent=G002"));
    }

    @Test
    public void anEmptyKeywordIsRefusedShopsAreSearchedAndHistoryClears() {
        logInMember();
        // The keyword is only two spaces, yet it is refused with a toast and no screen starts, so
        // blank input counts as empty.
        SearchActivityHP s = search("  ");
        s.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入关键字", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        s.findViewById(R.id.choose).performClick();
        View shops = viewWithText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "店铺");
        // The "店铺" label may sit inside a clickable row. Climbing parents until one has a click
        // listener finds the view to click.
        while (!shops.hasOnClickListeners()) {
            shops = (View) shops.getParent();
        }
        shops.performClick();
        ((EditText) s.findViewById(android.support.design.R.id.auto)).setText("积分");
        s.findViewById(R.id.btn_search).performClick();
        SearchActivityHP2 r = launchNext(SearchActivityHP2.class);
        ListView lv = (ListView) r.findViewById(R.id.lv);
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4));   // S03, S04
        // Clicking row 2 opens the shop screen for S04.
        clickRow(lv, 2);
        assertEquals("S04", nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));

        ListView hist = (ListView) s.findViewById(R.id.lv);
        assertEquals("积分,", history());
        // The last adapter item is the history footer. Clicking it empties history2, and the
        // footer then reads that there are no records.
        View footer = hist.getAdapter().getView(hist.getAdapter().getCount() - 1, null, hist);
        footer.performClick();
        assertEquals("", history());
        assertEquals("暂无搜索记录", ((TextView) footer.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aNewIntentsZoneAndCityAreSearchedAndAGuestLogsInForAGood() {
        SearchActivityHP s = search("油");
        // onNewIntent replaces the zone and city, and the next search passes these new values on
        // to the result screen.
        s.onNewIntent(new Intent().putExtra("menuid", "0205").putExtra("city", "北京市"));
        s.findViewById(R.id.btn_search).performClick();
        Intent i = nextStarted(SearchActivityHP2.class);
        assertEquals("0205", i.getStringExtra("menuid"));
        assertEquals("北京市", i.getStringExtra("city"));
        ListView lv = (ListView) start(SearchActivityHP2.class, i).findViewById(R.id.lv);
        assertTrue(until(() -> rows(lv) == 1));
        // As a guest, opening a good goes to the login screen instead of a detail screen.
        clickRow(lv, 1);
        nextStarted(com.lantalor.activities.LoginActivity.class);
    }
}
