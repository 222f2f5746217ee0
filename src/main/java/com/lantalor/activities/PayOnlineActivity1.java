/*
 * Top-up screen for a phone number, with six fixed amounts. Each amount button calls payment,
 * which checks the number field and asks Global.payment for a bill. The returned billId goes to a
 * bottom confirmation popup (pw). Its ok button opens a centred password popup (pw2), whose save
 * button sends the bill id and password to Global.phonePay and toasts the reply's msg. Both popups
 * share ivMask, which performAnimation fades in when a popup opens and out when one is dismissed.
 */
package com.lantalor.activities;

import android.app.ActionBar;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.selvorix.marketforbuyer.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOnlineActivity1 extends BaseActivity {
    /**
     * Number input. Its cursor is hidden until the field is first tapped, and nothing hides it
     * again.
     */
    private EditText et_phonenumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTitlebar must run before init, because init writes into et_phonenumber, which
        // initTitlebar assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_online1);

        initTitlebar();

        init();
    }


    /**
     * Besides the title bar, this binds the number field and ivMask, which later steps assume are
     * non-null.
     */
    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("话费充值");

        ImageTextView itv1 = findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        et_phonenumber = findViewById(R.id.phonenumber);
        et_phonenumber.setCursorVisible(false);
        et_phonenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_phonenumber.setCursorVisible(true);
            }
        });

        // performAnimation dereferences ivMask inside its posted runnables, so it must be bound
        // before any popup opens.
        ivMask = findViewById(R.id.ivmask);
    }

    private void init() {
        // Prefills the field with getMemid() of Global's user instance. payment reads the field
        // again on each tap, so user edits replace this value.
        et_phonenumber.setText(Global.getUserInstance().getMemid());

        // Each of the six buttons passes a fixed two-decimal amount string, which goes unchanged
        // to Global.payment and into the popup's money text.
        aq.find(R.id.tv_1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment("10.00");
            }
        });
        aq.find(R.id.tv_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment("20.00");
            }
        });
        aq.find(R.id.tv_3).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment("30.00");
            }
        });
        aq.find(R.id.tv_4).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment("50.00");
            }
        });
        aq.find(R.id.tv_5).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment("100.00");
            }
        });
        aq.find(R.id.tv_6).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment("200.00");
            }
        });
    }

    /**
     * Validates the number, then requests a bill for money. On success the bill is shown for
     * confirmation rather than paid right away.
     */
    private void payment(final String money) {
        // The same view as et_phonenumber, looked up by id. Trimming keeps surrounding spaces out
        // of the 11-character check.
        final String number = aq.find(R.id.phonenumber).getText().toString().trim();

        if (number.equals("")) {
            showToast("请输入手机号码");
        } else if (number.length() != 11) {
            showToast("请输入正确的手机号码");
        } else {
            // A failed request reaches the empty onError, so the user sees no message and no
            // popup.
            Global.payment(this, number, money,  new MStringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // If the reply has no billId, the JSONException is printed and no popup
                        // appears.
                        String billId = response.getString("billId");
                        showPopupWindow(number, money, billId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * doc is the billId from the confirmation popup. The server's reply text is shown as a toast
     * whatever its outcome.
     */
    private void phonePay(final String doc, String pwd) {
        Global.phonePay(this, doc, pwd, new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    showToast(response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The confirmation popup currently open, or last opened. A new one is built for every bill.
     */
    private PopupWindow pw;
    private TextView tv_number;
    private TextView tv_money;
    private ImageView cancel;
    private Button ok;

    private void showPopupWindow(final String number, final String money, final String billId) {
        // an older bill's popup closes, so its buttons can't act on this one
        if (pw != null) {
            pw.dismiss();
        }
        // Inflated with no parent, so the PopupWindow below supplies the width and height.
        View v = LayoutInflater.from(aq.getContext()).inflate(R.layout.layout_phonepaybill, null);

        tv_number = v.findViewById(R.id.tv_number);
        tv_money = v.findViewById(R.id.tv_money);
        cancel = v.findViewById(R.id.cancel);
        ok = v.findViewById(R.id.ok);

        tv_number.setText("手机号码：" + number);
        tv_money.setText(money);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the dismiss listener set below, which fades the mask out.
                if (pw != null) {
                    pw.dismiss();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the confirmation popup first leaves only the password popup on screen.
                // Its dismiss posts a fade-out, and pay then posts a fade-in; posts run in order,
                // so the mask ends visible.
                pw.dismiss();
                pay(billId);
                // Called after pay, so it runs with the password popup already shown.
                showSoftInput();
            }
        });

        // Full width, wrapping its height; the final true makes the popup focusable.
        pw = new PopupWindow(v, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        // Together with the background drawable below, a touch outside the popup dismisses it.
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setAnimationStyle(R.style.popwin_anim_style);
        // A newly built window is never showing yet, so this branch always runs here.
        if (!pw.isShowing()) {
            pw.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
            performAnimation(true);
        }
        // Set after showing; it still takes effect because dismissal happens later.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                performAnimation(false);
            }
        });
    }

    private PopupWindow pw2;
    /**
     * doc is the bill id. pw2 is built once and reused; each call inflates a fresh view, and its
     * listeners capture this doc and this pwd field.
     */
    private void pay(final String doc) {
        View v = LayoutInflater.from(aq.getContext()).inflate(R.layout.popwindow_nbpay, null);
        TextView save = v.findViewById(R.id.save);
        TextView cancel = v.findViewById(R.id.cancel);
        final EditText pwd = v.findViewById(R.id.pwd);

        if (pw2 == null) {
            pw2 = new PopupWindow(v, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
            pw2.setOutsideTouchable(true);
            pw2.setBackgroundDrawable(new ColorDrawable());
            pw2.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            // Soft input mode is set, not combined, so the window keeps SOFT_INPUT_ADJUST_RESIZE
            // from this second call.
            pw2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            // show the freshly inflated view whose listeners carry this bill
            pw2.setContentView(v);
        }

        // When a reused pw2 is still showing, only its content was swapped, and no second fade-in
        // is started.
        if (!pw2.isShowing()) {
            pw2.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
            performAnimation(true);
        }

        // Replaced on each call, so it clears the pwd field of the view currently shown.
        pw2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                performAnimation(false);
                pwd.setText("");
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = pwd.getText().toString();
                // The password is not trimmed; only a completely empty field is rejected.
                if (password.equals("")) {
                    showToast("请输入密码");
                } else {
                    // The request goes out before the popup closes; its result arrives later as a
                    // toast.
                    phonePay(doc, password);

                    if (pw2 != null) {
                        pw2.dismiss();
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw2 != null) {
                    pw2.dismiss();
                }
            }
        });
    }

    private ImageView ivMask;

    /**
     * 执行动画
     */
    private void performAnimation(boolean isAppear) {
        if (isAppear) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Animation a = new AlphaAnimation(0, 1);
                    a.setDuration(300);
                    ivMask.setAnimation(a);
                    ivMask.setVisibility(View.VISIBLE);
                    a.start();
                }
            });
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Animation a = new AlphaAnimation(1, 0);
                    a.setDuration(300);
                    ivMask.setAnimation(a);
                    ivMask.setVisibility(View.GONE);
                    a.start();
                }
            });
        }
    }
}
