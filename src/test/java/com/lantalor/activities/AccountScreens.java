package com.lantalor.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import com.selvorix.marketforbuyer.server.AccountHandlers;
import com.selvorix.marketforbuyer.server.ShopServer;
import com.tellelin.thm.Global;
import org.robolectric.shadows.ShadowToast;

/** What the account screens' tests share: typing, tapping, the captcha and SMS code steps. */
abstract class AccountScreens extends AppTest {

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    /** Waits until the latest toast says expected. */
    static void toastIs(String expected) {
        until(() -> expected.equals(toast()));
        org.junit.Assert.assertEquals(expected, toast());
    }

    /** Types the number and the captcha shown and taps "get code". */
    static void askCode(Activity a, String tel) {
        assertTrue(until(() -> ((ImageView) a.findViewById(R.id.iv_code)).getDrawable() != null));
        type(a, R.id.et2, tel);
        type(a, R.id.et_imgCode, AccountHandlers.captcha());
        click(a, R.id.btn21);
    }

    /** Asks for a code for tel and returns the SMS code sent. */
    static String requestSmsCode(Activity a, String tel) {
        askCode(a, tel);
        toastIs("验证码已发送");
        return ShopServer.smsCode(tel);
    }

    /** Logs in on the login screen; true when it reached the main screen. */
    static boolean logInOnScreen(String memid, String pwd) {
        Global.setUserInstance(null);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_username, memid);
        type(login, R.id.et_password, pwd);
        click(login, R.id.btn_login);
        until(() -> login.isFinishing() || toast() != null);
        return login.isFinishing();
    }
}
