/*
 * Checks scanning a payee's code from the My tab and then transferring points to them with the pay
 * password, against the server's seeded balances. A scan result is planted in a system property.
 * The capture screen's result is handed back to the main screen by hand, and the transfer screen
 * it opens is then driven through two popups. The helper transfer types the amount, checks the
 * popup's amount, and confirms with a password; both tests use it.
 */
package com.lantalor.frags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.lantalor.activities.MainActivity;
import com.lantalor.activities.QRCodePayActivity;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J23: the My tab's scan leads to the transfer screen of the scanned payee; a transfer with the pay password. */
public class QRCodePayTest extends AppTest {

    @After
    public void clearScan() {
        // The planted scan text must not carry over into later tests, since every test in the run
        // shares the JVM's system properties.
        System.clearProperty("capture.text");
    }

    private String points(String memid) {
        // Reads the member's current points from the server record, as a two-decimal string such
        // as "120.00".
        return server.find("users", "memid", memid).getString("integral");
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Enters money and the pay password on the transfer screen and confirms. */
    private static void transfer(QRCodePayActivity pay, String money, String pwd) {
        ((EditText) pay.findViewById(R.id.money)).setText(money);
        pay.findViewById(R.id.ok).performClick();
        // The confirm popup shows the amount with two decimals, so "20" must show as "20.00".
        assertEquals(money + ".00", ((TextView) popup().findViewById(R.id.tv_money)).getText().toString());
        popup().findViewById(R.id.ok).performClick();
        ((EditText) popup().findViewById(R.id.pwd)).setText(pwd);
        popup().findViewById(R.id.save).performClick();
    }

    @Test
    public void scanningAPayeeAndTransferringPoints() {
        logInMember();
        // This is the text that the capture screen returns as its scan; the next screen is
        // expected to carry it as the useroid extra.
        System.setProperty("capture.text", "3");
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_home)).setCurrentItem(3, false);
        run(200);
        Fragment4 my = null;
        // If no Fragment4 is attached, my stays null and the click below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment4) {
                my = (Fragment4) f;
            }
        }
        my.getView().findViewById(R.id.my_4).performClick();
        Intent scan = nextStarted(CaptureActivity.class);
        CaptureActivity capture = start(CaptureActivity.class, scan);
        // Robolectric does not hand an activity's result back to its caller, so the capture
        // screen's result code and intent are delivered to the main screen here.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent next = nextStarted(QRCodePayActivity.class);
        assertEquals("3", next.getStringExtra("useroid"));
        QRCodePayActivity pay = start(QRCodePayActivity.class, next);
        assertEquals("向「李四」转账", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());

        transfer(pay, "20", PAY_PWD);
        // A successful transfer closes the transfer screen.
        assertTrue(until(pay::isFinishing));
        assertEquals("转账成功", toast());
        // The member starts with 120.00 and the payee with 30.00 (see the next test), so a
        // transfer of 20 leaves 100.00 and 50.00.
        assertEquals("100.00", points(MEMBER));
        assertEquals("50.00", points("13800000002"));
    }

    @Test
    public void aWrongAmountOrPasswordOrTooManyPointsAreRefused() {
        logInMember();
        QRCodePayActivity pay = start(QRCodePayActivity.class,
                new Intent().putExtra("useroid", "3").putExtra("shopname", "李四").putExtra("img", ""));
        ((EditText) pay.findViewById(R.id.money)).setText(".");
        pay.findViewById(R.id.ok).performClick();
        assertEquals("请输入正确的转帐积分", toast());
        transfer(pay, "20", "654321");
        assertTrue(until(() -> "支付密码错误".equals(toast())));
        // 500 exceeds the member's 120.00 points, so the server refuses it.
        transfer(pay, "500", PAY_PWD);
        assertTrue(until(() -> "积分不足".equals(toast())));
        // None of the three attempts succeeds, so the screen stays open and both balances keep
        // their seed values.
        assertFalse(pay.isFinishing());
        assertEquals("120.00", points(MEMBER));
        assertEquals("30.00", points("13800000002"));
    }
}
