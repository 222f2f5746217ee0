/*
 * Drives the order confirmation screen end to end against the in-test server. Each test logs in a
 * member, reaches OrderActivity2 through checkOut, acts on the screen, then reads the server's
 * lists to see what was stored. A chooser screen is not started by the order screen in these
 * tests. The test starts it from the intent the order screen asked for, then feeds its result back
 * with receiveResult, so the order screen gets a full round trip. The last test starts the station
 * picker on its own and reads the result it sets.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.alibaba.fastjson.JSONObject;
import com.lantalor.activities.ChooseAddressActivity2;
import com.lantalor.activities.CouponsChooseActivity;
import com.lantalor.entities.MyAddress;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import org.junit.Test;

/** J17: confirm an order: address, coupons, invoice, memo, submit; and the station picker. */
public class OrderTest extends AppTest {

    /**
     * Reaches the order screen from the member's cart. The cart button launches OrderActivity2,
     * and the helper returns only once the coupon label shows its prompt, so callers start from a
     * screen whose coupon line is set.
     */
    private static OrderActivity2 checkOut() {
        CartActivity2 c = CartTest.cart();
        c.findViewById(R.id.btn).performClick();
        OrderActivity2 o = launchNext(OrderActivity2.class);
        assertTrue(until(() -> "请选择优惠券".equals(text(o, R.id.tv_yhq))));
        return o;
    }

    @Test
    public void aCouponAnInvoiceAndAMemoGoWithTheSubmittedOrder() {
        logInMember();
        OrderActivity2 o = checkOut();
        assertEquals("东城区东门大街12号3单元502", text(o, R.id.tv_address));
        assertEquals("商品总价：148.80", text(o, R.id.tv_b2));
        // The coupon row only asks for the chooser. The test starts CouponsChooseActivity itself
        // with that same intent, so the request's extras reach it.
        o.findViewById(R.id.rl_yhq).performClick();
        Intent asked = nextStarted(CouponsChooseActivity.class);
        CouponsChooseActivity ch = start(CouponsChooseActivity.class, asked);
        ListView lv = (ListView) ch.findViewById(R.id.lv);
        // T01, T02 (store-wide) and T03 (the shop's zone 0205) fit 148.80
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5));
        // The order later stores couponid T03!1, so tapping row 3 picks coupon T03.
        row(lv, 3).findViewById(R.id.rel).performClick();
        // From here on every ssCollection2 call throws, so the reload below fails on the server
        // side and its toast ends in 500.
        server.on("ssCollection2", (p, s) -> { throw new RuntimeException("down"); });
        ch.onRefresh();                                             // a failed reload keeps the coupons shown
        assertTrue(until(() -> toast() != null && toast().endsWith("500")));
        // tv_empty stays hidden because the list from the first load is kept after the failed
        // reload.
        assertEquals(View.GONE, ch.findViewById(R.id.tv_empty).getVisibility());
        ch.findViewById(R.id.btn_ok).performClick();
        // Hands the chooser's result code and intent back to the order screen, as if the chooser
        // had finished.
        shadowOf(o).receiveResult(asked, shadowOf(ch).getResultCode(), shadowOf(ch).getResultIntent());
        assertTrue(until(() -> "8.00".equals(text(o, R.id.tv_yhq))));
        // Worked example: 148.80 goods total minus the 8.00 coupon gives 140.80 in points. The
        // same 140.80 is later stored as yfmoney.
        assertEquals("消耗积分：140.80", text(o, R.id.tv_b6));
        // Opening the invoice row and then tapping its yes option is what makes the submitted
        // order carry bill Y.
        o.findViewById(R.id.rl_bill).performClick();
        o.findViewById(R.id.tv_billY).performClick();
        ((EditText) o.findViewById(R.id.et_memo)).setText("请放门口");
        // Submitting opens the order list. The stored order is then read from the first entry of
        // the server's orders list.
        o.findViewById(R.id.btn_ok).performClick();
        nextStarted(OrderListActivity2.class);
        JSONObject order = server.list("orders").getJSONObject(0);
        assertEquals("T03!1", order.getString("couponid"));
        assertEquals("Y", order.getString("bill"));
        assertEquals("请放门口", order.getString("bz"));
        assertEquals("140.80", order.getBigDecimal("yfmoney").toPlainString());
        // The used coupon's surplus drops to 0 and the shop's cart entry is gone, so submitting
        // consumes both.
        assertEquals(0, server.find("coupons", "ticket_id", "T03").getIntValue("surplus"));
        assertEquals(null, server.find("cart", "shop", "S01"));
        assertEquals("下单成功", toast());
    }

    @Test
    public void noAddressIsRefusedAndAChosenAddressIsWhatIsSent() {
        logInMember();
        // With the address list emptied, the order screen opens with no address, and submitting is
        // refused with a toast.
        server.list("addresses").clear();
        OrderActivity2 o = checkOut();
        // The order count is taken before either submit, so the last assert shows that neither
        // attempt added an order.
        int orders = server.list("orders").size();
        o.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择地址", toast());
        o.findViewById(R.id.rl_name).performClick();
        Intent asked = nextStarted(ChooseAddressActivity2.class);
        // The address chooser is asked with the shop id S01 as its shop extra.
        assertEquals("S01", asked.getStringExtra("shop"));
        MyAddress a = new MyAddress();
        a.setAddseq("A02");
        a.setContact("张三");
        a.setTelno(MEMBER);
        a.setAddress("西城区长安街8号");
        a.setAddressno("2号楼101");
        // The server also gets an A02 entry matching the MyAddress handed back. The object in the
        // result intent only reaches the screen.
        server.list("addresses").add(JSONObject.parseObject("{\"addseq\":\"A02\",\"useroid\":\"2\",\"contact\":\"张三\","
                + "\"telno\":\"13800000001\",\"address\":\"西城区长安街8号\",\"addressno\":\"2号楼101\"}"));
        shadowOf(o).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("address", a));
        // The label joins address and addressno with no separator.
        assertEquals("西城区长安街8号2号楼101", text(o, R.id.tv_address));
        o.findViewById(R.id.btn_ok).performClick();
        // This refusal comes back as a toast only after the submit, not at once, so it is awaited
        // with until.
        assertTrue(until(() -> "该地址不在店铺配送范围内".equals(toast())));
        assertEquals(orders, server.list("orders").size());
    }

    @Test
    public void aStationIsPickedAndReturned() {
        logInMember();
        // Started with flag 2. The result code checked below is also 2.
        BusinessAddressActivity b = start(BusinessAddressActivity.class, new Intent().putExtra("flag", "2"));
        ListView lv = (ListView) b.findViewById(R.id.lv);
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5));
        // Clicking row 2 sets the result to station ST2 with its name and finishes the picker.
        clickRow(lv, 2);
        assertEquals(2, shadowOf(b).getResultCode());
        assertEquals("ST2", shadowOf(b).getResultIntent().getStringExtra("id"));
        assertEquals("长安街自提点", shadowOf(b).getResultIntent().getStringExtra("name"));
        assertTrue(b.isFinishing());
    }
}
