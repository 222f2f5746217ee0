/*
 * Checks the main screen's home, points, media and My tabs against the server's seeded data, and
 * the screens that each tab's rows, menus and links start. The helper tab logs in and starts the
 * main screen once per test, then finds a tab's fragment by class. Each check taps a view, waits
 * for the app to start its next screen, and compares that screen's intent extras with server
 * records. One test instead tears the main screen down while its requests are still pending, and
 * puts the server into maintenance, to check that late answers cause no crash.
 */
package com.lantalor.frags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.fenrizo.ui.Html5Activity;
import com.fenrizo.ui.WaterView;
import com.lantalor.activities.ContributionValueActivity;
import com.lantalor.activities.CouponsActivity;
import com.lantalor.activities.GoodBeanActivity;
import com.lantalor.activities.MainActivity;
import com.lantalor.activities.MediaActivity;
import com.lantalor.activities.MyRankingActivity;
import com.lantalor.activities.PayOnlineActivity;
import com.lantalor.activities.SCCForWebActivity;
import com.lantalor.activities.SettingActivity;
import com.lantalor.activities.WeihuActivity;
import com.lantalor.acts.FavListActivity2;
import com.lantalor.acts.LuckActivity;
import com.lantalor.acts.MessageActivity1;
import com.lantalor.acts.OrderListActivity2;
import com.lantalor.acts.ShopDetailActivity;
import com.lantalor.acts.ShopListActivity;
import com.lantalor.acts.SystemMessageDetailActivity;
import com.lantalor.acts.VegetableShopForWebActivity;
import com.alibaba.fastjson.JSONObject;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import java.math.BigDecimal;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J12, J24, J27, J28: the four tabs of the main screen and the screens they open. */
public class TabsTest extends AppTest {

    /**
     * Set by the first call to tab and reused by later calls. The My-tab test also reads it for
     * the dial intent, so tab must run first.
     */
    private MainActivity main;

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(Class<T> c) {
        if (main == null) {
            logInMember();
            main = start(MainActivity.class);
        }
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(c.getSimpleName());
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Builds the row from the adapter rather than taking the visible child, so it works before
        // the list lays out; the row's position doubles as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void homeTabShowsTheServersContentAndOpensShops() {
        Fragment1 home = tab(Fragment1.class);
        AdapterView<?> shops = (AdapterView<?>) home.getView().findViewById(R.id.sg_shop1);
        // The shop grid and the news line fill from separate requests, so the test waits for both.
        assertTrue(until(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0
                && text(home.getView(), R.id.tv_news).length() > 0));
        assertTrue(text(home.getView(), R.id.tv_news).contains(server.list("notices").getString(0)));
        clickItem(shops, 0);
        Intent shop = nextStarted(ShopDetailActivity.class);
        // The opened shop must be one that the server knows.
        assertTrue(server.find("shops", "shop", shop.getStringExtra("shopId")) != null);
        home.getView().findViewById(R.id.rel_toshoplist2).performClick();
        assertEquals("2", nextStarted(ShopListActivity.class).getStringExtra("shop_type"));

        // a tap on the banner's second slide (the page laid out one width on) opens its shop
        ViewGroup pager = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.banner)).getChildAt(0);
        // A one-slot array, because the lambda below can only assign to an effectively final
        // variable.
        View[] second = new View[1];
        assertTrue(until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Requiring a nonzero width waits for layout. The slide whose left edge equals the
                // pager's width sits one page to the right, which is the second slide.
                if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == pager.getWidth()) {
                    second[0] = pager.getChildAt(i);
                }
            }
            return second[0] != null;
        }));
        second[0].performClick();
        assertEquals(server.list("slides").getJSONObject(1).getString("shop"),
                nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));

        // the popup menu: orders, favourites, points rules
        Class<?>[] menu = {OrderListActivity2.class, FavListActivity2.class, Html5Activity.class};
        // Each pass reopens the menu, since a tap on a row closes it. Row i must start menu[i];
        // the raw cast is needed because the array holds Class<?>.
        for (int i = 0; i < menu.length; i++) {
            home.getView().findViewById(R.id.iv_menu).performClick();
            ((ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(i).performClick();
            nextStarted((Class) menu[i]);
        }
    }

    @Test
    public void pointsTabCollectsADropOnTheServerAndOpensTheRanking() {
        Fragment2 points = tab(Fragment2.class);
        WaterView drops = (WaterView) points.getView().findViewById(R.id.wv_water);
        // Waits until three drops are shown and the list has rows.
        assertTrue(until(() -> drops.getChildCount() == 3 && ((ListView) points.getView().findViewById(R.id.slv)).getChildCount() > 0));
        // the tab stays at its top (可用积分 and its figure in view): its list can't take the focus and scroll it
        assertFalse(points.getView().findViewById(R.id.slv).requestFocus());
        run(100);
        View top = points.getView().findViewById(R.id.tv_jifen);
        // Walks up from the points figure to the enclosing ScrollView.
        while (!(top instanceof ScrollView)) {
            top = (View) top.getParent();
        }
        assertEquals(0, top.getScrollY());
        JSONObject member = server.find("users", "memid", MEMBER);
        BigDecimal before = member.getBigDecimal("integral");
        // stripTrailingZeros lets a server value such as 120.00 equal a shown 120; both become
        // 1.2E+2.
        assertEquals(before.stripTrailingZeros(), new BigDecimal(text(points.getView(), R.id.tv_jifen)).stripTrailingZeros());
        String value = ((TextView) drops.getChildAt(0)).getText().toString();
        drops.getChildAt(0).performClick();
        // The drop's own text is its value. For example, 120.00 plus a drop of 5 gives 125.00,
        // which both the tab and the server record must then show.
        BigDecimal after = before.add(new BigDecimal(value));
        assertTrue(until(() -> new BigDecimal(text(points.getView(), R.id.tv_jifen)).compareTo(after) == 0));
        assertEquals(0, member.getBigDecimal("integral").compareTo(after));
        // Collecting a drop removes it, so three become two.
        assertEquals(2, drops.getChildCount());

        points.getView().findViewById(R.id.rel_4).performClick();
        MyRankingActivity ranking = launchNext(MyRankingActivity.class);
        // The ranking screen must show the same contribution figure as the tab.
        assertTrue(until(() -> text(points.getView(), R.id.tv_gongxian).equals(((TextView) ranking.findViewById(R.id.tv_3)).getText().toString())));

        // the service menu (rows in the server's menu order): confirm, then its screen
        ListView services = (ListView) ranking.findViewById(R.id.slv);
        Class<?>[] screens = {VegetableShopForWebActivity.class, Html5Activity.class, Html5Activity.class,
                PayOnlineActivity.class, SCCForWebActivity.class, ContributionValueActivity.class};
        // Waits until the menu has exactly one row per expected screen.
        assertTrue(until(() -> services.getAdapter() != null && services.getAdapter().getCount() == screens.length));
        for (int i = 0; i < screens.length; i++) {
            // Each row first asks for confirmation, and only then starts its screen.
            clickRow(services, i);
            confirm();
            Intent screen = nextStarted((Class) screens[i]);
            for (String url : new String[] {screen.getStringExtra("url"), screen.getStringExtra("mUrl")}) {
                assertTrue(url, url == null || !url.contains("guid=") || url.startsWith("https:"));   // the session only over https
            }
            // Only the first row's screen is launched, to check that its web view loads the mUrl
            // it was given.
            if (i == 0) {
                WebView page = (WebView) start(VegetableShopForWebActivity.class, screen).findViewById(R.id.wv_c);
                assertEquals(screen.getStringExtra("mUrl"), shadowOf(page).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void homeTabLeftBeforeItsRepliesAndRankingDuringMaintenanceDoNotCrash() {
        logInMember();
        // The server is held for the whole life of the main screen, so its requests get answers
        // only after the screen is destroyed.
        synchronized (server) {   // the server answers only once the main screen is gone
            org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            run(100);   // the tabs lay out and send their requests
            c.pause().stop().destroy();
        }
        // Waits for the late answers to arrive, then runs 300 ms so that their callbacks reach the
        // destroyed tabs; the test passes if nothing throws.
        assertTrue(until(() -> com.zhy.http.okhttp.OkHttpUtils.client.dispatcher().runningCallsCount() == 0));
        run(300);

        // With maintenance set, the ranking screen must hand over to the maintenance screen, and
        // its pending calls must also finish without a crash.
        server.state.put("maintenance", true);
        start(MyRankingActivity.class);
        nextStarted(WeihuActivity.class);
        assertTrue(until(() -> com.zhy.http.okhttp.OkHttpUtils.client.dispatcher().runningCallsCount() == 0));
        run(300);
    }

    @Test
    public void mediaTabLoadsTheMembersPageAndALinkOpensMediaActivity() {
        FragmentForMedia media = tab(FragmentForMedia.class);
        WebView web = (WebView) media.getView().findViewById(R.id.tbs_webview);
        String useroid = server.find("users", "memid", MEMBER).getString("useroid");
        // The member's page URL carries the member's useroid followed by a guid.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("useroid=" + useroid + "&guid="));
        String link = "https://www.mall.example/z_html_page/video_page/video_1.html";
        // The client returns true, so the web view does not load the link itself; the tab starts
        // MediaActivity with it instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, launchNext(MediaActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void myTabShowsTheMemberAndItsRowsOpenTheirScreens() {
        Fragment4 my = tab(Fragment4.class);
        JSONObject member = server.find("users", "memid", MEMBER);
        assertEquals(member.getString("memname"), text(my.getView(), R.id.tv_name));
        assertEquals(MEMBER, text(my.getView(), R.id.tv_phonenumber));
        // rows[i] must start screens[i].
        int[] rows = {R.id.my_1, R.id.my_2, R.id.my_3, R.id.my_6};
        Class<?>[] screens = {GoodBeanActivity.class, LuckActivity.class, CouponsActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            my.getView().findViewById(rows[i]).performClick();
            nextStarted((Class) screens[i]);
        }
        my.getView().findViewById(R.id.my_5).performClick();
        // my_5 starts a dial intent rather than a screen of the app, so it is read directly
        // instead of through nextStarted.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        my.getView().findViewById(R.id.iv_message).performClick();
        MessageActivity1 messages = launchNext(MessageActivity1.class);
        AdapterView<?> list = (AdapterView<?>) messages.findViewById(R.id.lv);
        assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        clickItem(list, 1);   // the row under the pull-to-refresh header
        SystemMessageDetailActivity detail = launchNext(SystemMessageDetailActivity.class);
        assertTrue(until(() -> ((TextView) detail.findViewById(R.id.tv1)).getText().toString().equals("欢迎使用")));
        // Opening the message marks it read on the server.
        assertEquals("1", server.find("messages", "msgid", "M01").getString("bl_read"));

        // opened from a service-chat notification, the My tab opens the online service
        MainActivity fromChat = start(MainActivity.class,
                new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "1"));
        // A start from a chat notification tries to open the online service, and the app reports
        // it unavailable.
        assertEquals("在线客服暂不可用", toast());
        // The notification extra is removed once handled, so a later pass over this intent does
        // not repeat it.
        assertTrue(!fromChat.getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN"));
    }
}
