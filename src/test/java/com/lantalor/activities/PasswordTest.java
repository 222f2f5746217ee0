/*
 * Covers recovering a forgotten password by SMS and the forced reset that follows a login with a
 * too simple password. Each outcome is checked by logging in again on the login screen. The
 * failing case checks that an unregistered number gets no code and that a wrong code changes
 * nothing.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvorix.marketforbuyer.R;
import com.selvorix.marketforbuyer.server.ShopServer;
import org.junit.Test;

/** J06: recover the login password, or reset a too simple one. */
public class PasswordTest extends AccountScreens {

    @Test
    public void forgottenPasswordIsRecovered() {
        click(start(LoginActivity.class), R.id.tv_forget);
        ForgetPasswordActivity f = launchNext(ForgetPasswordActivity.class);
        type(f, R.id.et3, requestSmsCode(f, MEMBER));
        type(f, R.id.et4, "newpass1");
        click(f, R.id.btn_register);
        nextStarted(LoginActivity.class);
        assertEquals("找回密码成功，请重新登录", toast());
        // After recovery the old password must fail and the new one must work.
        assertFalse(logInOnScreen(MEMBER, MEMBER_PWD));
        assertTrue(logInOnScreen(MEMBER, "newpass1"));
    }

    @Test
    public void tooSimplePasswordIsResetAfterLogin() {
        String other = "13800000002";
        // Stores the double MD5 of 666666, the form the server compares against, so this account
        // logs in with a simple password and is sent to ChangePasswordActivity.
        server.find("users", "memid", other).put("password", ShopServer.md5(ShopServer.md5("666666")));
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_username, other);
        type(login, R.id.et_password, "666666");
        click(login, R.id.btn_login);
        ChangePasswordActivity c = launchNext(ChangePasswordActivity.class);
        assertEquals(login.getString(R.string.reg_str27), toast());
        type(c, R.id.et3, requestSmsCode(c, other));
        // 888888 is refused with reg_str26, the same toast that registration gives 777777;
        // pass5678 is then accepted.
        type(c, R.id.et4, "888888");
        click(c, R.id.btn_register);
        assertEquals(c.getString(R.string.reg_str26), toast());
        type(c, R.id.et4, "pass5678");
        click(c, R.id.btn_register);
        nextStarted(LoginActivity.class);
        assertTrue(logInOnScreen(other, "pass5678"));
    }

    @Test
    public void unknownNumberOrWrongCodeChangesNothing() {
        ForgetPasswordActivity f = start(ForgetPasswordActivity.class);
        // The unregistered number gets the not-registered toast; the member then gets a real code,
        // but the five-digit 12345 is refused.
        askCode(f, "13900000006");
        toastIs("该手机号未注册");
        requestSmsCode(f, MEMBER);
        type(f, R.id.et3, "12345");
        type(f, R.id.et4, "newpass1");
        click(f, R.id.btn_register);
        toastIs("短信验证码错误");
        assertFalse(f.isFinishing());
        // The member's original password still works, so the failed attempt left the account
        // unchanged.
        assertTrue(logInOnScreen(MEMBER, MEMBER_PWD));
    }
}
