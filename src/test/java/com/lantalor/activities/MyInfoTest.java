/*
 * Checks the profile screen and its name editor against the server. A member sees their name and
 * phone, edits the name, the server stores it, and the profile shows the new name once resumed. A
 * guest's name row takes no clicks, and a blank name is refused.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import com.tellelin.thm.Global;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J10: the profile shows the member; editing saves the name to the server and shows it again. */
public class MyInfoTest extends AppTest {

    @Test
    public void memberEditsTheNameAndSeesItOnReturn() {
        logInMember();
        // The controller is kept so the profile can be paused and resumed around the edit, as
        // happens when another screen covers it.
        ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class).setup();
        MyInfoActivity info = c.get();
        assertEquals("张三", text(info, R.id.tv_name));
        assertEquals(MEMBER, text(info, R.id.tv_phonenumber));

        info.findViewById(R.id.itv_2).performClick();
        MyInfoEditActivity2 edit = launchNext(MyInfoEditActivity2.class);
        c.pause();
        EditText name = (EditText) edit.findViewById(R.id.et_1);
        assertEquals("张三", name.getText().toString());
        name.setText("王五");
        edit.findViewById(R.id.btn_ok).performClick();
        assertTrue(until(edit::isFinishing));
        assertEquals("修改成功", toast());
        assertEquals("王五", server.find("users", "memid", MEMBER).getString("memname"));
        // The new name only shows after this resume, so it is checked once the server has saved
        // it.
        c.resume();
        assertEquals("王五", text(info, R.id.tv_name));
    }

    @Test
    public void guestCannotEditAndAnEmptyNameIsRefused() {
        logIn(Global.guestName, Global.guestPwd);
        assertFalse(start(MyInfoActivity.class).findViewById(R.id.itv_2).hasOnClickListeners());

        logInMember();
        MyInfoEditActivity2 edit = start(MyInfoEditActivity2.class);
        ((EditText) edit.findViewById(R.id.et_1)).setText("  ");
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入昵称", toast());
        assertFalse(edit.isFinishing());
    }
}
