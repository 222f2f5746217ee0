/*
 * Walks the fresh-produce flow on the in-test server: search by goods or shop name from a
 * position, goods detail, adding to the cart, ordering, paying from the order list, and the order
 * detail. Shared helpers drive the search pair and the order list. The pay sheet's rows and the
 * password entry go through OrderListTest's static helpers. Each step is checked both on screen
 * and in the server's orders, cart and users lists. The last test swaps getHcSearchlist for a
 * handler that can be switched to fail, to see paging resume after a failed load-more.
 */
package com.lantalor.acts;

import static com.lantalor.acts.OrderListTest.orderRow;
import static com.lantalor.acts.OrderListTest.tap;
import static com.lantalor.acts.OrderListTest.typePayPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalor.entities.Good;
import com.lantalor.entities.Shop2;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import com.selvorix.marketforbuyer.server.ShopServer;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J29: fresh produce: search, goods detail, add to its cart, order, order list and pay, order detail. */
public class VegetableTest extends AppTest {

    /**
     * Docno of the one order in the member's list when a test starts.
     */
    private static final String SEED_ORDER = "D20240302004";

    /**
     * Type shopname switches the popup to shops before typing, and any other type keeps goods. lng
     * and lat go in as slong and slat, and the hits' order depends on them.
     */
    private VegetableSearchActivity2 search(String type, String keyword, String lng, String lat) {
        VegetableSearchActivity s = start(VegetableSearchActivity.class,
                new Intent().putExtra("slong", lng).putExtra("slat", lat));
        if ("shopname".equals(type)) {
            s.findViewById(R.id.choose).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((android.view.View) viewWithText(menu.getContentView(), "店铺").getParent()).performClick();
        }
        ((EditText) s.findViewById(R.id.auto)).setText(keyword);
        s.findViewById(R.id.btn_search).performClick();
        VegetableSearchActivity2 r = launchNext(VegetableSearchActivity2.class);
        // Returns once the result list has an adapter, whether or not it has any hits.
        assertTrue(until(() -> rows(r) != null));
        return r;
    }

    private JSONObject order(String docno) {
        return server.find("orders", "docno", docno);
    }

    /**
     * Takes the order list that the last action launched and waits until it shows exactly the
     * given number of orders.
     */
    private VegetableOrderListActivity orderList(int orders) {
        VegetableOrderListActivity l = launchNext(VegetableOrderListActivity.class);
        assertTrue(until(() -> rows(l) != null && rows(l).getCount() == orders));
        return l;
    }

    @Test
    public void searchAddToCartOrderPayAndSeeTheOrder() {
        logInMember();
        VegetableSearchActivity2 hits = search("patName", "西红柿", "116.380", "39.920");
        assertEquals(1, rows(hits).getCount());
        ((ListView) hits.findViewById(R.id.lv)).performItemClick(null, 1, 0);
        VegetableGoodDetailActivity good = launchNext(VegetableGoodDetailActivity.class);
        assertTrue(until(() -> "西红柿 500g".equals(((TextView) good.findViewById(R.id.tv1)).getText().toString())));
        good.findViewById(R.id.btn2).performClick();
        assertTrue(until(() -> server.find("cart", "parent", "H001") != null));
        // The cart stores the count as the string hc, which is 1 after one add.
        assertEquals("1", server.find("cart", "parent", "H001").getString("hc"));

        // the fresh-produce cart hands its goods to the order screen
        ArrayList<Good> goods = new ArrayList<>();
        // Two tomatoes at 4.5 each: 2 × 4.5 = 9.00, the total shown and the yfmoney stored.
        goods.add(new Good("", "H001", "西红柿 500g", 2, 4.5f));
        VegetableOrderActivity o = start(VegetableOrderActivity.class, new Intent().putExtra("list", goods)
                .putExtra("jing", "116.380").putExtra("weidu", "39.920"));
        assertEquals("商品总价：9.00", ((TextView) o.findViewById(R.id.tv_b2)).getText().toString());
        // Submitting opens the order list with two orders, the starting one and this one, and
        // removes H001 from the cart.
        o.findViewById(R.id.btn_ok).performClick();
        VegetableOrderListActivity list = orderList(2);
        assertNull(server.find("cart", "parent", "H001"));
        // The new order is the first entry in the server's orders list.
        String docno = server.list("orders").getJSONObject(0).getString("docno");
        assertEquals("9.00", order(docno).getBigDecimal("yfmoney").setScale(2).toPlainString());

        // Tapping pay opens a sheet showing 9.00. Confirming it leads to the pay password entry.
        tap(orderRow(list, docno), "付款");
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("9.00", ((TextView) sheet.getContentView().findViewById(R.id.tv_money)).getText().toString());
        sheet.getContentView().findViewById(R.id.ok).performClick();
        typePayPassword(PAY_PWD);
        assertTrue(until(() -> "1".equals(order(docno).getString("state"))));
        // Paying 9.00 leaves a balance of 491.00, so the member started with 500.00.
        assertEquals("491.00", server.find("users", "memid", MEMBER).getString("balance"));
        // The row reads as awaiting shipment once the order is in state 1, which shows that the
        // list reloaded after paying.
        assertTrue(until(() -> viewWithText(orderRow(list, docno), "订单状态:待发货") != null));   // the list reloaded

        ((ListView) list.findViewById(R.id.lv)).performItemClick(null, 1, 0);
        VegetableOrderDetailActivity d = launchNext(VegetableOrderDetailActivity.class);
        assertTrue(until(() -> viewWithText(d.findViewById(R.id.hdt1), docno) != null));
        assertNotNull(viewWithText(d.findViewById(R.id.hdt0), "待发货"));
    }

    @Test
    public void wrongPayPasswordIsRefusedThenCancelAndDelete() {
        logInMember();
        VegetableOrderListActivity list = start(VegetableOrderListActivity.class);
        assertTrue(until(() -> rows(list) != null && rows(list).getCount() == 1));
        tap(orderRow(list, SEED_ORDER), "付款");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
        // A wrong password is refused with a toast, and the order stays in state 0.
        typePayPassword("654321");
        assertTrue(until(() -> "支付密码错误".equals(toast())));
        assertEquals("0", order(SEED_ORDER).getString("state"));

        // Cancelling moves the order to state 4 and changes its row's action to delete. Deleting
        // then removes it from both the list and the server.
        tap(orderRow(list, SEED_ORDER), "取消订单");
        assertTrue(until(() -> "4".equals(order(SEED_ORDER).getString("state"))));
        assertTrue(until(() -> viewWithText(orderRow(list, SEED_ORDER), "删除订单") != null));
        tap(orderRow(list, SEED_ORDER), "删除订单");
        assertTrue(until(() -> rows(list).getCount() == 0));
        assertNull(order(SEED_ORDER));
    }

    @Test
    public void searchPutsTheNearestFirstAndFindsShops() {
        // From 116.430, 39.890 good H002 comes first. From 116.410, 39.905 H001 does, so the hits
        // are ordered by distance from the given point.
        VegetableSearchActivity2 hits = search("patName", "500g", "116.430", "39.890");
        assertEquals(2, rows(hits).getCount());
        assertEquals("H002", ((Shop2.Partslist) rows(hits).getItem(0)).getParent());
        hits = search("patName", "500g", "116.410", "39.905");
        assertEquals("H001", ((Shop2.Partslist) rows(hits).getItem(0)).getParent());

        // In shop mode, 菜市 finds one shop, S05, and opening it goes to the shop screen.
        VegetableSearchActivity2 shops = search("shopname", "菜市", "116.410", "39.905");
        assertEquals(1, rows(shops).getCount());
        ((ListView) shops.findViewById(R.id.lv)).performItemClick(null, 1, 0);
        assertEquals("S05", nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));
    }

    @Test
    public void aLoadMoreThatFailedLoadsItsPageNextTime() {
        // Twenty goods, P1 to P20, served 15 per page through ShopServer.page.
        JSONArray all = new JSONArray();
        for (int i = 1; i <= 20; i++) {
            all.add(new JSONObject().fluentPut("shop", "S05").fluentPut("shopname", "菜市馆").fluentPut("parent", "P" + i)
                    .fluentPut("parentname", "青菜 " + i).fluentPut("price", "2.5").fluentPut("imgurl", server.url("/img/h001.png")));
        }
        // A one-element array lets the lambda read a flag that the test changes later.
        boolean[] down = {false};
        server.on("getHcSearchlist", (p, s) -> {
            if (down[0]) {
                throw new RuntimeException("down");
            }
            return ShopServer.ok(ShopServer.page(all, s.intP("page", 1), 15));
        });
        VegetableSearchActivity2 hits = search("patName", "青菜", "116.410", "39.905");
        assertEquals(15, rows(hits).getCount());
        down[0] = true;
        // A failed load-more shows a 500 toast. The next one still fetches page 2: 15 + 5 = 20
        // rows, with P16 at index 15.
        hits.onLoadMore();
        assertTrue(until(() -> String.valueOf(toast()).contains("500")));
        down[0] = false;
        hits.onLoadMore();
        assertTrue(until(() -> rows(hits).getCount() == 20));
        assertEquals("P16", ((Shop2.Partslist) rows(hits).getItem(15)).getParent());
    }
}
