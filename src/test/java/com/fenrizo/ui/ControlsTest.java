/*
 * Exercises several reusable controls inside activities started by the AppTest helpers: two tab
 * hosts that pair a title row with a pager, two list choosers, a sign dialog, the image detail
 * screen, and an image button that hit-tests its bitmap. Each test builds the control by hand and
 * attaches a listener that records into a local list or array. It then drives the control with
 * clicks, swipes or taps and checks both what was recorded and what is visible, such as title
 * colours, whether a dialog is showing, and which bitmap is held. run(100) comes after
 * setContentView and before any view lookup, swipe or tap.
 */
package com.fenrizo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.lantalor.entities.OrderInfo;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.listener.MDialogListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J32: the controls offered to callers show and report the choice or click to their listeners. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest extends AppTest {

    /**
     * Builds a fresh row view from the adapter for position and passes position as both the
     * position and the id. This reaches the list's item-click listener without the row ever being
     * laid out on screen.
     */
    private static void clickItem(ListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /**
     * With three titles, a left swipe from page 0 reports 1 and a click on title 2 reports 2. The
     * recorded list is then exactly [1, 2], so the initial page 0 is never reported.
     */
    @Test
    public void tabHostsSwitchPagesAndReportTheTitle() {
        BaseFragmentActivity a = start(BaseFragmentActivity.class);
        List<Integer> picked = new ArrayList<Integer>();
        FragmentHost4Act host = new FragmentHost4Act(a);
        for (String t : new String[] {"全部", "待付款", "待收货"}) {
            host.addItem(new FragItem(t, new Fragment()));
        }
        host.setOnTitleClickListener((v, item, pos) -> {   // each report names the title view of pos
            assertEquals(pos, ((LinearLayout) host.findViewById(R.id.ll_titlecontainer)).indexOfChild(v));
            picked.add(pos);
        });
        host.commit();
        a.setContentView(host);
        run(100);
        LinearLayout titles = (LinearLayout) host.findViewById(R.id.ll_titlecontainer);
        assertEquals("待付款", text(titles.getChildAt(1), R.id.tv_title));
        swipeLeft(host.getMvp());
        assertEquals("待付款", host.getCurrentSelectedItem().getTitle());
        assertEquals(Integer.valueOf(1), picked.get(picked.size() - 1));
        // The selected title turns #199271; after the click, title 2 takes that colour and title 0
        // is back to #000000.
        assertEquals(Color.parseColor("#199271"), ((TextView) titles.getChildAt(1).findViewById(R.id.tv_title)).getCurrentTextColor());
        titles.getChildAt(2).performClick();
        assertEquals(2, host.getMvp().getCurrentItem());
        assertEquals("待收货", host.getCurrentSelectedItem().getTitle());
        assertEquals(Arrays.asList(1, 2), picked);   // each change of page is reported once
        assertEquals(Color.parseColor("#199271"), ((TextView) titles.getChildAt(2).findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(Color.parseColor("#000000"), ((TextView) titles.getChildAt(0).findViewById(R.id.tv_title)).getCurrentTextColor());

        // The second host variant exposes its pager only by id. With two titles, a swipe reports 1
        // and a click on title 0 reports 0, giving [1, 0].
        BaseFragmentActivity b = start(BaseFragmentActivity.class);
        FragmentHost4Act2 host2 = new FragmentHost4Act2(b);
        host2.addItem(new FragItem("商品", new Fragment()));
        host2.addItem(new FragItem("店铺", new Fragment()));
        picked.clear();
        host2.setOnTitleClickListener((v, item, pos) -> picked.add(pos));
        host2.commit();
        b.setContentView(host2);
        run(100);
        swipeLeft(host2.findViewById(R.id.pager));
        assertEquals("店铺", host2.getCurrentSelectedItem().getTitle());
        assertEquals(Integer.valueOf(1), picked.get(picked.size() - 1));
        ((LinearLayout) host2.findViewById(R.id.ll_titlecontainer)).getChildAt(0).performClick();
        assertEquals("商品", host2.getCurrentSelectedItem().getTitle());
        assertEquals(Arrays.asList(1, 0), picked);
    }

    /**
     * NiceChooser takes its title and options from its callback, reports the index and the string,
     * and closes on a pick. NiceChooser2 hands back the list's own PayWay. Two SignDialogs share
     * one listener whose calls are counted.
     */
    @Test
    public void choosersAndSignDialogReportToTheirListeners() {
        BaseFragmentActivity a = start(BaseFragmentActivity.class);
        final String[] chosen = new String[1];
        // Two numbers, so that picking row 1 proves the index and the string come from the same
        // option: "1:01012345678".
        final ArrayList<String> tels = new ArrayList<String>(Arrays.asList("4000000000", "01012345678"));
        NiceChooser c = new NiceChooser(a, "拨打电话", new NiceChooser.IChooser() {
            public void onChoosed(int i, String s) {
                chosen[0] = i + ":" + s;
            }

            public List<String> setOptionList() {
                return tels;
            }
        });
        c.show();
        assertEquals("拨打电话", text(c.getWindow().getDecorView(), R.id.tv_title));
        ListView lv = (ListView) c.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        clickItem(lv, 1);
        assertEquals("1:01012345678", chosen[0]);
        assertFalse(c.isShowing());

        // Only the payment name is set on each PayWay, and row 1 shows it in tv_name.
        final ArrayList<OrderInfo.PayWay> ways = new ArrayList<OrderInfo.PayWay>();
        for (String n : new String[] {"支付宝", "微信支付"}) {
            OrderInfo.PayWay w = new OrderInfo.PayWay();
            w.setPaymentname(n);
            ways.add(w);
        }
        final OrderInfo.PayWay[] way = new OrderInfo.PayWay[1];
        NiceChooser2 c2 = new NiceChooser2(a, new NiceChooser2.IChooser() {
            public ArrayList<OrderInfo.PayWay> setOptionList() {
                return ways;
            }

            public void onChoosed(int position, OrderInfo.PayWay opt) {
                way[0] = opt;
            }
        });
        c2.show();
        ListView lv2 = (ListView) c2.findViewById(R.id.lv);
        assertEquals("微信支付", text(lv2.getAdapter().getView(1, null, lv2), R.id.tv_name));
        clickItem(lv2, 1);
        // The listener must receive the very element at index 1 of the list, not an equal copy.
        assertSame(ways.get(1), way[0]);
        assertFalse(c2.isShowing());

        // yes[0] counts onYes and yes[1] counts onNO across both dialogs.
        final int[] yes = new int[2];
        MDialogListener l = new MDialogListener() {
            public void onYes() {
                yes[0]++;
            }

            public void onNO() {
                yes[1]++;
            }
        };
        SignDialog sign = new SignDialog(a, "签到成功 +5积分", l);
        sign.show();
        assertEquals("签到成功 +5积分", text(sign.getWindow().getDecorView(), R.id.tv_address));
        sign.findViewById(R.id.rel_1).performClick();
        assertFalse(sign.isShowing());
        SignDialog sign2 = new SignDialog(a, "签到", l);
        sign2.show();
        sign2.findViewById(R.id.cancel).performClick();
        assertFalse(sign2.isShowing());
        // One click on rel_1 and one on cancel add up to exactly one onYes and no onNO.
        assertEquals(1, yes[0]);
        assertEquals(0, yes[1]);
    }

    /**
     * MBitmap holds the bitmap that ImageDetailActivity shows in zoom_image_view. A tap on the
     * image finishes the screen.
     */
    @Test
    public void imageDetailShowsTheHeldBitmapAndTheButtonTakesOnlyTouchesOnItsPixels() {
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        MBitmap.setBitmap(bmp);
        ImageDetailActivity detail = start(ImageDetailActivity.class);
        ImageView iv = (ImageView) detail.findViewById(R.id.zoom_image_view);
        assertSame(bmp, ((BitmapDrawable) iv.getDrawable()).getBitmap());
        iv.performClick();
        assertTrue(detail.isFinishing());
        // A second detail screen is started only to press back, and afterwards the held bitmap is
        // null.
        start(ImageDetailActivity.class).onBackPressed();
        assertNull(MBitmap.getBitmap());

        BaseFragmentActivity a = start(BaseFragmentActivity.class);
        // Columns 0 to 49 become opaque red, while columns 50 to 99 keep the fully transparent
        // pixels a new ARGB_8888 bitmap starts with.
        Bitmap half = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 100; y++) {
                half.setPixel(x, y, Color.RED);
            }
        }
        // No background, zero padding and FIT_XY in a 100x100 frame map view pixels one to one
        // onto bitmap pixels, so a tap at x hits bitmap column x.
        IrregularImageButton btn = new IrregularImageButton(a);
        btn.setBackground(null);
        btn.setPadding(0, 0, 0, 0);
        btn.setScaleType(ImageView.ScaleType.FIT_XY);
        btn.setImageBitmap(half);
        int[] clicks = new int[1];
        btn.setOnClickListener(v -> clicks[0]++);
        FrameLayout root = new FrameLayout(a);
        root.addView(btn, new FrameLayout.LayoutParams(100, 100));
        a.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        run(100);
        // (80, 50) falls on a transparent pixel and is not counted; (20, 50) falls on red and
        // counts one click.
        tapAt(btn, 80, 50);
        assertEquals(0, clicks[0]);
        tapAt(btn, 20, 50);
        assertEquals(1, clicks[0]);
    }
}
