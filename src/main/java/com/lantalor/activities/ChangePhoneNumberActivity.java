/*
 * Screen for changing the account's phone number: it shows the current number, takes a new
 * 11-character number, asks the server for an SMS code, and then submits the new number with that
 * code. Any response to the code request starts CooldownRunnable. CooldownRunnable starts a
 * counting thread that posts the remaining seconds to the handler. The handler disables the send
 * button while counting and re-enables it at zero. The isCD flag is shared by the click handler,
 * the runnables and the handler so that only one countdown runs at a time. A successful update
 * logs the user out and opens the login screen.
 */
package com.lantalor.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.selvorix.marketforbuyer.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号
 */
public class ChangePhoneNumberActivity extends BaseActivity {

    /**
     * True while no countdown is running; cleared when one starts, and set back to true when it
     * reaches zero or when the number fails validation.
     */
    private boolean isCD = true;

    /**
     * Created in initSDK during onCreate, so it exists before any countdown posts to it; each
     * message's what is the number of seconds left.
     */
    private Handler handler;

    /**
     * The trimmed new number from et2, overwritten on every send-code click and on submit.
     */
    private String tel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephonenumber);
        initTitlebar();
        init();
        initSDK();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(R.string.paypwd_7);
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The member id is shown as the old number and later read back from this view as the old
        // number for both server calls.
        aq.find(R.id.tv_oldnum).text(Global.getUserInstance().getMemid());
    }

    private void init() {
        aq.find(R.id.btn21).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tel = aq.find(R.id.et2).getText().toString().trim();
                String oldtel = aq.find(R.id.tv_oldnum).getText().toString().trim();
                // Only emptiness and a length of exactly 11 are checked, not the characters; for
                // example "1380013800" (10 characters) shows reg_str24 and sends nothing.
                if ("".equals(tel)) {
                    showToast(R.string.reg_str21);
                    return;
                }
                if (!"".equals(tel)) {
                    if (tel.length() == 11) {
                        getSmsCode(oldtel, tel);
                    } else {
                        showToast(R.string.reg_str24);
                        isCD = true;
                    }
                }
            }
        });

        aq.find(R.id.btn_register).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg();
            }
        });
    }

    private void getSmsCode(String oldphone, String phone) {
        // The old and new numbers both go to the server; onError is empty, so a failed request
        // shows nothing and starts no countdown.
        Global.sendSmsCode2(this, oldphone, phone, new MStringCallback() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server's msg is shown; if it is missing, the error is only logged and
                    // the countdown still starts below.
                    String msg = response.getString("msg");
                    showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The countdown starts on any response, whatever the server said.
                new Thread(new CooldownRunnable()).start();
            }

        });
    }

    /**
     * Rereads and revalidates et2 before counting, because the field may have changed while the
     * request was in flight.
     */
    class CooldownRunnable implements Runnable {
        @Override
        public void run() {
            // A second response arriving while isCD is false does nothing, so two countdowns never
            // overlap.
            if (isCD) {
                isCD = false;
                String tel = aq.find(R.id.et2).getText().toString().trim();
                if ("".equals(tel) || tel.length() != 11) {
                    showToast(R.string.reg_str24);
                    isCD = true;
                    return;
                }
                // 60秒倒计时
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Sends 60, 59, … 0, one second apart: 61 messages over about a minute. It
                        // stops early once the activity is finishing. An interrupt is only logged
                        // and the loop goes on.
                        for (int i = 60; i >= 0 && !isFinishing(); i--) {
                            try {
                                handler.sendEmptyMessage(i);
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

    /**
     * Unlike the send-code path, this checks only that the number and the code are non-empty, not
     * the number's length.
     */
    private void reg() {
        tel = aq.find(R.id.et2).getText().toString().trim();
        String oldtel = aq.find(R.id.tv_oldnum).getText().toString().trim();
        String phoneCode = aq.find(R.id.et3).getText().toString().trim();
        if ("".equals(tel)) {
            showToast(R.string.reg_str21);
            return;
        }
        if ("".equals(phoneCode)) {
            showToast(R.string.reg_str31);
            return;
        }
        Global.updateUserPhone(this, oldtel, tel, phoneCode, new MStringCallback() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(JSONObject response) {
                // The order matters: logout clears the session, result 200 goes to the caller,
                // this screen closes, and only then is login opened. onError is empty, so a
                // failure leaves the screen as it was.
                showToast("账号修改成功，请重新登录");
                Global.logout(true);
                setResult(200);
                finish();
                goTo(LoginActivity.class);
            }

        });

    }

    private void initSDK() {
        // Built on the main thread, so the no-argument Handler binds to the main Looper and
        // handleMessage can touch views even though the messages come from a worker thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int time = msg.what;
                // At zero the button gets reg_str25 back and isCD is freed. Otherwise it reads,
                // for example, "45" followed by reg_str22.
                if (time == 0) {
                    aq.find(R.id.btn21).enabled(true).text(R.string.reg_str25);
                    isCD = true;
                } else {
                    aq.find(R.id.btn21).enabled(false).text(time + getString(R.string.reg_str22));
                }
            }
        };
    }


}
