/*
 * Changes the logged-in member's number through the SMS-code flow. Success must log the user out,
 * clear the stored user and leave only the new number able to log in. The second test shows that a
 * taken number or a wrong code keeps the screen open and leaves the server record unchanged.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvorix.marketforbuyer.R;
import com.selvorix.marketforbuyer.server.ShopServer;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import org.junit.Test;

/** J07: change the phone number with an SMS code, then log in under the new one. */
public class ChangePhoneNumberTest extends AccountScreens {

    /**
     * The server sends a code to this number, unlike 13800000002, which it refuses as already
     * registered.
     */
    private static final String NEW_TEL = "13900000005";

    @Test
    public void memberChangesTheNumberAndLogsInUnderIt() {
        logInMember();
        click(start(SafetyActivity.class), R.id.r5);
        ChangePhoneNumberActivity c = launchNext(ChangePhoneNumberActivity.class);
        assertEquals(MEMBER, text(c, R.id.tv_oldnum));
        type(c, R.id.et2, NEW_TEL);
        click(c, R.id.btn21);
        toastIs("验证码已发送");
        type(c, R.id.et3, ShopServer.smsCode(NEW_TEL));
        click(c, R.id.btn_register);
        nextStarted(LoginActivity.class);
        assertEquals("账号修改成功，请重新登录", toast());
        assertNull(Global.getUserInstance());
        assertEquals("", SharedPreferencesUtils.readUser(c));
        // With the same password, the old number must now fail and the new one succeed.
        assertFalse(logInOnScreen(MEMBER, MEMBER_PWD));
        assertTrue(logInOnScreen(NEW_TEL, MEMBER_PWD));
    }

    @Test
    public void takenNumberOrWrongCodeIsRefused() {
        logInMember();
        ChangePhoneNumberActivity c = start(ChangePhoneNumberActivity.class);
        type(c, R.id.et2, "13800000002");
        click(c, R.id.btn21);
        toastIs("该手机号已注册");
        type(c, R.id.et2, NEW_TEL);
        click(c, R.id.btn21);
        toastIs("验证码已发送");
        type(c, R.id.et3, "12345");
        click(c, R.id.btn_register);
        toastIs("短信验证码错误");
        assertFalse(c.isFinishing());
        assertEquals(MEMBER, server.find("users", "useroid", "2").getString("memid"));
    }
}
