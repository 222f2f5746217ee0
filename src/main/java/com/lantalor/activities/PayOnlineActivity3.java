/*
 * Pays a bill for an item picked in PayOnlineActivity2, taking itemId and projectId from the
 * starting intent. The ok button passes them, with the account and amount fields, to
 * Global.creatLiveBill. The returned billId goes to a bottom confirmation popup (pw). Its ok
 * button opens a centred password popup (pw2), whose save sends the bill id and password to
 * Global.phonePay and toasts the reply's msg. Both popups share ivMask, which performAnimation
 * fades as they open and close.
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

public class PayOnlineActivity3 extends BaseActivity {

    /**
     * Read once in onCreate, and passed unchanged to every creatLiveBill call from this screen.
     */
    private String itemId, projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_online3);

        itemId = getIntent().getStringExtra("itemId");
        projectId = getIntent().getStringExtra("projectId");

        initTitlebar();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("在线缴费");

        ImageTextView itv1 = findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must be bound before any popup calls performAnimation, which dereferences it.
        ivMask = findViewById(R.id.ivmask);

        aq.find(R.id.ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment(itemId, projectId);
            }
        });
    }

    /**
     * Validates the two fields, then asks for a bill. The bill is only confirmed and paid through
     * the popups that follow.
     */
    private void payment(String itemId, String projectId) {
        final String account = aq.find(R.id.et_1).getText().toString().trim();
        // The amount is only checked for being non-empty, so its text, for example "12.5", goes to
        // the server and the popup as typed.
        final String amount = aq.find(R.id.et_2).getText().toString().trim();

        if (account.equals("")) {
            showToast("请输入缴费账号");
        } else if (amount.equals("")) {
            showToast("请输入缴费金额");
        } else {
            // A failed request reaches the empty onError, so neither a message nor a popup
            // appears.
            Global.creatLiveBill(this, itemId, account, amount, projectId, new MStringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A reply without billId throws JSONException, which is printed, and no
                        // popup opens.
                        String billId = response.getString("billId");
                        showPopupWindow(account, amount, billId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * doc is the billId carried from the confirmation popup. The reply's msg is toasted whatever
     * its outcome.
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
     * The confirmation popup in use, rebuilt for each bill.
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
        // Inflated without a parent, so the PopupWindow below sets the size.
        View v = LayoutInflater.from(aq.getContext()).inflate(R.layout.layout_phonepaybill, null);

        tv_number = v.findViewById(R.id.tv_number);
        tv_money = v.findViewById(R.id.tv_money);
        cancel = v.findViewById(R.id.cancel);
        ok = v.findViewById(R.id.ok);

        // Reuses the phone bill layout; only the label prefix before the account differs.
        tv_number.setText("缴费账号：" + number);
        tv_money.setText(money);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null) {
                    pw.dismiss();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first posts a fade-out, and pay then posts a fade-in. They run in
                // order, so the mask stays visible behind the password popup.
                pw.dismiss();
                pay(billId);
                // Runs after pay, with the password popup already on screen.
                showSoftInput();
            }
        });

        // The final true makes the popup focusable.
        pw = new PopupWindow(v, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        // With the background set next, a touch outside the popup closes it.
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setAnimationStyle(R.style.popwin_anim_style);
        // The window was just created and cannot be showing, so it is always shown here.
        if (!pw.isShowing()) {
            pw.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
            performAnimation(true);
        }
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                performAnimation(false);
            }
        });
    }

    private PopupWindow pw2;
    /**
     * doc is the bill id. pw2 is created once and reused; each call inflates a fresh view, whose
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
            // The second setSoftInputMode replaces the first, leaving SOFT_INPUT_ADJUST_RESIZE in
            // effect.
            pw2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            // show the freshly inflated view whose listeners carry this bill
            pw2.setContentView(v);
        }

        // A reused pw2 that is still open keeps showing with the swapped content and gets no extra
        // fade-in.
        if (!pw2.isShowing()) {
            pw2.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
            performAnimation(true);
        }

        // Reset on every call, so it clears the pwd field of the current view.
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
                // Not trimmed: only an empty field gets the toast, and a single space is sent as
                // the password.
                if (password.equals("")) {
                    showToast("请输入密码");
                } else {
                    // The payment request is sent, then the popup closes. Its outcome appears
                    // later as a toast.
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
