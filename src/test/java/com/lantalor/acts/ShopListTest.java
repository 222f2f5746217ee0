/*
 * Tests the zone and category shop lists. ShopListActivity builds one ShopListFragment per
 * sub-category inside a FragmentHostPlus, whose pager moves between the tabs, and each fragment
 * loads its own shops. ShopTypeListActivity pages one category's shops 15 at a time, with a footer
 * item that loads the next page. Both tests change the server's data mid-test and refresh, to
 * check that the lists reload instead of keeping old rows.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.fenrizo.ui.FragmentHostPlus;
import com.lantalor.frags.ShopListFragment;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J13: a zone's sub-category tabs, each a paged shop list; a category's shops; a shop opens. */
public class ShopListTest extends AppTest {

    @Test
    public void aZoneShowsItsSubCategoriesAsTabsOfShopLists() {
        logInMember();
        // menuid 0205 with shop_type 1 lists only the zone's type 1 shops. Changing a shop to type
        // 2 later drops it from the tab.
        ShopListActivity a = start(ShopListActivity.class, new Intent().putExtra("menuid", "0205")
                .putExtra("title", "现金积分消费区").putExtra("shop_type", "1"));
        // Four fragments mean four sub-category tabs.
        until(() -> a.getSupportFragmentManager().getFragments().size() == 4);
        assertNotNull(viewWithText(a.findViewById(R.id.fh), "食品酒水"));
        assertNotNull(viewWithText(a.findViewById(R.id.fh), "家居用品"));
        List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
        ListView food = (ListView) tabs.get(0).getView().findViewById(R.id.lv);
        until(() -> rows(food) == 2);                              // S01 and S05: cash zone, 020501
        ListView home = (ListView) tabs.get(3).getView().findViewById(R.id.lv);
        until(() -> tabs.get(3).getView().findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(-1, rows(home));                              // only a points-zone shop there
        clickRow(food, 1);
        assertEquals("S01", nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));
        server.find("shops", "shop", "S01").put("shop_type", "2");   // both leave the cash zone
        server.find("shops", "shop", "S05").put("shop_type", "2");
        ((ShopListFragment) tabs.get(0)).onRefresh();
        assertTrue(until(() -> food.getCount() == 2 && food.findViewById(R.id.tv_address) == null));   // no stale rows
        FragmentHostPlus host = (FragmentHostPlus) a.findViewById(R.id.fh);
        View[] told = new View[1];
        // The swipe calls the title listener, which records the new tab's title view in told.
        host.setOnTitleClickListener((v, item, pos) -> told[0] = v);
        swipeLeft(host.findViewById(R.id.pager));   // the next tab's page, with its title lit
        assertEquals("营养滋补", text(told[0], R.id.tv_title));
        assertEquals("营养滋补", host.getCurrentSelectedItem().getTitle());
        // The selected tab's title is drawn in #F23E28.
        assertEquals(Color.parseColor("#F23E28"), ((TextView) viewWithText(host, "营养滋补")).getCurrentTextColor());
    }

    @Test
    public void aCategoryPagesItsShopsLoadsMoreAndRefreshes() throws Exception {
        // Fourteen copies of S01, X0 to X13, are added, giving the 17 shops in 020501 that the
        // check below expects.
        for (int i = 0; i < 14; i++) {
            JSONObject sh = (JSONObject) server.find("shops", "shop", "S01").clone();
            sh.put("shop", "X" + i);
            server.list("shops").add(sh);
        }
        ShopTypeListActivity a = start(ShopTypeListActivity.class, new Intent().putExtra("titleid", "020501").putExtra("title", "食品酒水"));
        ListView lv = (ListView) a.findViewById(R.id.lv);
        assertEquals(true, until(() -> rows(lv) == 15));         // 17 shops, 15 a page
        // With the server stopped, a refresh gives the first toast and a load-more click gives the
        // second.
        server.stop();                                            // a refresh and a load-more fail
        a.onRefresh();
        assertEquals(true, until(() -> ShadowToast.shownToastCount() == 1));
        // The last adapter item is the load-more footer, built fresh through getView and clicked.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        assertEquals(true, until(() -> ShadowToast.shownToastCount() == 2));
        // server.url is set to the address that the restarted server returns.
        System.setProperty("server.url", server.start());
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();   // "load more"
        // The retry fetches page 2, so 15 + 2 = 17 rows. The failed load-more did not move the
        // page on.
        assertEquals(true, until(() -> rows(lv) == 17));
        a.onRefresh();
        // A refresh goes back to the first page of 15.
        assertEquals(true, until(() -> rows(lv) == 15));
        clickRow(lv, 2);
        assertEquals("S04", nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));
    }
}
