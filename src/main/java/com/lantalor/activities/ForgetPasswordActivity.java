/*
 * Lets a user reset a password with a phone number, an image captcha, an SMS code and a new
 * password. On creation it fetches a captcha whose id is kept in yzmId and whose text is drawn
 * into iv_code by handleMessage. The SMS button sends the phone, type "1", yzmId and the typed
 * captcha, and a response starts a 60-second countdown that posts each remaining second to
 * handler, which updates the button until 0 re-enables it. isCD is shared by the button, the
 * countdown and handler to mark whether a countdown is idle. Submitting calls Global.forgetpwd,
 * then logs out and opens the login screen.
 */
package com.lantalor.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.CodeUtils;
import com.tellelin.thm.Global;
import com.selvorix.marketforbuyer.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码界面
 */
public class ForgetPasswordActivity extends BaseActivity implements Handler.Callback {

    private Handler handler;
    /**
     * true means no countdown is running; it goes false when one starts and back to true at 0 or
     * when the phone is invalid.
     */
    private boolean isCD = true;
    private String tel;

    private ImageView iv_code;
    /**
     * Identifies the captcha currently shown and is replaced on every fetch, so an SMS request
     * always carries the id of the latest image.
     */
    private String yzmId = "";
    /**
     * Counts failed SMS requests since the captcha was last refreshed.
     */
    private int times = 0;
    private Handler imageCodeHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        // Passing this activity as Callback routes captcha messages to handleMessage below.
        imageCodeHandler = new Handler(this);
        initTitlebar();
        getImageCode();
        init();
        // initSDK creates the countdown handler, which must exist before a CooldownRunnable can
        // post to it.
        initSDK();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("找回密码");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_code = (ImageView) findViewById(R.id.iv_code);
    }

    private void init() {
        aq.find(R.id.btn21).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取验证码
                tel = aq.find(R.id.et2).getText().toString().trim();
                String yZm = aq.find(R.id.et_imgCode).getText().toString().trim();
                if ("".equals(tel)) {
                    showToast(R.string.reg_str21);
                } else if (!"".equals(tel) && tel.length() == 11) {
                    if ("".equals(yZm)) {
                        showToast(R.string.reg_str19);
                    } else {
                        getSmsCode(tel, "1", yzmId, yZm);
                    }
                } else {
                    showToast(R.string.reg_str24);
                    isCD = true;
                }
            }
        });
        aq.find(R.id.btn_register).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg();
            }
        });

        // Tapping the image fetches a fresh captcha and replaces yzmId.
        iv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageCode();
            }
        });
    }

    /**
     * 获取图片验证码
     */
    private void getImageCode() {
        Global.getImageCode(this, new MStringCallback() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Expects {"data":{"yzmId":..,"yzm":..}}; a missing key throws JSONException,
                    // which is printed, and no new image is shown.
                    JSONObject jsonObject = response.getJSONObject("data");
                    yzmId = jsonObject.getString("yzmId");

                    Message msg = new Message();
                    msg.obj = jsonObject.getString("yzm");
                    imageCodeHandler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public boolean handleMessage(Message msg) {
        String data = (String) msg.obj;

        char[] yzm = data.toCharArray();

        CodeUtils.getInstance().createBitmap(yzm);

        iv_code.setImageBitmap(CodeUtils.getInstance().createBitmap(yzm));
        // Returning false lets the Handler also run its own handleMessage, which on a plain
        // Handler does nothing.
        return false;
    }

    /**
     * 获取验证码
     */
    private void getSmsCode(String mobilephone, String type, String yzmId, String yzm) {
        Global.sendSmsCode(this, mobilephone, type, yzmId, yzm, new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The captcha is refreshed on every fifth failure: times runs 1 to 5, and at 5 it
                // exceeds 4 and resets to 0.
                times++;
                if (times > 4) {
                    getImageCode();
                    times = 0;
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String msg = response.getString("msg");
                    showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The countdown starts after any response, even if it holds no "msg".
                new Thread(new CooldownRunnable()).start();
            }
        });
    }

    class CooldownRunnable implements Runnable {
        @Override
        public void run() {
            // Guards against a second countdown while one is running.
            if (isCD == true) {
                isCD = false;
                String tel = aq.find(R.id.et2).getText().toString().trim();
                // Rechecks the phone field as it reads now, since it may have been edited after
                // the request.
                if ("".equals(tel) || tel.length() != 11) {
                    showToast(R.string.reg_str24);
                    isCD = true;
                } else {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Posts 60, 59, … 0, one per second, for 61 messages in total; if the
                            // activity is finishing, the loop stops early, 0 is never sent and
                            // isCD stays false.
                            for (int j = 60; j >= 0 && !isFinishing(); j--) {
                                try {

                                    handler.sendEmptyMessage(j);

                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * 找回密码
     */
    private void reg() {
        tel = aq.find(R.id.et2).getText().toString().trim();
        String verificationCode = aq.find(R.id.et3).getText().toString().trim();
        String password1 = aq.find(R.id.et4).getText().toString().trim();
        // Checks run in order and only the first failure is shown; for example, "aaaaaa" passes
        // the length check but fails allEqual.
        if ("".equals(tel)) {
            showToast(R.string.reg_str21);
        } else if ("".equals(verificationCode)) {
            showToast(R.string.reg_str31);
        } else if ("".equals(password1)) {
            showToast(R.string.reg_str8);
        } else if (password1.length() < 6) {
            showToast(R.string.reg_str15);
        } else if (allEqual(password1)) {
            showToast(R.string.reg_str26);
        } else {
            // The new password is sent twice, filling both the password and the confirmation
            // parameters.
            Global.forgetpwd(this, tel, password1, password1, verificationCode, new MStringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(JSONObject response) {
                    showToast("找回密码成功，请重新登录");
                    // Result code 200 tells the caller the reset succeeded before this screen
                    // closes and the login screen opens.
                    Global.logout(false);
                    setResult(200);
                    finish();
                    goTo(LoginActivity.class);
                }
            });
        }
    }

    private void initSDK() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // what holds the seconds left; for example, 42 disables the button and shows 42
                // followed by the reg_str22 text.
                int time = msg.what;
                if (time == 0) {
                    aq.find(R.id.btn21).enabled(true).text(R.string.reg_str25);
                    isCD = true;
                } else {
                    aq.find(R.id.btn21).enabled(false).text(time + getString(R.string.reg_str22));
                }
            }
        };
    }

    /**
     * 是否全部为相同的字符
     */
    public boolean allEqual(String str) {
        // Compares each character with the first; "111111" gives true and "111112" gives false,
        // and an empty or one-character string gives true, though reg has already rejected those
        // lengths.
        for (int i = 1; i < str.length(); i++) {
            if (str.charAt(i) != str.charAt(0))
                return false;
        }
        return true;
    }

}
