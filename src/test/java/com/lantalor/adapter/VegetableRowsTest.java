/*
 * Tests the two fresh-produce adapters away from their screens, placing each in a bare ListView on
 * a BaseFragmentActivity. The cart test builds Good rows by hand and records every
 * OnItemChangedListener call in heard. After each tap it checks both the goods objects and the
 * server's cart. The shop test binds VegetableShop rows and checks distance, delivery range and up
 * to three goods, including a recycled row.
 */
package com.lantalor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.lantalor.entities.Good;
import com.lantalor.entities.VegetableShop;
import com.lantalor.listeners.OnItemChangedListener;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** J33: the fresh-produce rows offered to callers: cart rows and nearby shop rows, in a caller's list. */
public class VegetableRowsTest extends AppTest {

    /**
     * Makes the adapter the whole content of the activity, then calls run(100) before returning,
     * so rows can be read at once.
     */
    private static ListView show(BaseFragmentActivity a, BaseAdapter adapter) {
        ListView lv = new ListView(a);
        lv.setAdapter(adapter);
        a.setContentView(lv);
        run(100);
        return lv;
    }

    /**
     * Builds a cart good priced 4.5 with an image from the test server. Stock is a string, and
     * status Y or N decides whether the row's controls show.
     */
    private static Good good(String parent, String name, int num, String stock, String status) {
        Good g = new Good("", parent, name, num, 4.5f);
        g.setImgurl(server.url("/img/" + parent.toLowerCase() + ".png"));
        g.setStock(stock);
        g.setStatus(status);
        return g;
    }

    private static int visibility(ListView lv, int position, int id) {
        return row(lv, position).findViewById(id).getVisibility();
    }

    @Test
    public void cartRowsKeepTheQuantityInStockTickAndDeleteBelowOne() {
        logInMember();
        BaseFragmentActivity a = start(BaseFragmentActivity.class);
        // The unread count starts at 3, so the delete below can be seen to lower it to 2.
        SharedPreferencesUtils.keepHcCartUnread(a, 3);
        ArrayList<Good> goods = new ArrayList<Good>(Arrays.asList(good("H001", "西红柿 500g", 1, "40", "Y"),
                good("H003", "土鸡蛋 10枚", 2, "2", "Y"), good("H002", "黄瓜 500g", 1, "35", "N")));
        Good tomato = goods.get(0), eggs = goods.get(1), cucumber = goods.get(2);
        // The cucumber is set unticked, yet it reads as ticked below, so the adapter ticks N rows
        // itself.
        cucumber.setIsCheck(false);
        List<String> heard = new ArrayList<String>();
        VegetableCartAdapter adapter = new VegetableCartAdapter(a, goods, new OnItemChangedListener() {
            public void onItemCheckChanged(int position, boolean isChecked) {
                heard.add("check " + position + " " + isChecked);
            }

            public void onItemChanged(int position) {
                heard.add("changed " + position);
            }

            public void onItemDel() {
                heard.add("del");
            }
        });
        ListView lv = show(a, adapter);
        assertEquals("西红柿 500g", text(row(lv, 0), R.id.tv_name));

        // + within the stock, and refused at it
        row(lv, 0).findViewById(R.id.tvp).performClick();
        run(100);
        assertEquals(2, tomato.getNum());
        assertEquals("2", text(row(lv, 0), R.id.tvn));
        assertEquals("changed 0", heard.get(heard.size() - 1));
        // The eggs are at num 2 with stock 2, so "+" is refused with a toast and num stays 2.
        row(lv, 1).findViewById(R.id.tvp).performClick();
        assertEquals("数量超出范围", toast());
        assertEquals(2, eggs.getNum());

        // an "N" row hides its controls and is ticked; the tick area toggles; tick all changes only "Y" rows
        assertEquals(View.INVISIBLE, visibility(lv, 2, R.id.tvp));
        // The N row's "+" and tick area are hidden as INVISIBLE, which keeps their space.
        assertEquals(View.INVISIBLE, visibility(lv, 2, R.id.rl_cb));
        assertEquals(View.VISIBLE, visibility(lv, 1, R.id.tvm));
        assertTrue(cucumber.isCheck());
        row(lv, 1).findViewById(R.id.rl_cb).performClick();
        assertFalse(eggs.isCheck());
        assertEquals("check 1 false", heard.get(heard.size() - 1));
        // checkAll sets every Y row, and the N cucumber stays ticked whichever value is passed.
        adapter.checkAll(true);
        assertTrue(eggs.isCheck());
        adapter.checkAll(false);
        assertFalse(tomato.isCheck());
        assertFalse(eggs.isCheck());
        assertTrue(cucumber.isCheck());
        run(100);
        // After run, the rebound tomato row's box also shows unticked.
        assertFalse(((CheckBox) row(lv, 0).findViewById(R.id.cb)).isChecked());

        // − down to one, then − at one deletes the good from the cart
        assertNotNull(server.find("cart", "parent", "H001"));
        assertFalse(heard.contains("del"));
        // "−" takes the tomato from 2 to 1. "−" at 1 removes it from the list and the server,
        // lowers unread from 3 to 2 and calls onItemDel.
        row(lv, 0).findViewById(R.id.tvm).performClick();
        assertEquals(1, tomato.getNum());
        row(lv, 0).findViewById(R.id.tvm).performClick();
        assertTrue(until(() -> goods.size() == 2));
        assertNull(server.find("cart", "parent", "H001"));
        assertEquals(2, SharedPreferencesUtils.readHcCartUnread(a));
        assertTrue(heard.contains("del"));   // the rows then bind again, each to its new position
        assertEquals(2, lv.getCount());
        assertEquals("土鸡蛋 10枚", text(row(lv, 0), R.id.tv_name));
    }

    /**
     * Each goods string is image:price, split on the colon into the paturl name and the price.
     */
    private static VegetableShop shop(String name, String distance, String status, String... goods) {
        VegetableShop s = new VegetableShop();
        s.setShopname(name);
        s.setDistance(distance);
        s.setStatus(status);
        s.setImgurl(server.url("/img/s05.png"));
        ArrayList<VegetableShop.HcGood> list = new ArrayList<VegetableShop.HcGood>();
        for (String g : goods) {
            VegetableShop.HcGood h = new VegetableShop.HcGood();
            h.setPrice(g.split(":")[1]);
            h.setPaturl(server.url("/img/" + g.split(":")[0] + ".png"));
            list.add(h);
        }
        s.setHcGoodList(list);
        return s;
    }

    @Test
    public void shopRowsShowDistanceRangeAndUpToThreeGoods() {
        BaseFragmentActivity a = start(BaseFragmentActivity.class);
        // Status 1 rows show black text with no range note. Status 2 rows show gray text and the
        // out-of-range note.
        ListView lv = show(a, new VegetableShopAdapter(a, new ArrayList<VegetableShop>(Arrays.asList(
                shop("菜市馆", "1.2km", "1", "h001:4.5", "h002:3.8", "h003:15.0", "h004:9.9"),
                shop("城南菜场", "8.6km", "2", "h002:3.6"), shop("北门菜站", "2.0km", "1")))));
        int black = a.getResources().getColor(R.color.black), gray = a.getResources().getColor(R.color.gray);

        View in = row(lv, 0);
        assertEquals("距离我1.2km", text(in, R.id.distance));
        assertEquals("", text(in, R.id.far));
        assertEquals(black, ((TextView) in.findViewById(R.id.shopname)).getCurrentTextColor());
        // With four goods, the third slot shows h003's 15.0. There are only three slots, so h004
        // is not shown.
        assertEquals("15.0", text(in, R.id.tv_3));
        assertEquals(View.VISIBLE, in.findViewById(R.id.iv_3).getVisibility());

        View out = row(lv, 1);
        assertEquals("城南菜场", text(out, R.id.shopname));
        assertEquals("不在配送范围", text(out, R.id.far));
        assertEquals(gray, ((TextView) out.findViewById(R.id.distance)).getCurrentTextColor());
        assertEquals("3.6", text(out, R.id.tv_1));
        // One good fills slot 1, and the slots after it are hidden.
        assertEquals(View.INVISIBLE, out.findViewById(R.id.tv_2).getVisibility());
        assertEquals(View.INVISIBLE, out.findViewById(R.id.iv_3).getVisibility());

        // a shop with no goods, bound to the recycled row of the first, shows none of its goods
        View none = lv.getAdapter().getView(2, in, lv);
        assertEquals("北门菜站", text(none, R.id.shopname));
        // The first slot is cleared to empty text instead of keeping 4.5 from the recycled row.
        assertEquals("", text(none, R.id.tv_1));
        assertEquals(View.INVISIBLE, none.findViewById(R.id.tv_3).getVisibility());
    }
}
