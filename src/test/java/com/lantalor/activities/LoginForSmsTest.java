/*
 * Runs the SMS login screen against the in-process server, checking where each attempt leads. In
 * every test a code is requested for a number, typed into the screen and submitted. A number with
 * no account goes to SetPasswordActivity, and the password chosen there then works on the login
 * screen. A registered member goes on to AdActivity. The failing path checks that a wrong captcha
 * or code sets no user and leaves the screen open.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.selvorix.marketforbuyer.R;
import com.tellelin.thm.Global;
import org.junit.Test;

/** J04: log in with an SMS code; an account without a password sets one first. */
public class LoginForSmsTest extends AccountScreens {

    @Test
    public void newNumberLogsInBySmsSetsAPasswordAndLogsInWithIt() {
        // This number has no account, so the SMS login must send it on to choose a password.
        String tel = "13900000009";
        click(start(LoginActivity.class), R.id.log_sms);
        LoginForSmsActivity sms = launchNext(LoginForSmsActivity.class);
        type(sms, R.id.et3, requestSmsCode(sms, tel));
        click(sms, R.id.btn_register);
        // Global already holds this number as the user here, before any password exists for it.
        Intent i = nextStarted(SetPasswordActivity.class);
        assertEquals(tel, Global.getUserInstance().getMemid());
        // The captured intent is replayed into a new activity so that its extras reach the
        // password screen.
        SetPasswordActivity set = start(SetPasswordActivity.class, i);
        assertEquals(tel, text(set, R.id.tv_phonenumber));
        type(set, R.id.et_pwd1, "pass1234");
        type(set, R.id.et_pwd2, "pass1234");
        click(set, R.id.btn_register);
        nextStarted(AdActivity.class);
        assertTrue(set.isFinishing());
        assertTrue(logInOnScreen(tel, "pass1234"));
    }

    @Test
    public void withTheSplashAdOffAndNoImagesANewNumberStillSetsAPassword() {
        // Even with the splash ad switched off and its image list emptied, the route still leads
        // to SetPasswordActivity, and the intent carries status "0".
        server.state.getJSONObject("splashAd").put("status", "0");
        server.state.getJSONObject("splashAd").getJSONArray("imgList").clear();
        LoginForSmsActivity sms = start(LoginForSmsActivity.class);
        type(sms, R.id.et3, requestSmsCode(sms, "13900000009"));
        click(sms, R.id.btn_register);
        assertEquals("0", nextStarted(SetPasswordActivity.class).getStringExtra("status"));
    }

    @Test
    public void wrongCaptchaOrCodeIsRefusedAndAMemberWithAPasswordGoesOn() {
        LoginForSmsActivity sms = start(LoginForSmsActivity.class);
        type(sms, R.id.et2, MEMBER);
        type(sms, R.id.et_imgCode, "0000");   // no captcha holds a 0
        click(sms, R.id.btn21);
        toastIs("图形验证码错误");
        String code = requestSmsCode(sms, MEMBER);
        // Picks a six-digit code that is sure to differ from the real one: if the real code is
        // 000000, the wrong one is 000001.
        type(sms, R.id.et3, code.equals("000000") ? "000001" : "000000");
        click(sms, R.id.btn_register);
        toastIs("短信验证码错误");
        // A refused code sets no user and does not close the screen, so the right code can be
        // retried on the same activity.
        assertNull(Global.getUserInstance());
        assertFalse(sms.isFinishing());
        type(sms, R.id.et3, code);
        click(sms, R.id.btn_register);
        nextStarted(AdActivity.class);
        assertEquals(MEMBER, Global.getUserInstance().getMemid());
    }
}
