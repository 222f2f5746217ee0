/*
 * Checks the phone-and-password login screen against the server. A member reaches MainActivity,
 * and the phone and a hashed password are saved in shared preferences for the next start. Empty
 * fields and a wrong password each show their own toast and start no activity. A guest logs in
 * under Global.guestName.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvorix.marketforbuyer.R;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J03: log in with phone and password, or as a guest. */
public class LoginTest extends AccountScreens {

    @Test
    public void memberLogsInReachesTheMainScreenAndIsSavedForTheNextStart() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_username, MEMBER);
        type(login, R.id.et_password, MEMBER_PWD);
        click(login, R.id.btn_login);
        nextStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(MEMBER, Global.getUserInstance().getMemid());
        assertEquals(MEMBER, SharedPreferencesUtils.readUser(login));
        // What is saved is MD5 applied twice to the plain password, never the plain text.
        assertEquals(MD5Util.MD5(MD5Util.MD5(MEMBER_PWD)), SharedPreferencesUtils.readPwd(login));
        // A second login screen is started to show that the saved number comes back already filled
        // in.
        assertEquals(MEMBER, text(start(LoginActivity.class), R.id.et_username));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        LoginActivity login = start(LoginActivity.class);
        // The empty checks run in a fixed order: with both fields empty the toast is login_str6,
        // and with only a username it is login_str7.
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.login_str6), toast());
        type(login, R.id.et_username, MEMBER);
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.login_str7), toast());
        type(login, R.id.et_password, "wrong123");
        click(login, R.id.btn_login);
        toastIs("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertNull(Global.getUserInstance());
        // No activity was queued, so a refused login stays on this screen.
        assertNull(shadowOfApp().getNextStartedActivity());
    }

    @Test
    public void guestLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_guestlogin);
        nextStarted(MainActivity.class);
        assertEquals(Global.guestName, Global.getUserInstance().getMemid());
        assertEquals(Global.guestName, SharedPreferencesUtils.readUser(login));
    }

    /**
     * Returns the shadow of the Robolectric application, whose queue of started activities the
     * refused-login test reads.
     */
    private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }
}
