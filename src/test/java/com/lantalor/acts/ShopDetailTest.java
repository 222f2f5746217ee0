/*
 * Checks the shop screen against the in-test server. For a logged-in member it checks the cart
 * badge, the goods list and its "+" button. For a guest it checks the redirects to login. The
 * badge text and the server's cart entries are read together, so each add is seen both on screen
 * and on the server. The guest test also empties the shop on the server and refreshes, to see that
 * old rows go away.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.lantalor.activities.LoginActivity;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import org.junit.Test;

/** J15: a shop's goods; "+" adds a good to the server's cart and the badge counts it. */
public class ShopDetailTest extends AppTest {

    /**
     * Opens the shop screen with a shop id as its only extra.
     */
    private static ShopDetailActivity shop(String id) {
        return start(ShopDetailActivity.class, new Intent().putExtra("shopId", id));
    }

    @Test
    public void plusAddsTheGoodToTheCartAndTheBadgeCountsIt() {
        logInMember();
        ShopDetailActivity a = shop("S01");
        TextView badge = (TextView) a.findViewById(R.id.tvn);
        ListView lv = (ListView) a.findViewById(R.id.lv1);
        // Waits for both the badge and the goods list. The member's cart badge starts at 3.
        assertTrue(until(() -> "3".equals(badge.getText().toString()) && lv.getAdapter() != null));
        assertEquals("东门粮油店", ((TextView) a.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals(5, lv.getAdapter().getCount());                  // G001, G002, G005 (G006 is off the shelf)
        // After one "+" on G001, the badge moves from 3 to 4 and the server holds num 3 for G001.
        row(lv, 1).findViewById(R.id.addcar).performClick();
        assertTrue(until(() -> "4".equals(badge.getText().toString())));
        assertEquals(3, server.find("cart", "parent", "G001").getIntValue("num"));
        // The cart icon passes the shop id on to the cart screen.
        a.findViewById(R.id.ivv).performClick();
        assertEquals("S01", nextStarted(CartActivity2.class).getStringExtra("shopId"));
    }

    @Test
    public void aGuestIsSentToLogInForTheCartOrAGoodAndAnEmptiedShopShowsNoGoods() {
        ShopDetailActivity a = shop("S02");
        ListView lv = (ListView) a.findViewById(R.id.lv1);
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4));
        // A guest's badge reads 0.
        assertEquals("0", ((TextView) a.findViewById(R.id.tvn)).getText().toString());
        a.findViewById(R.id.rl_bottom).performClick();
        nextStarted(LoginActivity.class);
        clickRow(lv, 1);
        nextStarted(LoginActivity.class);
        for (Object g : server.list("goods")) {                       // S02's goods leave the shelf
            if ("S02".equals(((JSONObject) g).getString("shop"))) {
                ((JSONObject) g).put("bl_valid", "N");
            }
        }
        // After the refresh, with every S02 good marked bl_valid N, the list holds two items and
        // none has an add button, and the empty view shows.
        a.onRefresh();
        assertTrue(until(() -> lv.getCount() == 2 && lv.findViewById(R.id.addcar) == null));   // no stale rows
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
    }
}
