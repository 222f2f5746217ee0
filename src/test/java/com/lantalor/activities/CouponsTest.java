/*
 * Adds twelve copies of coupon T01 to the server table, then checks that the coupon list loads the
 * coupons a page at a time and that tapping a row opens the rules page.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.alibaba.fastjson.JSONObject;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import org.junit.Test;

/** J20: my coupons, paged, from the server. */
public class CouponsTest extends AppTest {

    @Test
    public void myCouponsArePagedFromTheServer() {
        logInMember();
        for (int i = 0; i < 12; i++) {
            JSONObject c = (JSONObject) server.find("coupons", "ticket_id", "T01").clone();
            c.put("ticket_id", "N" + i);
            server.list("coupons").add(c);
        }
        CouponsActivity a = start(CouponsActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.lv);
        int extra = 3;                                                     // list header, rules header, footer
        // The first page brings 15 coupons and the load-more footer adds one more, 16 in all;
        // extra covers the list's non-coupon rows.
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 15 + extra));
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();   // load more
        assertTrue(until(() -> lv.getAdapter().getCount() == 16 + extra));
        clickRow(lv, 1);
        assertEquals("使用规则", nextStarted(com.fenrizo.ui.Html5Activity.class).getStringExtra("title"));
    }
}
