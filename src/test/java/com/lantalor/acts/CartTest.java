/*
 * Exercises the cart for shop S01 with G001 ×2 and G002 ×1: toggling lines, the plus button
 * against stock, deleting a line, clearing, the running total and checkout. Each test opens the
 * cart through cart(), which waits for the list to load. The tests then check the on-screen total
 * together with the server's cart rows. Row positions start at 1 because position 0 is the header.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.lantalor.entities.Good;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import java.util.ArrayList;
import org.junit.Test;

/** J16: the cart: select, quantities, delete, clear, total, check out. */
public class CartTest extends AppTest {

    /**
     * Opens the cart for S01 and waits until the adapter exists and holds its five items.
     */
    static CartActivity2 cart() {
        CartActivity2 c = start(CartActivity2.class, new Intent().putExtra("shopId", "S01"));
        ListView lv = (ListView) c.findViewById(R.id.lv);
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5));   // header, G001 x2, G002 x1, 2 footers
        return c;
    }

    /**
     * Returns the total label's full text, including its 合计： prefix.
     */
    private static String total(CartActivity2 c) {
        return ((TextView) c.findViewById(R.id.tvl)).getText().toString();
    }

    @Test
    public void selectionAndQuantitiesMakeTheTotalAndCheckOutTakesTheChosenLines() {
        logInMember();
        CartActivity2 c = cart();
        ListView lv = (ListView) c.findViewById(R.id.lv);
        assertEquals("合计：148.80", total(c));
        // Plus on G001 makes 3; the total rises by one G001, 39.90, from 148.80 to 188.70, and the
        // server row follows.
        row(lv, 1).findViewById(R.id.tvp).performClick();
        assertEquals("合计：188.70", total(c));
        assertTrue(until(() -> server.find("cart", "parent", "G001").getIntValue("num") == 3));
        // Unchecking G002 leaves 3 × 39.90 = 119.70, so G002 cost 148.80 − 79.80 = 69.00; select
        // all must then be unchecked.
        row(lv, 2).findViewById(R.id.cb).performClick();
        assertEquals("合计：119.70", total(c));
        assertFalse(((CheckBox) ((View) c.findViewById(R.id.tv_cb).getParent()).findViewById(R.id.cb)).isChecked());   // "select all"
        // Deleting after confirmation drops one list item and G002's server row.
        row(lv, 2).findViewById(R.id.iv_del).performClick();
        confirm();
        assertTrue(until(() -> lv.getAdapter().getCount() == 4));
        assertNull(server.find("cart", "parent", "G002"));
        // Checkout passes only the remaining selected line, G001 with quantity 3, to the order
        // screen.
        c.findViewById(R.id.btn).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<Good> lines = (ArrayList<Good>) nextStarted(OrderActivity2.class).getSerializableExtra("list");
        assertEquals(1, lines.size());
        assertEquals("G001", lines.get(0).getParent());
        assertEquals(3, lines.get(0).getNum());
    }

    @Test
    public void plusStopsWhenTheStockHasFallenBelowTheQuantity() {
        logInMember();
        server.find("goods", "parent", "G001").put("stock", "1");   // 2 in the cart
        CartActivity2 c = cart();
        // Stock 1 is below the 2 already in the cart, so plus is refused and the total stays
        // 148.80.
        row((ListView) c.findViewById(R.id.lv), 1).findViewById(R.id.tvp).performClick();
        assertEquals("数量超出范围", toast());
        assertEquals("合计：148.80", total(c));
    }

    @Test
    public void nothingSelectedIsRefusedAndClearingEmptiesTheServersCart() {
        logInMember();
        CartActivity2 c = cart();
        c.findViewById(R.id.tv_cb).performClick();                  // unselect all
        assertEquals("合计：0.00", total(c));
        // With nothing selected checkout is refused; clearing after confirmation deletes S01's
        // server rows and shows the empty view.
        c.findViewById(R.id.btn).performClick();
        assertEquals("请选择至少一件商品", toast());
        c.findViewById(R.id.itv_2).performClick();
        confirm();
        assertTrue(until(() -> c.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE));
        assertEquals("购物车已清空", toast());
        assertNull(server.find("cart", "shop", "S01"));
        assertEquals("H001", server.find("cart", "useroid", "2").getString("parent"));   // another shop's row stays
    }
}
