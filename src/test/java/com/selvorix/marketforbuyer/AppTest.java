package com.selvorix.marketforbuyer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.lantalor.entities.User;
import com.selvorix.marketforbuyer.server.ShopServer;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.thm.Global;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.Call;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: each test gets a fresh server stand-in (its seed state) that the app
 * talks to, and runs the app's main looper in real time while the network answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /** The seeded member and the plain passwords that a user types. */
    protected static final String MEMBER = "13800000001";
    protected static final String MEMBER_PWD = "abc12345";
    protected static final String PAY_PWD = "123456";

    protected static ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer();
        System.setProperty("server.url", server.start());
        Global.setUserInstance(null);
        // frames run as the clock goes on, so that an endless view animation lets the looper idle
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        // answers still on their way reach this test's screens, not the next test's start
        until(() -> com.zhy.http.okhttp.OkHttpUtils.client.dispatcher().runningCallsCount() == 0);
        // and the test's windows close, so that nothing arriving later (an image, say) lays one out
        // while the next test sets up
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        server.stop();
    }

    /** Runs the app until cond holds (true) or 10 s pass (false). */
    protected static boolean until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());   // the frame that shows it
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the app for millis. */
    protected static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return com.selvorix.marketforbuyer.start.Start.launch(server, c, intent);
    }

    /** Waits for the next screen that the app starts and asserts its class; returns its intent. */
    protected static Intent nextStarted(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no screen started, expected " + expected.getSimpleName(), next[0]);
        assertTrue("started " + next[0].getComponent() + ", expected " + expected.getName(),
                next[0].getComponent().getClassName().equals(expected.getName()));
        return next[0];
    }

    /** Launches the next screen that the app starts, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launchNext(Class<T> expected) {
        return start(expected, nextStarted(expected));
    }

    /** Logs the seeded member in through Global.login, as LoginActivity does. */
    protected static User logIn(String memid, String pwd) {
        Global.login(RuntimeEnvironment.getApplication(), memid, MD5Util.MD5(MD5Util.MD5(pwd)), new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Global.setUserInstance(com.tellelin.framework.utils.JsonUtils.parse2Obj(response.getString("data"), User.class));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        assertTrue("login failed: " + ShadowToast.getTextOfLatestToast(), until(() -> Global.getUserInstance() != null));
        return Global.getUserInstance();
    }

    protected static User logInMember() {
        return logIn(MEMBER, MEMBER_PWD);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the TextView id under root. */
    protected static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The list's rows (headers and footers aside), or -1 before it has an adapter. */
    protected static int rows(android.widget.ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The adapter under the header and footer of the screen's list (lv), or null before it has one. */
    protected static android.widget.BaseAdapter rows(Activity a) {
        android.widget.HeaderViewListAdapter ad = (android.widget.HeaderViewListAdapter) ((android.widget.ListView) a.findViewById(R.id.lv)).getAdapter();
        return ad == null ? null : (android.widget.BaseAdapter) ad.getWrappedAdapter();
    }

    /** The first view under root (root included) that shows text, or null. */
    protected static android.view.View viewWithText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View v = viewWithText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The view of a list's row at position (headers count), as the list shows it. */
    protected static android.view.View row(android.widget.ListView lv, int position) {
        android.view.View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
        return v != null ? v : lv.getAdapter().getView(position, null, lv);
    }

    /** Taps the list's row at position (headers count). */
    protected static void clickRow(android.widget.ListView lv, int position) {
        lv.performItemClick(row(lv, position), position, lv.getAdapter().getItemId(position));
    }

    /** A finger taps v at (x, y). */
    protected static void tapAt(android.view.View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        run(100);
    }

    /** A finger swipes from right to left across v's lower half, as a user turns to the next page. */
    protected static void swipeLeft(android.view.View v) {
        long t = android.os.SystemClock.uptimeMillis();
        float w = v.getWidth(), y = v.getHeight() * 0.75f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 180, android.view.MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        run(300);
    }

    /** Taps the OK button of the latest dialog (ConfirmDialog and the like). */
    protected static void confirm() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }
}
