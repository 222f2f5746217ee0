/*
 * Drives the points wallet as the member: the balances, recharge orders paid in one of four ways
 * picked in NiceChooser2, the history list, and the bank payment page. topUp types the amount,
 * saves it and picks a way by index; the tests use 0 for Alipay, 1 for WeChat, 2 for the bank page
 * and 3 for a member card. The server's rechargeOrders, users and vipCards tables are then
 * checked. Only the member-card way moves money here; after the other three, the balance is
 * unchanged.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import com.alibaba.fastjson.JSONObject;
import com.fenrizo.ui.NiceChooser2;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import com.selvorix.marketforbuyer.wxapi.WXPayEntryActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J21: points wallet: balances, top-up by Alipay, WeChat, bank page or member card, history. */
public class GoodBeanTest extends AppTest {

    /** Tops up money on the wallet screen and picks the pay way at index in the chooser. */
    private static void topUp(GoodBeanActivity a, String money, int index) {
        // Resetting first means getLatestDialog can only find the chooser that this top-up opens,
        // not one left from an earlier call.
        ShadowDialog.reset();
        a.findViewById(R.id.tv_2).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_money)).setText(money);
        pop.findViewById(R.id.save).performClick();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof NiceChooser2));
        AdapterView<?> lv = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The chooser's list is clicked by index alone, with no row view.
        lv.performItemClick(null, index, index);
    }

    /** The list's data rows (without XListView's header and footer). */
    private JSONObject member() {
        return server.find("users", "memid", MEMBER);
    }

    @Test
    public void topUpFromAMemberCardMovesItsBalanceAndShowsInTheHistory() {
        logInMember();
        GoodBeanActivity a = start(GoodBeanActivity.class);
        // nb is the sum of nb_1 and nb_2: 500.00 + 120.00 shows as 620.0.
        assertTrue(until(() -> "500.00".equals(text(a, R.id.nb_1))));
        assertEquals("120.00", text(a, R.id.nb_2));
        assertEquals("620.0", text(a, R.id.nb));

        topUp(a, "30", 3);
        assertEquals("充值订单已生成", toast());
        // The newest recharge order holds the amount with two decimals: 30 becomes "30.00".
        assertEquals("30.00", server.list("rechargeOrders").getJSONObject(server.list("rechargeOrders").size() - 1).getString("money"));
        VipCardChooseActivity choose = launchNext(VipCardChooseActivity.class);
        ListView lv = (ListView) choose.findViewById(R.id.lv);
        assertTrue(until(() -> rows(lv) == 2));
        // After card row 1 is picked, the member's balance goes from 500.00 to 530.00, and the
        // card's balance reads 170.00.
        lv.performItemClick(null, 1, 1);
        assertTrue(until(choose::isFinishing));
        assertEquals("充值成功", toast());
        assertEquals("530.00", member().getString("balance"));
        assertEquals("170.00", server.find("vipCards", "card_id", "6228480000000001234").getString("balance"));

        a.findViewById(R.id.r2).performClick();
        GoodBeanActivity2 history = launchNext(GoodBeanActivity2.class);
        assertTrue(until(() -> viewWithText(history.findViewById(R.id.lv), "金卡转入 +30.00") != null));
    }

    @Test
    public void aFailedHistoryPageComesWithTheNextLoadAndALinkNoAppOpensIsSkipped() {
        logInMember();
        // The total after the twenty copies of the first log are added is the 22 handed to the
        // shared helper.
        for (int i = 0; i < 20; i++) {
            server.list("walletLogs").add(server.list("walletLogs").get(0));
        }
        VipCardTest.loadMoreAfterAFailure(start(GoodBeanActivity2.class), 22);

        // With activity checking on, starting an intent that no activity resolves throws. The
        // upwrp link must therefore be reported as handled by the web view client.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ETPayWebViewActivity bank = start(ETPayWebViewActivity.class, new Intent().putExtra("url", server.baseUrl()));
        android.webkit.WebView wv = bank.findViewById(R.id.wv_c);
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "upwrp://pay?tn=1"));
    }

    @Test
    public void alipayAndWechatAnswerUnpaidAndTheBankPageGetsTheOrder() {
        logInMember();
        GoodBeanActivity a = start(GoodBeanActivity.class);
        assertTrue(until(() -> "500.00".equals(text(a, R.id.nb_1))));

        topUp(a, "30", 0);
        assertTrue(until(() -> "支付失败".equals(toast())));

        topUp(a, "30", 1);
        WXPayEntryActivity wx = launchNext(WXPayEntryActivity.class);
        assertEquals("支付取消", toast());
        assertFalse(wx.isFinishing());

        topUp(a, "12.5", 2);
        String docno = server.list("rechargeOrders").getJSONObject(server.list("rechargeOrders").size() - 1).getString("docno");
        Intent bank = nextStarted(ETPayWebViewActivity.class);
        String url = bank.getStringExtra("url");
        // 12.5 is sent as tranAmt=1250, in hundredths, and merOrderNum is the newest order's
        // docno.
        assertTrue(url, url.contains("merOrderNum=" + docno + "&") && url.contains("tranAmt=1250&"));
        assertNotNull(start(ETPayWebViewActivity.class, bank).findViewById(R.id.wv_c));

        // After the three top-ups, the balance is still 500.00 and every recharge order has status
        // "0".
        assertEquals("500.00", member().getString("balance"));
        for (Object o : server.list("rechargeOrders")) {
            assertEquals("0", ((JSONObject) o).getString("status"));
        }
    }
}
