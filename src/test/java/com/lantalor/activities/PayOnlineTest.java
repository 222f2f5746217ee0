/*
 * Walks through the bill-payment screens against the server's users and bills lists. The menu
 * opens phone top-up or the list of institutions. Each bill is confirmed in a popup and paid with
 * the pay password, and the member's balance on the server shows the charge. The record list and a
 * record's detail show paid bills. A wrong pay password leaves a bill unpaid. Picking a city
 * through CityPickerActivity changes which institutions are listed and which one the bill goes to.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J25: phone top-up and utility bills paid with the pay password; records and a record's detail. */
public class PayOnlineTest extends AppTest {

    /**
     * Looked up again on each call, so after the ok click payBill finds the password field in
     * whichever popup is now the latest.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Confirms the bill popup (its account line and amount) and pays it with pwd. */
    private static void payBill(String account, String money, String pwd) {
        // Waits until a popup exists and holds the account line, because the bill popup appears
        // asynchronously.
        assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && popup().findViewById(R.id.tv_number) != null));
        assertEquals(account, ((TextView) popup().findViewById(R.id.tv_number)).getText().toString());
        assertEquals(money, ((TextView) popup().findViewById(R.id.tv_money)).getText().toString());
        popup().findViewById(R.id.ok).performClick();
        ((EditText) popup().findViewById(R.id.pwd)).setText(pwd);
        popup().findViewById(R.id.save).performClick();
    }

    private String wallet() {
        return server.find("users", "memid", MEMBER).getString("balance");
    }

    @Test
    public void phoneAndWaterBillsArePaidAndListed() {
        logInMember();
        PayOnlineActivity menu = start(PayOnlineActivity.class);
        ListView items = (ListView) menu.findViewById(R.id.lv);
        items.performItemClick(null, 0, 0);
        PayOnlineActivity1 phone = launchNext(PayOnlineActivity1.class);
        assertEquals(MEMBER, text(phone, R.id.phonenumber));
        phone.findViewById(R.id.tv_2).performClick();
        payBill("手机号码：" + MEMBER, "20.00", PAY_PWD);
        assertTrue(until(() -> "缴费成功".equals(toast())));
        // The balance starts at 500.00, so a 20.00 top-up leaves 480.00.
        assertEquals("480.00", wallet());

        items.performItemClick(null, 1, 1);
        PayOnlineActivity2 institutions = launchNext(PayOnlineActivity2.class);
        ListView lv = (ListView) institutions.findViewById(R.id.lv);
        assertTrue(until(() -> rows(lv) == 1));
        assertNotNull(viewWithText(lv, "北京市自来水公司"));
        assertNotNull(viewWithText(institutions.findViewById(R.id.itv_2), "北京"));
        lv.performItemClick(null, 1, 1);
        PayOnlineActivity3 water = launchNext(PayOnlineActivity3.class);
        ((EditText) water.findViewById(R.id.et_1)).setText("0101-77");
        ((EditText) water.findViewById(R.id.et_2)).setText("35.5");
        water.findViewById(R.id.ok).performClick();
        payBill("缴费账号：0101-77", "35.5", PAY_PWD);
        // 480.00 minus 35.5 gives 444.50; the detail screen shows the amount with two decimals, as
        // 35.50.
        assertTrue(until(() -> "444.50".equals(wallet())));
        assertEquals("缴费成功", toast());

        menu.findViewById(R.id.itv_2).performClick();
        PayOnlineRecordActivity records = launchNext(PayOnlineRecordActivity.class);
        ListView rlv = (ListView) records.findViewById(R.id.lv);
        assertTrue(until(() -> rows(rlv) == 3));
        rlv.performItemClick(null, 1, 1);
        PayOnlineRecordDatailActivity detail = launchNext(PayOnlineRecordDatailActivity.class);
        assertTrue(until(() -> "35.50".equals(text(detail, R.id.tv_1))));
        assertEquals("北京市自来水公司", text(detail, R.id.tv_2));
        assertEquals("0101-77", text(detail, R.id.tv_3));
        assertEquals("成功", text(detail, R.id.tv_6));
    }

    @Test
    public void aWrongPayPasswordLeavesTheBillUnpaid() {
        logInMember();
        PayOnlineActivity1 phone = start(PayOnlineActivity1.class);
        ((EditText) phone.findViewById(R.id.phonenumber)).setText("1380000");
        phone.findViewById(R.id.tv_1).performClick();
        assertEquals("请输入正确的手机号码", toast());
        ((EditText) phone.findViewById(R.id.phonenumber)).setText("13900000009");
        phone.findViewById(R.id.tv_1).performClick();
        // 000000 is not the pay password, so the bill is stored with paid "0" and the balance
        // stays at 500.00.
        payBill("手机号码：13900000009", "10.00", "000000");
        assertTrue(until(() -> "支付密码错误".equals(toast())));
        JSONObject bill = server.list("bills").getJSONObject(0);
        assertEquals("0", bill.getString("paid"));
        assertEquals("500.00", wallet());

        PayOnlineRecordActivity records = start(PayOnlineRecordActivity.class);
        ListView rlv = (ListView) records.findViewById(R.id.lv);
        // The unpaid bill still appears as a single record.
        assertTrue(until(() -> rows(rlv) == 1));
    }

    @Test
    public void theLocatedOrPickedCityChoosesTheInstitutionsAndABillGoesToThePickedOne() {
        logInMember();
        // At first the institutions come from the located city, before any city has been picked.
        PayOnlineActivity2 institutions = start(PayOnlineActivity2.class, new Intent().putExtra("type", "c2680"));
        ListView lv = (ListView) institutions.findViewById(R.id.lv);
        assertTrue(until(() -> viewWithText(lv, "北京市电力公司") != null));   // the located city
        assertNotNull(viewWithText(institutions.findViewById(R.id.itv_2), "北京"));

        for (int picked : new int[] {2, 1}) {   // 广州市: no institutions; then 上海市
            institutions.findViewById(R.id.itv_2).performClick();
            Intent asked = nextStarted(CityPickerActivity.class);
            CityPickerActivity picker = start(CityPickerActivity.class, asked);
            ((ListView) picker.findViewById(R.id.lv)).performItemClick(null, picked, picked);
            // The picker's result code and intent are handed back through receiveResult, together
            // with the intent that asked for them.
            shadowOf(institutions).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            if (picked == 2) {
                // The empty city shows no rows and makes the empty-list text visible.
                assertTrue(until(() -> rows(lv) == 0));
                assertEquals(View.VISIBLE, institutions.findViewById(R.id.textView).getVisibility());
            }
        }
        assertTrue(until(() -> viewWithText(lv, "上海市电力公司") != null));
        run(1500);   // the located city no longer comes back
        assertNotNull(viewWithText(institutions.findViewById(R.id.itv_2), "上海市"));
        lv.performItemClick(null, 1, 1);
        PayOnlineActivity3 bill = launchNext(PayOnlineActivity3.class);
        ((EditText) bill.findViewById(R.id.et_1)).setText("0201-55");
        ((EditText) bill.findViewById(R.id.et_2)).setText("12");
        bill.findViewById(R.id.ok).performClick();
        payBill("缴费账号：0201-55", "12", PAY_PWD);
        // 500.00 minus 12 gives 488.00, and the stored bill names the institution of the picked
        // city.
        assertTrue(until(() -> "488.00".equals(wallet())));
        assertEquals("上海市电力公司", server.list("bills").getJSONObject(0).getString("itemName"));
    }
}
