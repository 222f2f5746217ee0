/*
 * Checks how screens react when the fake server reports an expired session or maintenance. Each
 * test logs in or starts a screen, changes the server's state, triggers one request and checks the
 * screen that opens next, the cleared user and the toast.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.selvorix.marketforbuyer.R;
import com.tellelin.thm.Global;
import org.junit.Test;

/** J31: the server's session and maintenance answers, seen from any screen. */
public class SessionGuardTest extends AccountScreens {

    @Test
    public void expiredSessionLogsOutToTheLoginScreen() {
        logInMember();
        ChangePhoneNumberActivity c = start(ChangePhoneNumberActivity.class);
        // Replacing the stored guid leaves the device's session stale, so the next request, the
        // phone number save, gets the expired-session answer.
        server.find("users", "memid", MEMBER).put("guid", "logged-in-elsewhere");
        type(c, R.id.et2, "13900000004");
        click(c, R.id.btn21);
        Intent login = nextStarted(LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(Global.getUserInstance());
        toastIs("登录已失效，请重新登录");
    }

    @Test
    public void maintenanceOpensTheMaintenanceScreen() {
        // The flag is set before the login tap, so the login request itself gets the maintenance
        // answer; the login screen stays open under the maintenance screen.
        server.state.put("maintenance", true);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_username, MEMBER);
        type(login, R.id.et_password, MEMBER_PWD);
        click(login, R.id.btn_login);
        launchNext(WeihuActivity.class);
        assertNull(Global.getUserInstance());
        assertEquals(false, login.isFinishing());
    }
}
