/*
 * Signs a user in with a phone number and an SMS code, with an image captcha required before an
 * SMS is sent. On start it fetches a captcha id and text, keeps the id in yzmId and posts the text
 * to the UI thread, where handleMessage draws it through CodeUtils. Sending needs an 11-character
 * number and the typed captcha; on success a background thread counts 60 seconds down on the send
 * button through handler, and five failed sends in a row fetch a new captcha. After login the User
 * is stored in Global and getSplashAd routes to SetPasswordActivity, AdActivity or MainActivity,
 * setting result 1 before finishing.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.CodeUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.Adver;
import com.lantalor.entities.User;
import com.selvorix.marketforbuyer.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginForSmsActivity extends BaseActivity implements Handler.Callback {
    /**
     * Phone number last read from the et2 field, by the send button or by login.
     */
    private String tel;
    /**
     * True when a countdown may start; CooldownRunnable clears it and the countdown handler sets
     * it again at zero.
     */
    private boolean isCD = true;
    /**
     * 1 when the splash ad is active, else 0; passed on as a string extra.
     */
    private int status = 0;
    private Adver adver;
    /**
     * Created in initSDK; receives the remaining seconds as msg.what.
     */
    private Handler handler;

    private Handler imageCodeHandler;
    private ImageView iv_code;
    /**
     * Captcha id from the latest image-code response, sent with the typed captcha; empty until the
     * first response.
     */
    private String yzmId = "";
    /**
     * Consecutive failed SMS sends; reset by a success or after fetching a new captcha.
     */
    private int times = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        // Must exist before getImageCode runs, because its response posts the captcha text to this
        // handler.
        imageCodeHandler = new Handler(this);
        initTitlebar();
        getImageCode();
        init();
        initSDK();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("短信登录");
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
                tel = aq.find(R.id.et2).getText().toString().trim();
                String yZm = aq.find(R.id.et_imgCode).getText().toString().trim();
                if ("".equals(tel)) {
                    showToast(R.string.reg_str21);
                } else if ("".equals(tel) || tel.length() != 11) {
                    showToast(R.string.reg_str24);
                    isCD = true;
                } else {
                    if ("".equals(yZm)) {
                        showToast(R.string.reg_str19);
                    } else {
                        getSmsCode(tel, "2", yzmId, yZm);
                    }
                }

            }
        });

        aq.find(R.id.btn_register).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login();
            }
        });
        iv_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the image fetches a new captcha, replacing both the picture and yzmId.
                getImageCode();
            }
        });
    }

    private void getImageCode() {
        Global.getImageCode(this, new MStringCallback() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = response.getJSONObject("data");
                    // The id is stored before the text is posted, so the id sent with the user's
                    // input matches the image drawn.
                    yzmId = jsonObject.getString("yzmId");
                    Message msg = new Message();
                    msg.obj = jsonObject.getString("yzm");
                    // Posts from the callback's thread; the handler runs handleMessage on the
                    // thread it was created on.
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
        char[] charYzm = data.toCharArray();
        CodeUtils.getInstance().createBitmap(charYzm);
        iv_code.setImageBitmap(CodeUtils.getInstance().createBitmap(charYzm));
        return false;
    }

    private void getSmsCode(String mobilephone, String type, String yzmId, String yzm) {
        Global.sendSmsCode(this, mobilephone, type, yzmId, yzm,
                new MStringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // 错误则加1
                        times++;
                        // On the fifth consecutive error times becomes 5, which is above 4, so a
                        // new captcha is fetched and the count restarts at 0.
                        if (times > 4) {
                            getImageCode();
                            times = 0;
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // 恢复为0
                        times = 0;
                        try {
                            String msg = response.getString("msg");
                            showToast(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The countdown starts only after a server response; CooldownRunnable
                        // checks the number again before counting.
                        new Thread(new CooldownRunnable()).start();
                    }
                });
    }

    /**
     * Requires a non-empty number and code, with no length check on the number here, then hands
     * routing to getSplashAd on success.
     */
    private void login() {
        tel = aq.find(R.id.et2).getText().toString().trim();
        String verificationCode = aq.find(R.id.et3).getText().toString()
                .trim();
        if ("".equals(tel)) {
            showToast(R.string.reg_str21);
        } else if ("".equals(verificationCode)) {
            showToast(R.string.reg_str31);
        } else {
            Global.loginforSms(this, tel, verificationCode,
                    new MStringCallback() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String str = response.getString("data");
                                User userBean = JsonUtils.parse2Obj(str,
                                        User.class);
                                Global.setUserInstance(userBean);
                                getSplashAd();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }
                    });
        }

    }

    private void initSDK() {

        // Created without a Looper argument during onCreate, so its messages are handled on the UI
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int time = msg.what;
                // At zero the button is re-enabled with its original text; otherwise it shows the
                // seconds followed by the reg_str22 text, such as 42 and that suffix.
                if (time == 0) {// 60秒倒计时完成后执行的语句
                    aq.find(R.id.btn21).enabled(true).text(R.string.reg_str25);
                    isCD = true;
                } else {// 正在倒计时
                    aq.find(R.id.btn21).enabled(false)
                            .text(time + getString(R.string.reg_str22));
                }
            }
        };

    }

    /*
     *
     * 包含按键点击倒数60秒停止的线程
     */

    class CooldownRunnable implements Runnable {
        @Override
        public void run() {
            // The flag stops a second countdown while one runs: after two quick successful sends,
            // the second run finds it false and does nothing.
            if (isCD) {
                isCD = false;
                String tel = aq.find(R.id.et2).getText().toString().trim();
                // 判断输入的手机号码格式是否正确

                if ("".equals(tel) || tel.length() != 11) {
                    showToast(R.string.reg_str24);
                    isCD = true;
                } else {
                    new Thread(new Runnable() {
                        public void run() {
                            // Sends 61 messages, from 60 down to 0, one per second, and stops
                            // early once the activity is finishing, in which case zero never
                            // arrives.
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
    }

    /**
     * Decides where to go after an SMS login, passing the ad data along when the ad status is "1".
     */
    private void getSplashAd() {
        Global.getSplashAd(this, false, new MStringCallback() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String str = response.getString("data");
                    adver = JsonUtils.parse2Obj(str, Adver.class);
                    if (adver.getStatus().equals("1")) {
                        status = 1;
                    } else {
                        status = 0;
                    }

                    // An empty password sends the user to SetPasswordActivity with request code 1,
                    // carrying the phone number, the status and the ad extras, which are null when
                    // there is no ad.
                    if (Global.getUserInstance().getPassword().equals("")) {
                        goToForResult(SetPasswordActivity.class, new Intent()
                                .putExtra("phoneNum",
                                        aq.find(R.id.et2).getText().toString().trim())
                                .putExtra("status", status + "")
                                .putExtra("imgurl", status == 1
                                        ? adver.getImgList().get(0).getImgurl() : null)
                                .putExtra("shopId", status == 1
                                        ? adver.getImgList().get(0).getShop() : null), 1);

                    } else {
                        if (status == 1) {
                            goTo(AdActivity.class,
                                    new Intent()
                                            .putExtra(
                                                    "imgurl",
                                                    adver.getImgList().get(0)
                                                            .getImgurl())
                                            .putExtra(
                                                    "shopId",
                                                    adver.getImgList().get(0)
                                                            .getShop()));

                        } else {
                            goTo(MainActivity.class);
                        }

                    }

                    // Result 1 makes LoginActivity finish too when this screen closes.
                    setResult(1);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // 取不到广告时不显示广告，照常往下走
                if (Global.getUserInstance().getPassword().equals("")) {
                    goToForResult(SetPasswordActivity.class, new Intent()
                            .putExtra("phoneNum", aq.find(R.id.et2).getText().toString().trim())
                            .putExtra("status", "0"), 1);
                } else {
                    goTo(MainActivity.class);
                }
                setResult(1);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Checks only request code 1, the return from SetPasswordActivity, whatever result it
        // sends back.
        if (requestCode == 1) {
            finish();
        }
    }
}
