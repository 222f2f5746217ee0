/*
 * Favourites H001 from its detail screen, checks that the server stores it, then works through the
 * favourites list. Tapping rows there either toasts that a good is off the shelf or opens the web
 * detail, and the row button removes a favourite after confirmation.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import org.junit.Test;

/** J19: favourite a good on its detail screen, list it, open one, remove it. */
public class FavListTest extends AppTest {

    @Test
    public void aFavouriteIsListedOpenedAndRemoved() {
        logInMember();
        VegetableGoodDetailActivity good = start(VegetableGoodDetailActivity.class, new Intent().putExtra("id", "H001").putExtra("shopId", "S05"));
        assertTrue(until(() -> "西红柿 500g".equals(((TextView) good.findViewById(R.id.tv1)).getText().toString())));
        CheckBox fav = (CheckBox) good.findViewById(R.id.cb1);
        // The box turns checked only after the wait, and then reads 已收藏 while the server holds a
        // favourite for H001.
        tapAt(fav, 1, 1);
        assertTrue(until(() -> fav.isChecked()));
        assertEquals("已收藏", fav.getText().toString());
        assertNotNull(server.find("favourites", "parent", "H001"));

        FavListActivity2 f = start(FavListActivity2.class);
        ListView lv = (ListView) f.findViewById(R.id.lv);
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5));   // G003, G006, H001
        assertEquals("西红柿 500g", ((TextView) row(lv, 3).findViewById(R.id.tv_name)).getText().toString());
        // Row 2, G006, is refused as off the shelf; row 1, G003, opens the web detail with shop
        // S02 and its parent at the end of the URL.
        clickRow(lv, 2);
        assertEquals("该商品已下架", toast());
        clickRow(lv, 1);
        assertTrue(nextStarted(GoodDetailForWebActivity.class).getStringExtra("mUrl").endsWith("&shop=S02&parent=G003"));
        // On H001's row, btn_buy removes the favourite after confirmation; the list loses one item
        // and the server its record.
        row(lv, 3).findViewById(R.id.btn_buy).performClick();
        confirm();
        assertTrue(until(() -> lv.getAdapter().getCount() == 4));
        assertNull(server.find("favourites", "parent", "H001"));
        assertEquals("删除收藏成功", toast());
    }
}
