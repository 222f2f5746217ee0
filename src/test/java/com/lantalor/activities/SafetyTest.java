/*
 * Tests the account safety screens against the server. A member certifies with a real name and ID
 * number and then sees the number masked, and the safety screen switches from setting to modifying
 * the pay password. The pay-password page's form is posted directly to the server to check its
 * rules. SafetyActivity is refreshed by replaying its children's result codes: 10 from
 * certification and 100 from the pay-password page.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import com.alibaba.fastjson.JSONObject;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import com.selvorix.marketforbuyer.server.ShopServer;
import com.tellelin.thm.Global;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;

/** J08: real-name certification, its masked view, setting and modifying the pay password. */
public class SafetyTest extends AppTest {

    /** Posts the pay-password page's form (as the page at href does); returns the page shown. */
    private String postPayPage(String href, String... fields) throws Exception {
        // The three hidden fields mode, useroid and guid are copied from the href's query. The
        // extra fields follow as name-value pairs, so an odd count would fail at fields[i + 1].
        Uri u = Uri.parse(href);
        FormBody.Builder form = new FormBody.Builder();
        for (String k : new String[] {"mode", "useroid", "guid"}) {
            form.add(k, u.getQueryParameter(k));
        }
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // The form goes straight to /paypwdsave over OkHttp, and the response body is returned as
        // a string for the test to search.
        Request r = new Request.Builder().url(server.url("/paypwdsave")).post(form.build()).build();
        return new OkHttpClient().newCall(r).execute().body().string();
    }

    private JSONObject member() {
        return server.find("users", "memid", MEMBER);
    }

    @Test
    public void certifyViewMaskedAndModifyThePayPassword() throws Exception {
        logInMember();
        start(SettingActivity.class).findViewById(R.id.r1).performClick();
        Intent si = nextStarted(SafetyActivity.class);
        SafetyActivity safety = start(SafetyActivity.class, si);
        assertEquals("未实名", text(safety, R.id.tv_1));
        safety.findViewById(R.id.r2).performClick();
        // Before certification the pay-password row refuses with a toast and starts nothing.
        assertEquals("请先完成实名认证", toast());

        safety.findViewById(R.id.r1).performClick();
        Intent ci = nextStarted(CertificationActivity.class);
        CertificationActivity cert = start(CertificationActivity.class, ci);
        ((EditText) cert.findViewById(R.id.et1)).setText("张三");
        ((EditText) cert.findViewById(R.id.et2)).setText("110101199001011234");
        cert.findViewById(R.id.submit).performClick();
        assertTrue(until(cert::isFinishing));
        // Certification finishes with result code 10, and the same code is later replayed into
        // SafetyActivity.
        assertEquals(10, shadowOf(cert).getResultCode());
        assertEquals("1", member().getString("blCertifica"));
        assertEquals("110101199001011234", member().getString("idcard"));

        shadowOf(safety).receiveResult(ci, 10, null);
        assertEquals("已实名", text(safety, R.id.tv_1));
        assertTrue(until(() -> safety.findViewById(R.id.r3).getVisibility() == View.VISIBLE));
        assertEquals("修改支付密码", text(safety, R.id.tv_2));
        safety.findViewById(R.id.r1).performClick();
        CertificationActivity2 view = launchNext(CertificationActivity2.class);
        assertEquals("张三", text(view, R.id.tv_1));
        // The 18-character ID number is masked to its first four and last four characters, with
        // ten stars in between.
        assertEquals("1101**********1234", text(view, R.id.tv_2));

        safety.findViewById(R.id.r2).performClick();
        String href = nextStarted(SetPayPasswordHtml5Activity.class).getStringExtra("url");
        // A wrong old pay password is refused; the right one succeeds, and the server then stores
        // the double MD5 of the new password.
        assertTrue(postPayPage(href, "oldpwd", "111111", "pwd", "654321", "pwd2", "654321").contains("原支付密码错误"));
        assertTrue(postPayPage(href, "oldpwd", PAY_PWD, "pwd", "654321", "pwd2", "654321").contains("成功"));
        assertEquals(ShopServer.md5(ShopServer.md5("654321")), member().getString("paypwd"));
    }

    @Test
    public void certificationRefusesMissingOrWrongNumbers() {
        logInMember();
        CertificationActivity cert = start(CertificationActivity.class);
        EditText name = (EditText) cert.findViewById(R.id.et1);
        EditText id = (EditText) cert.findViewById(R.id.et2);
        View submit = cert.findViewById(R.id.submit);
        submit.performClick();
        assertEquals("请输入真实姓名", toast());
        name.setText("张三");
        submit.performClick();
        assertEquals("请输入身份证号", toast());
        // Seventeen digits fail the length check at once; the eighteen-character number ending in
        // A only fails the format check after a wait.
        id.setText("11010119900101123");
        submit.performClick();
        assertEquals("请输入18位身份证号", toast());
        id.setText("11010119900101123A");
        submit.performClick();
        assertTrue(until(() -> "身份证号格式不正确".equals(toast())));
        assertFalse(cert.isFinishing());
        assertEquals("0", Global.getUserInstance().getBlCertifica());
        assertEquals("0", member().getString("blCertifica"));
    }

    @Test
    public void certifiedMemberWithoutPayPasswordSetsOne() throws Exception {
        // A certified member with an empty pay password should see r3 hidden and be offered to set
        // a password rather than modify one.
        member().put("blCertifica", "1");
        member().put("paypwd", "");
        logInMember();
        SafetyActivity safety = start(SafetyActivity.class);
        run(300);
        assertEquals(View.GONE, safety.findViewById(R.id.r3).getVisibility());
        assertEquals("设置支付密码", text(safety, R.id.tv_2));
        safety.findViewById(R.id.r2).performClick();
        Intent pi = nextStarted(SetPayPasswordHtml5Activity.class);
        // Five digits are refused and a mismatched pair is refused, and paypwd stays empty until a
        // matching six-digit pair is posted.
        assertTrue(postPayPage(pi.getStringExtra("url"), "pwd", "12345", "pwd2", "12345").contains("6位数字"));
        assertTrue(postPayPage(pi.getStringExtra("url"), "pwd", "246810", "pwd2", "246811").contains("不一致"));
        assertEquals("", member().getString("paypwd"));
        assertTrue(postPayPage(pi.getStringExtra("url"), "pwd", "246810", "pwd2", "246810").contains("成功"));

        SetPayPasswordHtml5Activity page = start(SetPayPasswordHtml5Activity.class, pi);
        // Pressing back on the page returns result 100, which is replayed into SafetyActivity so
        // that r3 appears and tv_2 changes.
        page.onBackPressed();
        assertEquals(100, shadowOf(page).getResultCode());
        shadowOf(safety).receiveResult(pi, 100, null);
        assertTrue(until(() -> safety.findViewById(R.id.r3).getVisibility() == View.VISIBLE));
        assertEquals("修改支付密码", text(safety, R.id.tv_2));
    }
}
