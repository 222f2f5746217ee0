/*
 * Lets a user sign in with a username and password or as a guest, and opens the SMS-login,
 * forgot-password and register screens. Both sign-in paths hash the trimmed password with MD5
 * twice before calling Global.login. On a parsed response each path stores the User in Global,
 * resumes push if it was stopped, sets the push alias to the member id, caches the user and keeps
 * the login info, then finishes. A password made of one repeated character leads instead to the
 * change-password screen. A global layout listener hides two bottom texts while the soft keyboard
 * takes more than 200 dp.
 */
package com.lantalor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.Adver;
import com.lantalor.entities.User;
import com.selvorix.marketforbuyer.R;

import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 *
 */
public class LoginActivity extends BaseActivity {
    /**
     * Root layout whose height, compared with the window's root view, tells whether the soft
     * keyboard is showing.
     */
    private RelativeLayout root;
    /**
     * Filled only by the splash-ad response in getSplashAd.
     */
    private Adver adver;
    /**
     * Holds the most recently created instance for getInstance; this class never clears it.
     */
    private static LoginActivity instance;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        instance = this;

        et_password = (EditText) findViewById(R.id.et_password);

        // The login and guest buttons act only when Global.isNetworkAvailable returns true;
        // otherwise the tap does nothing here.
        aq.find(R.id.btn_login).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Global.isNetworkAvailable(LoginActivity.this)) {
                    login();
                }
            }
        });
        aq.find(R.id.btn_guestlogin).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Global.isNetworkAvailable(LoginActivity.this)) {
                    guestLogin();
                }
            }
        });
        aq.find(R.id.tv_forget).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goTo(ForgetPasswordActivity.class);
            }
        });
        aq.find(R.id.btn_register).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goTo(RegisterActivity.class);
            }
        });
        // Prefills the username with the value saved by SharedPreferencesUtils.readUser.
        aq.find(R.id.et_username).text(SharedPreferencesUtils.readUser(this));

        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Treats the keyboard's Go action or a hardware Enter key as submit; event can be
                // null for IME actions, hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (Global.isNetworkAvailable(LoginActivity.this)) {
                        login();
                    }
                    // The keyboard is hidden even when the network check fails and no login
                    // starts.
                    hideSoftInput();

                    // Returning true consumes the action; returning false lets other editor
                    // actions behave as usual.
                    return true;
                }
                return false;
            }
        });
        aq.find(R.id.log_sms).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1; onActivityResult closes this screen when the SMS flow returns
                // result code 1 after a successful login.
                goToForResult(LoginForSmsActivity.class, 1);
            }
        });
        root = (RelativeLayout) findViewById(R.id.root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Hide the bottom texts while the soft keyboard is shown
                int heightDiff = root.getRootView().getHeight()
                        - root.getHeight();
                // heightDiff is the part of the window not covered by root; at density 3.0, 200 dp
                // is 600 px, so a 900 px difference counts as keyboard open and hides both texts.
                if (heightDiff > dpToPx(LoginActivity.this, 200)) {
                    aq.find(R.id.tv_bottom).gone();
                    aq.find(R.id.tv_1).gone();
                } else {
                    aq.find(R.id.tv_bottom).visible();
                    aq.find(R.id.tv_1).visible();
                }
            }
        });
    }

    /**
     * Returns null if no instance has been created yet.
     */
    public static LoginActivity getInstance() {
        return instance;
    }

    /**
     * Converts dp to pixels by scaling with the display density; for example 200 dp at density 2.0
     * gives 400 px.
     */
    public static float dpToPx(Context ct, float valueInDp) {
        DisplayMetrics displayMetrics = ct.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp,
                displayMetrics);
    }

    /**
     * Checks the username first, then the password, showing a toast for the first empty one; only
     * when both are present does it call the server.
     */
    private void login() {
        final CharSequence username = aq.find(R.id.et_username).getText();
        final CharSequence password = aq.find(R.id.et_password).getText();
        if (TextUtils.isEmpty(username)) {
            showToast(R.string.login_str6);
        } else if (TextUtils.isEmpty(password)) {
            showToast(R.string.login_str7);
        } else {
            // The same double-MD5 hash of the trimmed password is later passed to keepLoginInfo.
            Global.login(this, username.toString().trim(),
                    MD5Util.MD5(MD5Util.MD5(password.toString().trim())),
                    new MStringCallback() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A response without a "data" string throws JSONException, which
                                // is caught below and shown as a failure toast.
                                String str = response.getString("data");
                                User userBean = JsonUtils.parse2Obj(str,
                                        User.class);
                                Global.setUserInstance(userBean);

                                // Uses the trimmed password; "111111" gives true, so the user is
                                // stored in Global but sent to change the password, with no push
                                // setup and no saved login info.
                                if (allEqual(password.toString().trim())) {// 密码是否重复
                                    showToast(R.string.reg_str27);
                                    goTo(ChangePasswordActivity.class);
                                    finish();
                                } else {
                                    goTo(MainActivity.class);
                                    // 极光推送部分
                                    getJpush();

                                    // Push is resumed only when stopped; any exception is printed
                                    // and ignored so the login flow continues.
                                    try {
                                        if (JPushInterface
                                                .isPushStopped(getApplicationContext())) {
                                            JPushInterface
                                                    .resumePush(getApplicationContext());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The alias is the member id; the callback ignores the result.
                                    JPushInterface.setAlias(LoginActivity.this,
                                            Global.getUserInstance().getMemid(),
                                            new TagAliasCallback() {

                                                @Override
                                                public void gotResult(int arg0,
                                                                      String arg1, Set<String> arg2) {

                                                }
                                            });
                                    // 保存信息
                                    Global.writeCachedUserInfo(
                                            Global.getUserInstance().getUseroid(),
                                            Global.getUserInstance());
                                    // 保存登录信息
                                    Global.keepLoginInfo(
                                            username.toString().trim(),
                                            MD5Util.MD5(MD5Util.MD5(password
                                                    .toString().trim())),
                                            Global.getUserInstance().getUseroid());

                                    // Finishes only after MainActivity has been started.
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("登录失败");
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }
                    });
        }
    }

    /**
     * Runs the same success path as login with the fixed Global.guestName and Global.guestPwd,
     * without field checks or the repeated-character check.
     */
    private void guestLogin() {
        Global.login(this, Global.guestName,
                MD5Util.MD5(MD5Util.MD5(Global.guestPwd)), new MStringCallback() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String str = response.getString("data");
                            User userBean = JsonUtils.parse2Obj(str,
                                    User.class);
                            Global.setUserInstance(userBean);

                            goTo(MainActivity.class);

                            try {
                                if (JPushInterface
                                        .isPushStopped(getApplicationContext())) {
                                    JPushInterface
                                            .resumePush(getApplicationContext());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            JPushInterface.setAlias(LoginActivity.this,
                                    Global.getUserInstance().getMemid(),
                                    new TagAliasCallback() {

                                        @Override
                                        public void gotResult(int arg0,
                                                              String arg1, Set<String> arg2) {

                                        }
                                    });
                            // 保存信息
                            Global.writeCachedUserInfo(Global.getUserInstance()
                                    .getUseroid(), Global.getUserInstance());
                            // 保存登录信息
                            Global.keepLoginInfo(
                                    Global.guestName,
                                    MD5Util.MD5(MD5Util.MD5(Global.guestPwd)),
                                    Global.getUserInstance().getUseroid());

                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("登录失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * 密码重复
     *
     * @return 返回同一个字符正确，不同返回错误
     */
    public boolean allEqual(String str) {
        // Compares every character with the first and returns false at the first mismatch; "aab"
        // fails at index 2. Strings of length 0 or 1 skip the loop and return true.
        boolean allEqual = false;
        for (int i = 1; i < str.length(); i++) {
            if (str.charAt(i) != str.charAt(0)) {
                return allEqual;
            }
        }
        allEqual = true;
        return allEqual;

    }

    /**
     * Starts AdActivity with the first image's URL and shop when the ad status is "1", otherwise
     * MainActivity, then sends the push request and finishes.
     */
    private void getSplashAd() {
        Global.getSplashAd(this, false, new MStringCallback() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String str = response.getString("data");

                    adver = JsonUtils.parse2Obj(str, Adver.class);
                    // Status is compared as the string "1"; only the first image in the list is
                    // used.
                    if (adver.getStatus().equals("1")) {
                        goTo(AdActivity.class,
                                new Intent()
                                        .putExtra("imgurl", adver.getImgList().get(0).getImgurl())
                                        .putExtra("shopId", adver.getImgList().get(0).getShop()));
                    } else {

                        goTo(MainActivity.class);
                    }
                    // 极光推送部分
                    getJpush();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    // 极光推送
    private void getJpush() {
        Global.getJpush(this, new MStringCallback() {

            @Override
            public void onResponse(JSONObject response) {

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * Looks only at resultCode, so any screen returning result 1 closes this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 1) {
            finish();
        }
    }
}
