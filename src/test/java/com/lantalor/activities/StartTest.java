/*
 * Drives the splash screen through its start-up branches: first run through the intro, auto-login
 * with a saved member or guest, and the fallbacks when the ad or the login call fails. saveLogin
 * seeds the preferences that the splash reads, so every test except the first skips the intro.
 * Failures are made by handlers that throw on the fake server. Each test checks which screen the
 * splash starts next and whether a user was set.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import com.selvorix.marketforbuyer.acts.NewbieActivity;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J01: splash, first-run intro, auto-login with the saved account (or guest), splash ad, main screen. */
public class StartTest extends AppTest {

    /**
     * Stores what an earlier login would leave: the intro marked as seen, so the splash skips it,
     * and the password as MD5 of MD5 of the plain text. MEMBER with MEMBER_PWD logs in this way;
     * "wrong" does not.
     */
    private static void saveLogin(String user, String plainPwd) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.keepNewbie(app);
        SharedPreferencesUtils.keepUser(app, user);
        SharedPreferencesUtils.keepPwd(app, MD5Util.MD5(MD5Util.MD5(plainPwd)));
    }

    @Test
    public void firstRunGoesThroughTheIntroToTheLoginScreen() {
        // No newbie flag is saved, so the splash opens the intro instead of logging in.
        start(SplashActivity2.class);
        NewbieActivity intro = launchNext(NewbieActivity.class);
        run(100);
        ViewPager pager = (ViewPager) intro.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Item 2 is the last of the 3 pages.
        pager.setCurrentItem(2, false);
        run(100);
        for (int i = 0; i < pager.getChildCount(); i++) {   // only the last page reacts to a tap
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        nextStarted(LoginActivity.class);
        // Leaving the intro also saves the newbie flag, so later starts skip it.
        assertTrue(SharedPreferencesUtils.readNewbie(intro));
    }

    @Test
    public void savedMemberLogsIn() {
        saveLogin(MEMBER, MEMBER_PWD);
        start(SplashActivity2.class);
        // A member with a good saved password goes on to the splash ad screen, and the user is
        // already set when it opens.
        nextStarted(AdActivity.class);
        assertEquals(MEMBER, Global.getUserInstance().getMemid());
    }

    @Test
    public void savedGuestLogsInAsGuestAndReachesTheMainScreenAndItsFourTabs() {
        saveLogin(Global.guestName, Global.guestPwd);
        start(SplashActivity2.class);
        AdActivity ad = launchNext(AdActivity.class);
        assertEquals(Global.guestName, Global.getUserInstance().getMemid());
        MainActivity main = launchNext(MainActivity.class);
        assertTrue(ad.isFinishing());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_home)).getAdapter().getCount());
        MainActivityTest.tapTabsToTheFirst(main);   // the guest has no water drops either
    }

    @Test
    public void aFailedSplashAdGoesToTheMainScreenAndAFailedGuestLoginToTheLoginScreen() {
        // With the ad call failing, the member's successful login goes straight to the main
        // screen.
        server.on("getSplashAd", (p, s) -> { throw new RuntimeException("down"); });
        saveLogin(MEMBER, MEMBER_PWD);
        start(SplashActivity2.class);
        nextStarted(MainActivity.class);
        // Now the login call fails as well, so even the guest account ends on the login screen.
        server.on("login", (p, s) -> { throw new RuntimeException("down"); });
        saveLogin(Global.guestName, Global.guestPwd);
        start(SplashActivity2.class);
        nextStarted(LoginActivity.class);
    }

    @Test
    public void wrongSavedPasswordGoesToTheLoginScreen() {
        // A saved hash of the wrong password is refused, and no user is kept.
        saveLogin(MEMBER, "wrong");
        start(SplashActivity2.class);
        nextStarted(LoginActivity.class);
        assertEquals(null, Global.getUserInstance());
    }
}
