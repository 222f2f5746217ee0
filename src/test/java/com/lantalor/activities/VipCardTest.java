/*
 * Covers the member card screens against the fake server's vipCards, users and masterCards data:
 * list and detail, card password changes, moving card balances into the wallet, paying from the
 * wallet onto one chosen card, and the master card. Balances and passwords are read straight from
 * the server to check what each action changed. Chooser screens return their picks through a
 * result that the test hands back to the caller itself. loadMoreAfterAFailure is shared by three
 * screens that page their lists 20 rows at a time.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import com.selvorix.marketforbuyer.server.ShopServer;
import org.junit.Test;

/** J22: member cards: list, detail, moving balances to the wallet and back, card passwords, master card. */
public class VipCardTest extends AppTest {
    /**
     * The two seeded cards; the screens show them by their last four digits, as 金卡(1234) and
     * 银卡(5678).
     */
    private static final String GOLD = "6228480000000001234";
    private static final String SILVER = "6228480000000005678";

    /**
     * Reads the server's stored balance, so transfers are checked by what they changed, not by
     * what the screen shows.
     */
    private String balance(String card) {
        return server.find("vipCards", "card_id", card).getString("balance");
    }

    private String wallet() {
        return server.find("users", "memid", MEMBER).getString("balance");
    }

    /** Loads the screen's second page while the network is down, then again: all rows show. */
    static void loadMoreAfterAFailure(Activity a, int all) {
        // Expects a first page of 20 rows; the last adapter item is the load-more footer, built
        // fresh with getView.
        ListView lv = (ListView) a.findViewById(R.id.lv);
        assertTrue(until(() -> rows(lv) == 20));
        android.view.View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        // Port 1 on localhost refuses connections, so the footer's request fails; toasts are reset
        // first so the wait only sees the failure's new toast.
        System.setProperty("server.url", "http://127.0.0.1:1");
        org.robolectric.shadows.ShadowToast.reset();
        footer.performClick();
        assertTrue(until(() -> toast() != null));
        // With the real URL back, the second tap fetches the page that failed, and the list
        // reaches all rows.
        System.setProperty("server.url", server.baseUrl());
        footer.performClick();
        assertTrue(until(() -> rows(lv) == all));
    }

    /**
     * Fills both password fields, et1 and et2, then taps ok; callers check the toast or the server
     * afterwards.
     */
    private static void type(Activity a, String pwd1, String pwd2) {
        ((TextView) a.findViewById(R.id.et1)).setText(pwd1);
        ((TextView) a.findViewById(R.id.et2)).setText(pwd2);
        a.findViewById(R.id.ok).performClick();
    }

    @Test
    public void cardListDetailAndPasswordChange() {
        logInMember();
        VipCardActivity list = start(VipCardActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv);
        assertTrue(until(() -> rows(lv) == 2));
        assertNotNull(viewWithText(lv, "余额：50.00"));
        // Position 2 opens SILVER's detail, whose fields show 50.00, 80.00 and 30.00 and whose
        // list holds a -30.00 record.
        lv.performItemClick(null, 2, 2);
        VipCardDetailActivity detail = launchNext(VipCardDetailActivity.class);
        assertTrue(until(() -> "50.00".equals(text(detail, R.id.tv_1))));
        assertEquals("80.00", text(detail, R.id.tv_2));
        assertEquals("30.00", text(detail, R.id.tv_3));
        assertEquals(SILVER, text(detail, R.id.tv_4));
        assertTrue(until(() -> viewWithText(detail.findViewById(R.id.lv), "-30.00") != null));

        detail.findViewById(R.id.itv_2).performClick();
        VipCardPwdChangeActivity change = launchNext(VipCardPwdChangeActivity.class);
        assertEquals(SILVER, text(change, R.id.card_num));
        // A valid pair closes the screen, and the server then holds the new password hashed twice.
        type(change, "654321", "654321");
        assertTrue(until(change::isFinishing));
        assertEquals("修改成功", toast());
        assertEquals(ShopServer.md5(ShopServer.md5("654321")), server.find("vipCards", "card_id", SILVER).getString("password"));
    }

    @Test
    public void aPageThatFailedToLoadComesWithTheNextLoad() {
        logInMember();
        JSONObject gold = server.find("vipCards", "card_id", GOLD);
        // Adds 20 copies of GOLD, card numbers 6228480000000001210 to 6228480000000001229, making
        // 22 cards. It also copies GOLD's first node entry 20 times, making 21. At 20 rows a page,
        // each screen below needs a second page.
        for (int i = 10; i < 30; i++) {
            JSONObject c = (JSONObject) gold.clone();
            c.put("card_id", "62284800000000012" + i);
            server.list("vipCards").add(c);
            gold.getJSONArray("node").add(gold.getJSONArray("node").get(0));
        }
        loadMoreAfterAFailure(start(VipCardActivity.class), 22);
        // The same footer routine covers the card chooser opened with flag 1 and GOLD's detail,
        // whose list grows to 21 from the copied node entries.
        loadMoreAfterAFailure(start(VipCardChooseActivity.class, new Intent().putExtra("flag", "1")), 22);
        loadMoreAfterAFailure(start(VipCardDetailActivity.class, new Intent().putExtra("id", GOLD).putExtra("card_num", GOLD)), 21);
    }

    @Test
    public void cardPasswordsMustBeTwoEqualSixDigitEntries() {
        logInMember();
        String before = server.find("vipCards", "card_id", GOLD).getString("password");
        VipCardPwdChangeActivity change = start(VipCardPwdChangeActivity.class, new Intent().putExtra("card_num", GOLD));
        // The first three mistakes are toasted at once and asserted without waiting; the non-digit
        // pair is awaited with until.
        type(change, "12345", "12345");
        assertEquals("请输入六位密码", toast());
        type(change, "123456", "");
        assertEquals("请确认密码", toast());
        type(change, "123456", "123457");
        assertEquals("两次输入的密码不同", toast());
        type(change, "12345a", "12345a");
        assertTrue(until(() -> "密码须为6位数字".equals(toast())));
        // None of the four attempts may close the screen or change the stored password.
        assertFalse(change.isFinishing());
        assertEquals(before, server.find("vipCards", "card_id", GOLD).getString("password"));
    }

    @Test
    public void movingTheChosenCardsToTheWalletChangesBoth() {
        logInMember();
        VipCardActivity list = start(VipCardActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv);
        assertTrue(until(() -> rows(lv) == 2));
        list.findViewById(R.id.itv_2).performClick();
        Intent asked = nextStarted(VipCardChooseActivity2.class);
        VipCardChooseActivity2 choose = start(VipCardChooseActivity2.class, asked);
        ListView clv = (ListView) choose.findViewById(R.id.lv);
        assertTrue(until(() -> rows(clv) == 2));
        // tv_cb selects both cards, and done moves 200.00 from GOLD and 50.00 from SILVER: 250.00
        // takes the wallet from 500.00 to 750.00 and leaves both cards at 0.00.
        choose.findViewById(R.id.tv_cb).performClick();
        choose.findViewById(R.id.done).performClick();
        assertTrue(until(choose::isFinishing));
        assertEquals("已转出250.00元到钱包", toast());
        assertEquals("750.00", wallet());
        assertEquals("0.00", balance(GOLD));
        assertEquals("0.00", balance(SILVER));

        // Robolectric does not deliver the chooser's result here, so it is handed to the list,
        // which must reload and show the zero balances.
        shadowOf(list).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertTrue(until(() -> viewWithText(lv, "余额：50.00") == null && viewWithText(lv, "余额：0.00") != null));

        // nothing left to move
        VipCardChooseActivity2 again = start(VipCardChooseActivity2.class);
        ListView alv = (ListView) again.findViewById(R.id.lv);
        assertTrue(until(() -> rows(alv) == 2));
        // Position 1 picks one card, now empty, so done is refused and the wallet stays at 750.00.
        alv.performItemClick(null, 1, 1);
        again.findViewById(R.id.done).performClick();
        assertTrue(until(() -> "所选会员卡没有余额".equals(toast())));
        assertEquals("750.00", wallet());
    }

    @Test
    public void walletToAChosenCard() {
        logInMember();
        ToVipCardActivity to = start(ToVipCardActivity.class);
        // The screen preselects GOLD until another card is chosen.
        assertTrue(until(() -> "金卡(1234)".equals(text(to, R.id.card_num))));
        to.findViewById(R.id.chooseCard).performClick();
        Intent asked = nextStarted(VipCardChooseActivity.class);
        VipCardChooseActivity choose = start(VipCardChooseActivity.class, asked);
        ListView lv = (ListView) choose.findViewById(R.id.lv);
        assertTrue(until(() -> rows(lv) == 2));
        // Picking position 2 returns SILVER and closes the chooser at once; its result is passed
        // back by hand, as above.
        lv.performItemClick(null, 2, 2);
        assertTrue(choose.isFinishing());
        shadowOf(to).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("银卡(5678)", text(to, R.id.card_num));

        ((TextView) to.findViewById(R.id.money)).setText("600");
        // 600 is more than the 500.00 in the wallet, so it is refused.
        to.findViewById(R.id.ok).performClick();
        assertTrue(until(() -> "余额不足".equals(toast())));
        ((TextView) to.findViewById(R.id.money)).setText("20");
        // 20 leaves 480.00 in the wallet and 70.00 on SILVER, while GOLD keeps 200.00, so only the
        // chosen card changes.
        to.findViewById(R.id.ok).performClick();
        assertTrue(until(to::isFinishing));
        assertEquals("转账成功", toast());
        assertEquals("480.00", wallet());
        assertEquals("70.00", balance(SILVER));
        assertEquals("200.00", balance(GOLD));
    }

    @Test
    public void masterCardAndItsPassword() {
        logInMember();
        NgjVipCardActivity card = start(NgjVipCardActivity.class);
        // The number matches the server's masterCards entry checked below; the date is shown
        // padded with two spaces on each side.
        assertTrue(until(() -> "6228489999000000001".equals(text(card, R.id.tv_num))));
        assertEquals("  2023-05-20  ", text(card, R.id.tv_date));
        card.findViewById(R.id.itv_2).performClick();
        NgjVipCardPwdChangeActivity change = launchNext(NgjVipCardPwdChangeActivity.class);
        // A mismatched pair is refused before the matching one is accepted and stored hashed
        // twice.
        type(change, "111111", "111112");
        assertEquals("两次输入的密码不同", toast());
        type(change, "111111", "111111");
        assertTrue(until(change::isFinishing));
        JSONObject m = server.find("masterCards", "cardId", "6228489999000000001");
        assertEquals(ShopServer.md5(ShopServer.md5("111111")), m.getString("password"));
    }
}
