/*
 * Tests my orders against three seeded orders on the fake server, one each for UNPAID, SHIPPED and
 * DONE. The tests drive paging, the row buttons that pay, cancel, confirm, refund and delete, the
 * detail screens and the pay password popup. Rows are found by docno through orderRow, and buttons
 * by their text through tap. Order state and balance are then read back from the server. Most
 * tests open the list through openList. Payments start from a 500.00 balance, so paying UNPAID's
 * 108.90 leaves 391.10.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.fenrizo.ui.KDWebViewActivity;
import com.lantalor.activities.SetPayPasswordHtml5Activity;
import com.lantalor.entities.Order;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J18: my orders: list, detail, cancel, delete, confirm receipt, refund, pay with balance and pay password, logistics. */
public class OrderListTest extends AppTest {

    /**
     * UNPAID starts in state 0; in the list SHIPPED offers receipt confirmation and DONE offers
     * deletion.
     */
    private static final String UNPAID = "D20240301001";
    private static final String SHIPPED = "D20240220002";
    private static final String DONE = "D20240110003";

    /** The row the list shows for docno (null when it lists no such order). */
    static View orderRow(android.app.Activity a, String docno) {
        BaseAdapter ad = rows(a);
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (((Order) ad.getItem(i)).getDocno().equals(docno)) {
                return ad.getView(i, null, (ListView) a.findViewById(R.id.lv));
            }
        }
        return null;
    }

    /**
     * Fails with the missing text instead of a NullPointerException when no view under root shows
     * it.
     */
    static void tap(View root, String text) {
        View b = viewWithText(root, text);
        assertNotNull("no " + text, b);
        b.performClick();
    }

    /** Types the pay password into the popup that the screen opened and saves it. */
    static void typePayPassword(String pwd) {
        // Waits until the application's newest popup is showing before typing into its pwd field
        // and saving.
        assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pw.getContentView().findViewById(R.id.pwd)).setText(pwd);
        pw.getContentView().findViewById(R.id.save).performClick();
    }

    /**
     * Returns null once the server holds no such order, which is how deletion is checked.
     */
    private String state(String docno) {
        JSONObject o = server.find("orders", "docno", docno);
        return o == null ? null : o.getString("state");
    }

    private String balance() {
        return server.find("users", "memid", MEMBER).getString("balance");
    }

    /**
     * Logs in, opens the list and waits for exactly that many items.
     */
    private OrderListActivity2 openList(int orders) {
        logInMember();
        OrderListActivity2 a = start(OrderListActivity2.class);
        assertTrue(until(() -> rows(a) != null && rows(a).getCount() == orders));
        return a;
    }

    @Test
    public void listShowsTheOrdersAndPaysOneWithTheBalance() {
        OrderListActivity2 a = openList(3);
        View r = orderRow(a, UNPAID);
        assertEquals("订单状态:未支付", ((TextView) r.findViewById(R.id.tv_orderno)).getText().toString());
        assertEquals("108.90", ((TextView) r.findViewById(R.id.tv_price)).getText().toString());
        assertNotNull(viewWithText(r, "取消订单"));
        assertNotNull(viewWithText(orderRow(a, SHIPPED), "确认收货"));
        assertNotNull(viewWithText(orderRow(a, DONE), "删除订单"));

        // Paying 108.90 from 500.00 leaves 391.10, sets state 1 and turns the row's button into
        // the refund button.
        tap(r, "付款");
        typePayPassword(PAY_PWD);
        assertTrue(until(() -> "支付成功".equals(toast())));
        assertEquals("1", state(UNPAID));
        assertEquals("391.10", balance());
        assertTrue(until(() -> viewWithText(orderRow(a, UNPAID), "申请退款") != null));
        // Making the list call throw fails the reload; the toast ends with 500, and the no-data
        // image stays hidden.
        server.on("myOrderList", (p, s) -> { throw new RuntimeException("down"); });
        a.onRefresh();                                              // a failed reload keeps the orders shown
        assertTrue(until(() -> toast().endsWith("500")));
        assertEquals(View.GONE, a.findViewById(R.id.iv_nodata).getVisibility());
    }

    @Test
    public void listLoadsTheNextPage() {
        // 13 copies plus the 3 seeded orders make 16; the first page shows 15, so one more load
        // brings the 16th, DONE-12.
        for (int i = 0; i < 13; i++) {
            JSONObject o = (JSONObject) server.find("orders", "docno", DONE).clone();
            o.put("docno", DONE + "-" + i);
            server.list("orders").add(o);
        }
        OrderListActivity2 a = openList(15);
        a.onLoadMore();
        assertTrue(until(() -> rows(a).getCount() == 16));
        assertNotNull(orderRow(a, DONE + "-12"));
    }

    @Test
    public void wrongPayPasswordOrShortBalanceIsRefused() {
        OrderListActivity2 a = openList(3);
        tap(orderRow(a, UNPAID), "付款");
        // A wrong password is refused first; then a balance of 100.00, below 108.90, is refused
        // even with the right password. Neither attempt changes state 0 or the balance.
        typePayPassword("654321");
        assertTrue(until(() -> "支付密码错误".equals(toast())));

        server.find("users", "memid", MEMBER).put("balance", "100.00");
        tap(orderRow(a, UNPAID), "付款");
        typePayPassword(PAY_PWD);
        assertTrue(until(() -> "余额不足".equals(toast())));
        assertEquals("0", state(UNPAID));
        assertEquals("100.00", balance());
    }

    @Test
    public void cancelConfirmRefundAndDeleteChangeTheOrders() {
        OrderListActivity2 a = openList(3);
        // Cancelling moves UNPAID to state 4 and confirming receipt moves SHIPPED to 3; each row
        // then offers deletion.
        tap(orderRow(a, UNPAID), "取消订单");
        assertTrue(until(() -> "4".equals(state(UNPAID))));
        assertTrue(until(() -> viewWithText(orderRow(a, UNPAID), "删除订单") != null));

        tap(orderRow(a, SHIPPED), "确认收货");
        assertTrue(until(() -> "3".equals(state(SHIPPED))));
        assertTrue(until(() -> viewWithText(orderRow(a, SHIPPED), "删除订单") != null));

        // Deleting DONE removes it from both the list and the server.
        tap(orderRow(a, DONE), "删除订单");
        assertTrue(until(() -> orderRow(a, DONE) == null));
        assertNull(state(DONE));

        // a paid order is refunded after the user confirms; the money goes back
        server.find("orders", "docno", SHIPPED).put("state", "1");
        // The reload picks up SHIPPED's state 1, so its row offers a refund; once confirmed, the
        // refund sets state 5 and returns 51.00, taking the balance from 500.00 to 551.00.
        a.onRefresh();
        assertTrue(until(() -> viewWithText(orderRow(a, SHIPPED), "申请退款") != null));
        tap(orderRow(a, SHIPPED), "申请退款");
        confirm();
        assertTrue(until(() -> "5".equals(state(SHIPPED))));
        assertEquals("551.00", balance());
    }

    @Test
    public void detailShowsTheOrderItsLogisticsAndPaysThroughThePayPage() throws Exception {
        OrderListActivity2 list = openList(3);
        ((ListView) list.findViewById(R.id.lv)).performItemClick(null, 2, 0);   // row 0 is the header
        // Position 2 opens SHIPPED's detail, which shows tracking number YT1000000001; the
        // logistics entry then opens a web view whose URL ends with it.
        OrderDetailActivity2 d = launchNext(OrderDetailActivity2.class);
        assertTrue(until(() -> viewWithText(d.findViewById(R.id.hdt1), SHIPPED) != null));
        assertNotNull(viewWithText(d.findViewById(R.id.hdt8), "YT1000000001"));
        d.findViewById(R.id.itv_2).performClick();
        Intent kd = nextStarted(KDWebViewActivity.class);
        assertTrue(kd.getStringExtra("url").endsWith("YT1000000001"));

        OrderDetailActivity2 u = start(OrderDetailActivity2.class, new Intent().putExtra("docno", UNPAID));
        assertTrue(until(() -> viewWithText(u.findViewById(R.id.ll_btncontainter), "付款") != null));
        // From the unpaid detail, pay opens the pay page instead of a popup; with orderpay swapped
        // for orderpaysave, its URL accepts the posted pwd.
        tap(u.findViewById(R.id.ll_btncontainter), "付款");
        String url = nextStarted(SetPayPasswordHtml5Activity.class).getStringExtra("url");
        // the pay page posts its form, as the web page would
        String page = new OkHttpClient().newCall(new Request.Builder().url(url.replace("/orderpay?", "/orderpaysave?"))
                .post(new FormBody.Builder().add("pwd", PAY_PWD).build()).build()).execute().body().string();
        assertTrue(page, page.contains("支付成功"));
        assertEquals("1", state(UNPAID));
    }

    @Test
    public void bigOrderDetailPaysWithThePayPassword() {
        logInMember();
        String combined = server.find("orders", "docno", UNPAID).getString("totalorder");   // T…
        // totalorder holds the combined order number, and OrderDetailActivity, not the list's
        // detail screen, is opened with it.
        OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("docno", combined));
        assertTrue(until(() -> d.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE));
        // The combined order owes UNPAID's 108.90; paying hides the bottom bar and leaves 391.10,
        // as in the list test.
        assertEquals("应付积分：108.90", ((TextView) d.findViewById(R.id.tv_b4)).getText().toString());
        d.findViewById(R.id.btn_ok).performClick();
        typePayPassword(PAY_PWD);
        assertTrue(until(() -> d.findViewById(R.id.ll_bottom).getVisibility() == View.GONE));
        assertEquals("1", state(UNPAID));
        assertEquals("391.10", balance());
    }
}
