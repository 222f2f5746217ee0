/*
 * Walks the delivery-address screens as the logged-in member against the test server: the list
 * reached from settings, adding with phone validation, editing, deleting, and choosing an address
 * for an order. Each step is checked both on the screen's rows and in the server's addresses
 * table. The test starts each screen itself from the intent the previous one started, and hands
 * results back with receiveResult. Row numbers start at 1: row(lv, 3) is the last of three.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.alibaba.fastjson.JSONObject;
import com.lantalor.acts.ModifyAddressActivity;
import com.lantalor.acts.OrderActivity2;
import com.lantalor.entities.Good;
import com.lantalor.entities.MyAddress;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J11: delivery addresses: list, add, edit, delete; choose one for an order. */
public class AddressTest extends AppTest {

    /**
     * Counts the server addresses whose useroid is "2", the member's; there are two before any
     * change.
     */
    private int serverCount() {
        int n = 0;
        for (Object o : server.list("addresses")) {
            n += "2".equals(((JSONObject) o).getString("useroid")) ? 1 : 0;
        }
        return n;
    }

    /**
     * Fills the form in field order: contact, phone, street address, and the house part that the
     * list shows appended to the street.
     */
    private static void fill(Activity a, String contact, String tel, String address, String no) {
        ((EditText) a.findViewById(R.id.et_1)).setText(contact);
        ((EditText) a.findViewById(R.id.et_2)).setText(tel);
        ((EditText) a.findViewById(R.id.et_3)).setText(address);
        ((EditText) a.findViewById(R.id.et_4)).setText(no);
    }

    @Test
    public void addEditAndDeleteAddresses() {
        logInMember();
        start(SettingActivity.class).findViewById(R.id.r3).performClick();
        MyAddressActivity my = launchNext(MyAddressActivity.class);
        ListView lv = (ListView) my.findViewById(R.id.lv);
        // The list fills from the server reply, so the row count is polled with until.
        assertTrue(until(() -> rows(lv) == 2));
        assertEquals("西城区长安街8号2号楼101", text(row(lv, 1), R.id.tv_4));

        my.findViewById(R.id.itv_2).performClick();
        Intent ai = nextStarted(AddAddressActivity.class);
        AddAddressActivity add = start(AddAddressActivity.class, ai);
        fill(add, "李雷", "1380000", "东城区和平里1号", "1门");
        add.findViewById(R.id.btn_ok).performClick();
        // A seven-digit phone is refused with a toast, and the same form stays open for the
        // corrected attempt.
        assertEquals("请输入正确的手机号", toast());
        fill(add, "李雷", "13900000009", "东城区和平里1号", "1门");
        add.findViewById(R.id.btn_ok).performClick();
        assertTrue(until(add::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(3, serverCount());
        // The add screen's OK result is fed back to MyAddressActivity by hand, after which the new
        // address appears as row 3.
        shadowOf(my).receiveResult(ai, Activity.RESULT_OK, null);
        assertTrue(until(() -> rows(lv) == 3));
        assertEquals("李雷", text(row(lv, 3), R.id.tv_1));

        // Row 1 is address A02. Its edit screen shows the house part alone in et_4.
        clickRow(lv, 1);
        Intent mi = nextStarted(ModifyAddressActivity.class);
        ModifyAddressActivity modify = start(ModifyAddressActivity.class, mi);
        assertEquals("修改收货地址", text(modify.getWindow().getDecorView(), R.id.titlebar_title));
        assertEquals("2号楼101", ((EditText) modify.findViewById(R.id.et_4)).getText().toString());
        ((EditText) modify.findViewById(R.id.et_4)).setText("5号楼601");
        modify.findViewById(R.id.btn_ok).performClick();
        assertTrue(until(modify::isFinishing));
        // The edit is checked in the server record found by addseq, and then on the list row as
        // street plus the new house part.
        assertEquals("5号楼601", server.find("addresses", "addseq", "A02").getString("addressno"));
        shadowOf(my).receiveResult(mi, Activity.RESULT_OK, null);
        assertTrue(until(() -> "西城区长安街8号5号楼601".equals(text(row(lv, 1), R.id.tv_4))));

        // The delete needs no result hand-off: the list drops the row itself and the server record
        // is gone.
        row(lv, 1).findViewById(R.id.delete).performClick();
        assertTrue(until(() -> rows(lv) == 2));
        assertEquals("删除成功", toast());
        assertEquals(null, server.find("addresses", "addseq", "A02"));
        assertEquals(2, serverCount());
    }

    /**
     * The order screen starts on the member's default address. Picking row 1 in the chooser
     * returns A02 as a serializable extra, which the order then shows. For shop S01, row 1 is
     * marked out of range and its pick icon is hidden, while row 2 stays pickable.
     */
    @Test
    public void chosenAddressGoesBackToTheOrderAndOutOfRangeOnesCannotBeChosen() {
        logInMember();
        OrderActivity2 order = start(OrderActivity2.class, new Intent().putExtra("list", new ArrayList<Good>())
                .putExtra("shopId", "S05").putExtra("sop_type", "1"));
        assertTrue(until(() -> "东城区东门大街12号3单元502".equals(text(order.getWindow().getDecorView(), R.id.tv_address))));
        order.findViewById(R.id.rl_name).performClick();
        Intent ci = nextStarted(ChooseAddressActivity2.class);
        // The order's shopId reaches the chooser as the "shop" extra.
        assertEquals("S05", ci.getStringExtra("shop"));
        ChooseAddressActivity2 choose = start(ChooseAddressActivity2.class, ci);
        ListView lv = (ListView) choose.findViewById(R.id.lv);
        assertTrue(until(() -> rows(lv) == 2));
        // On this screen iv_edit is the pick control: it finishes the chooser with the address in
        // the result intent.
        row(lv, 1).findViewById(R.id.iv_edit).performClick();
        assertTrue(choose.isFinishing());
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals("A02", ((MyAddress) result.getSerializableExtra("address")).getAddseq());
        shadowOf(order).receiveResult(ci, Activity.RESULT_OK, result);
        assertEquals("西城区长安街8号2号楼101", text(order.getWindow().getDecorView(), R.id.tv_address));

        ChooseAddressActivity2 east = start(ChooseAddressActivity2.class, new Intent().putExtra("shop", "S01"));
        ListView lv2 = (ListView) east.findViewById(R.id.lv);
        assertTrue(until(() -> rows(lv2) == 2));
        assertEquals("不在配送范围", text(row(lv2, 1), R.id.tv_defalut));
        assertEquals(View.INVISIBLE, row(lv2, 1).findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.VISIBLE, row(lv2, 2).findViewById(R.id.iv_edit).getVisibility());
    }

    /**
     * Pressing back on the first delete's dialog lets the second delete go out while the first is
     * still waiting for its reply. Both must still reach the server and leave the list empty.
     */
    @Test
    public void twoQuickDeletesRemoveBothAddresses() {
        logInMember();
        ChooseAddressActivity2 choose = start(ChooseAddressActivity2.class, new Intent().putExtra("shop", "S05"));
        ListView lv = (ListView) choose.findViewById(R.id.lv);
        assertTrue(until(() -> rows(lv) == 2));
        row(lv, 1).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();   // back closes the spinner before the reply
        row(lv, 2).findViewById(R.id.delete).performClick();
        assertTrue(until(() -> serverCount() == 0));
        assertTrue(until(() -> rows(lv) == 0));
    }
}
