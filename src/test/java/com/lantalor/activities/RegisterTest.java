/*
 * Checks registration from the login screen: the terms link, a captcha-guarded SMS code, a name
 * and password, and the terms box. Success logs the new member in and stores the name on the
 * server. The rules test checks each refusal in order and that no user is created.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.fenrizo.ui.Html5Activity;
import com.selvorix.marketforbuyer.R;
import com.tellelin.thm.Global;
import org.junit.Test;

/** J05: register with captcha, SMS code and the terms. */
public class RegisterTest extends AccountScreens {

    @Test
    public void newMemberRegistersAndLogsIn() {
        String tel = "13900000008";
        click(start(LoginActivity.class), R.id.btn_register);
        RegisterActivity reg = launchNext(RegisterActivity.class);
        click(reg, R.id.tv9);
        // The terms link opens Html5Activity, whose title bar shows the terms heading.
        Intent terms = nextStarted(Html5Activity.class);
        assertEquals("服务条款", text(start(Html5Activity.class, terms), R.id.titlebar_title));
        type(reg, R.id.et1, "王五");
        type(reg, R.id.et3, requestSmsCode(reg, tel));
        type(reg, R.id.et4, "pass1234");
        // tvb must be clicked before registering; registerRules shows that without this click the
        // attempt is refused with reg_str17.
        click(reg, R.id.tvb);
        click(reg, R.id.btn_register);
        toastIs(reg.getString(R.string.reg_str20));
        assertTrue(reg.isFinishing());
        assertEquals(tel, Global.getUserInstance().getMemid());
        assertEquals("王五", server.find("users", "memid", tel).getString("memname"));
        assertTrue(logInOnScreen(tel, "pass1234"));
    }

    @Test
    public void registerRules() {
        String tel = "13900000007";
        RegisterActivity reg = start(RegisterActivity.class);
        // A number that is already registered is refused a code.
        askCode(reg, MEMBER);
        toastIs("该手机号已注册");
        requestSmsCode(reg, tel);
        type(reg, R.id.et1, "王五");
        type(reg, R.id.et3, "12345");
        type(reg, R.id.et4, "777777");
        click(reg, R.id.btn_register);
        // The checks run in a fixed order: the simple password 777777 is refused with reg_str26
        // first, then the unticked tvb, and only then the five-digit code.
        assertEquals(reg.getString(R.string.reg_str26), toast());
        type(reg, R.id.et4, "pass1234");
        click(reg, R.id.btn_register);
        assertEquals(reg.getString(R.string.reg_str17), toast());
        click(reg, R.id.tvb);
        click(reg, R.id.btn_register);
        toastIs("短信验证码错误");
        assertFalse(reg.isFinishing());
        // After all the refusals the server holds no user for this number.
        assertNull(server.find("users", "memid", tel));
    }
}
