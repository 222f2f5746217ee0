/*
 * Exercises MainActivity after a login. Tab taps and a swipe keep the pager and the bottom bar on
 * the same page, and two back presses move the task to the back. A newer version on the server
 * shows a badge on the fourth tab and an update prompt, whose positive button starts
 * DownloadService with the server's apk URL. The unread count read from the server is saved in
 * preferences and switches the message icon. Helpers expose the badge, the first AlertDialog shown
 * and the saved count, so tests can wait on them with until.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.selvorix.marketforbuyer.R;
import com.tellelin.framework.services.DownloadService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** J02: the main screen's tabs, back twice, the version check and update download, the unread count. */
public class MainActivityTest extends AccountScreens {

    /**
     * The badge sits inside the fourth tab, at index 3 of the bottom bar's item container.
     */
    private static View badge(MainActivity main) {
        ViewGroup tabs = (ViewGroup) main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        return tabs.getChildAt(3).findViewById(com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_badge);
    }

    /**
     * Searches every dialog shown so far and returns the first AlertDialog, or null if there is
     * none, so a prompt from an earlier activity would also count.
     */
    private static AlertDialog prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The unread count that the app saved. */
    private static int unread() {
        // Returns -1 when no count has been saved yet, so waiting for 0 or 1 cannot succeed too
        // early.
        return RuntimeEnvironment.getApplication().getSharedPreferences("framework_prefs", Context.MODE_PRIVATE).getInt("unread", -1);
    }

    /**
     * Taps the four tabs from the last to the first, each showing its page; a user with no water
     * drops sees the points tab's (pulsing) create panel.
     */
    static void tapTabsToTheFirst(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_home);
        ViewGroup tabs = (ViewGroup) main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Taps from index 3 down to 0 and lets 100 ms run after each tap, so the pager can settle
        // before its page is checked.
        for (int i = 3; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            run(100);
            assertEquals(i, pager.getCurrentItem());
        }
        View create = main.findViewById(R.id.rel_create);
        // Waits until the create panel is both visible and running an animation, which is the
        // pulse the method's comment describes.
        assertTrue(until(() -> create.getVisibility() == View.VISIBLE && create.getAnimation() != null));
    }

    @Test
    public void newMembersTabsSwitchByTapAndSwipeAndBackTwiceLeaves() {
        String tel = "13900000009";
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.et1, "赵六");
        type(reg, R.id.et3, requestSmsCode(reg, tel));
        type(reg, R.id.et4, "pass1234");
        click(reg, R.id.tvb);
        click(reg, R.id.btn_register);
        toastIs(reg.getString(R.string.reg_str20));
        assertTrue(logInOnScreen(tel, "pass1234"));
        MainActivity main = launchNext(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_home);
        BottomNavigationBar bar = (BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar);
        tapTabsToTheFirst(main);
        // From page 0 a left swipe lands on page 1, and the bar's selection must follow the pager.
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, bar.getCurrentSelectedPosition());

        // The first back press only shows the press-again toast and keeps the task in front; the
        // second press moves it back.
        main.onBackPressed();
        assertEquals(main.getString(R.string.pressagain), toast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void newerVersionPromptsAndDownloadsFromTheServer() throws Exception {
        logInMember();   // the seed's version code 2 is newer than the app's 1
        MainActivity gone = start(MainActivity.class);
        gone.finish();   // left before the answer came: it shows no prompt
        // The finished activity still shows the badge once the version answer arrives, but it
        // opens no dialog.
        assertTrue(until(() -> badge(gone).getVisibility() == View.VISIBLE));
        assertNull(prompt());
        MainActivity main = start(MainActivity.class);
        assertTrue(until(() -> prompt() != null));
        AlertDialog prompt = prompt();
        // The prompt's message must include the server's version name, 1.1.
        assertTrue(((android.widget.TextView) prompt.findViewById(android.R.id.message)).getText().toString().contains("1.1"));
        run(500);
        assertEquals(View.VISIBLE, badge(main).getVisibility());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // The download URL is the server's base URL followed by the apk path.
        assertEquals(server.baseUrl() + "/files/app-1.1.apk", intent.getStringExtra("url"));

        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        // Creating the service does not start the download by itself, so onStartCommand is called
        // directly with start id 1.
        service.onStartCommand(intent, 0, 1);
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean progressShown = false;
        long end = System.currentTimeMillis() + 10000;
        // Runs the main looper by hand for at most ten seconds of wall time. When the looper is
        // idle, the fake clock moves one frame ahead and the thread sleeps briefly so background
        // work can post. Otherwise one task runs, and any sighting of notification 1 is recorded
        // as progress.
        while (!"下载失败".equals(toast()) && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {   // the next frame comes as the clock goes on
                ShadowSystemClock.advanceBy(ShadowChoreographer.getFrameDelay());
                Thread.sleep(5);
            } else {
                looper.runOneTask();
                progressShown |= shadowOf(nm).getNotification(1) != null;
            }
        }
        // the file came from the server, with its progress shown; the stand-in's file is no
        // package signed like the app, so it is not offered for install
        assertTrue(progressShown);
        assertEquals("下载失败", toast());
        // Once the download has failed, notification 1 has been removed.
        assertNull(shadowOf(nm).getNotification(1));
        // killed mid-download, the service is restarted without an intent: it stops
        service = Robolectric.buildService(DownloadService.class).create().get();
        assertEquals(android.app.Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void equalVersionHidesTheBadgeAndTheUnreadCountReachesTheMyTab() {
        // A versionCode of 1 equals the app's, so no prompt appears and the badge stays GONE.
        server.state.getJSONObject("version").put("versionCode", "1");
        logInMember();
        MainActivity main = start(MainActivity.class);
        // The server starts with one unread message, M01, so the saved count reaches 1 and the
        // icon is message1.
        assertTrue(until(() -> unread() == 1));
        run(300);
        assertNull(prompt());
        assertEquals(View.GONE, badge(main).getVisibility());
        assertEquals(R.drawable.message1,
                shadowOf(((android.widget.ImageView) main.findViewById(R.id.iv_message)).getDrawable()).getCreatedFromResId());

        // Marking M01 as read on the server and calling requestUnread again brings the saved count
        // to 0 and switches the icon to message.
        server.find("messages", "msgid", "M01").put("bl_read", "1");
        main.requestUnread();
        assertTrue(until(() -> unread() == 0));
        assertEquals(R.drawable.message,
                shadowOf(((android.widget.ImageView) main.findViewById(R.id.iv_message)).getDrawable()).getCreatedFromResId());
    }
}
