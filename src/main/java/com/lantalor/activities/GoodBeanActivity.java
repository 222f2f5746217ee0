/*
 * Shows the user's cash and point balances and lets them top up through a popup amount form. The
 * balance is loaded on create and on each resume by request, whose callback posts message 1 to
 * handler so handleMessage fills the three balance views. A top-up runs as a chain: the save
 * button calls makrOrder, which creates an order and stores docno and c_money. getPayWay then
 * loads the payment methods into orderInfo and posts message 12, which opens a chooser, and check
 * starts the chosen payment. Alipay results come back through mHandler, which reloads the balance
 * when the status is 9000.
 */
package com.lantalor.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.NiceChooser2;
import com.alipay.PayResult;
import com.alipay.PayUtils;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.thm.Global;
import com.lantalor.entities.AliPay;
import com.lantalor.entities.ETPay;
import com.lantalor.entities.Nb;
import com.lantalor.entities.OrderInfo;
import com.selvorix.marketforbuyer.R;
import com.wx.WXPayModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodBeanActivity extends BaseActivity implements Handler.Callback {

    private View popView;
    private LayoutInflater li;
    private PopupWindow pw;
    private ImageView ivMask;
    private EditText et_money;

    /**
     * Order number from the latest makrOrder response; check sends it with the payment request,
     * and the Alipay call uses it as the order id. It stays empty until an order has been made.
     */
    private String docno = "";

    /**
     * Routes messages 1 (balance loaded) and 12 (payment methods loaded) to this activity's
     * handleMessage. It is kept apart from mHandler, where message 1 means an Alipay result
     * instead.
     */
    private Handler handler;

    /**
     * Payment methods from the last getPayWay response. filterList reads it, so it must be set
     * before message 12 opens the chooser.
     */
    private OrderInfo orderInfo;

    /**
     * Amount returned by the order response, as a string. It is used to load the payment methods
     * and is passed on when the P5 method is picked.
     */
    private String c_money;


    /**
     * Latest balance response; only handleMessage case 1 reads it, after request has assigned it.
     */
    private Nb nb;



    // 支付宝 flag
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Receives the raw result string that PayUtils posts with what SDK_PAY_FLAG and turns its
     * status into a toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Log.d("framework", resultStatus);
                    Log.d("framework", resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功");
                        // Reloads the balances with the loading flag so the shown totals include
                        // the top-up.
                        request(true);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast("支付结果确认中");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast("支付失败");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodbean);
        // Created before request runs so that the response callback has a handler to post to.
        handler = new Handler(this);

        initTitlebar();
        // onResume runs right after onCreate, so opening the screen sends two balance requests:
        // this one with the loading flag and that one without it.
        request(true);
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("我的积分");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodBeanActivity.this.onBackPressed();
            }
        });

        aq.find(R.id.tv_2).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the amount popup first, then raises the keyboard for et_money inside it.
                showPopupWindow();
                showSoftInput();
            }
        });

        // 兑换框
        li = LayoutInflater.from(aq.getContext());
        // Inflated once here and reused for every popup. Because et_money lives inside it, the
        // typed text persists until the dismiss listener clears it.
        popView = li.inflate(R.layout.popwindow_charge, null);
        // 输入框
        et_money = (EditText) popView.findViewById(R.id.et_money);
        // 遮罩
        ivMask = (ImageView) findViewById(R.id.ivmask);


        // Opens the paged list of balance entries.
        aq.find(R.id.r2).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goTo(GoodBeanActivity2.class);
            }
        });

    }

    @SuppressLint("WrongConstant")
    private void showPopupWindow() {
        TextView save = (TextView) popView.findViewById(R.id.save);
        TextView cancel = (TextView) popView.findViewById(R.id.cancel);

        // The window is built only on first use. focusable is true so the EditText can take input,
        // and a background drawable is set so touches outside close it.
        if (pw == null) {
            pw = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pw.setOutsideTouchable(true);
            pw.setBackgroundDrawable(new ColorDrawable());
            pw.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // 这里显示输入框
        if (!pw.isShowing()) {
            pw.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
            // 并且显示蒙板
            performAnimation(true);
        }
        // The dismiss, save and cancel listeners are set again on every call and replace the
        // earlier ones, so each tap still has exactly one handler.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                performAnimation(false);
                // Clears the field so the next opening starts empty.
                et_money.setText("");
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput();
                String mon = et_money.getText().toString();
                // The text is passed exactly as typed, with no local parsing or range check.
                makrOrder(mon);

                if (pw != null) {
                    pw.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput();
                if (pw != null) {
                    pw.dismiss();
                }
            }
        });

    }


    /**
     * Creates a top-up order for money. On success it shows the server message, stores docno and
     * c_money, and continues to getPayWay with message 12. A response without data, docno or money
     * lands in the JSONException branch, and the flow stops there; onError does nothing.
     */
    private void makrOrder(String money) {
        Global.rechargemakeorder(this, money, new MStringCallback() {

            @Override
            public void onResponse(JSONObject result) {
                try {

                    String msg = result.getString("msg");
                    showToast(msg);

                    JSONObject obj = result.getJSONObject("data");
                    docno = obj.getString("docno");
                    c_money = obj.getString("money");
                    // Passes the server's amount rather than the typed text, so later steps use
                    // the figure the order holds.
                    getPayWay(12,c_money);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });


    }

    // 执行灰色蒙板动画
    private void performAnimation(boolean isAppear) {
        // Fades the gray mask in or out over 300 ms. Each change is posted to a new Handler on the
        // calling looper, so it runs after the current show or dismiss call returns.
        if (isAppear) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    // 过渡动画0-1
                    AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(300);
                    ivMask.setAnimation(animation);
                    ivMask.setVisibility(View.VISIBLE);
                    animation.start();
                }
            });
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(300);
                    ivMask.setAnimation(animation);
                    ivMask.setVisibility(View.GONE);
                    animation.start();
                }
            });
        }
    }



    /**
     * Copies every payment method into a new list without removing any, so the chooser gets a list
     * of its own. orderInfo must already be set.
     */
    private ArrayList<OrderInfo.PayWay> filterList() {
        ArrayList<OrderInfo.PayWay> list = new ArrayList<OrderInfo.PayWay>();

        for (OrderInfo.PayWay p : orderInfo.getPaymentarray()) {

            list.add(p);

        }
        return list;
    }

    /**
     * Loads the payment methods for money, stores them in orderInfo and then posts what to
     * handler. The caller chooses the message; 12 opens the chooser.
     */
    private void getPayWay(final int what, String money) {

        Global.rechargepayment(this, money, new MStringCallback() {

            @Override
            public void onResponse(JSONObject result) {
                try {

                    String data = result.getString("data");
                    orderInfo = JsonUtils.parse2Obj(data, OrderInfo.class);

                    handler.sendEmptyMessage(what);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });


    }

    /**
     * Asks the server to start payment of docno with payway, then branches on the method code. P1
     * configures PayUtils and opens Alipay. P2 (WeChat) passes the parsed model to the WeChat pay
     * helper. P4 builds a signed gateway URL and opens it in ETPayWebViewActivity. Any other code
     * gets no action. Global.currentDocno and currentPage are set before the request goes out.
     */
    private void check(String docno, final String payway) {
        Global.currentDocno = docno;
        Global.currentPage = 2;

        Global.rechargepaycheck(this, docno, payway, new MStringCallback() {

            @Override
            public void onResponse(JSONObject result) {
                if ("P1".equals(payway)) {
                    try {

                        String data = result.getString("data");

                        AliPay aliPay = JsonUtils.parse2Obj(data, AliPay.class);

                        // PayUtils keeps its merchant settings in static fields, so they must be
                        // assigned before pay is called, and they persist for later payments.
                        PayUtils.PARTNER = aliPay.getPartner();
                        PayUtils.RSA_PRIVATE = aliPay.getPrivatekeypkcs8();
                        PayUtils.notifyurl = aliPay.getNotifyurl();
                        PayUtils.SELLER = aliPay.getAccount();
                        String money = aliPay.getMoney();

                        PayUtils payUtils = new PayUtils(mHandler);
                        // docno is passed both as the order id and as the last argument. The
                        // result arrives on mHandler as SDK_PAY_FLAG.
                        payUtils.pay(aliPay.getTitle(), docno, money, docno, GoodBeanActivity.this);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("P2".equals(payway)) {// 微信
                    try {
                        String data = result.getString("data");
                        WXPayModel model = JsonUtils.parse2Obj(data, WXPayModel.class);
                        com.wx.PayUtils utils = new com.wx.PayUtils(GoodBeanActivity.this);
                        utils.pay(model);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("P4".equals(payway)) {
                    try {

                        String data = result.getString("data");

                        ETPay etPay = JsonUtils.parse2Obj(data, ETPay.class);

                        String version = etPay.getVersion();
                        String transCode = etPay.getTransCode();
                        String merchantId = etPay.getMerchantId();
                        String merOrderNum = etPay.getDocno();
                        String bussId = etPay.getBussId();
                        // Converts the amount to a whole number of hundredths: "12.5" becomes
                        // 1250.0, which format "0" prints as "1250", and "0.01" becomes "1". A
                        // blank or non-numeric money throws NumberFormatException, which the
                        // JSONException catch does not handle.
                        Double ettmoney = Double.parseDouble(etPay.getMoney());
                        DecimalFormat formatter = new DecimalFormat("0");
                        ettmoney *= 100;
                        String tranAmt = formatter.format(ettmoney);
                        String changetranTime = etPay.getServertime();
                        // This local orderInfo shadows the field and stays empty in both the
                        // signed string and the URL.
                        String orderInfo = "";
                        String tranDateTime = changetranTime;
                        String currencyType = etPay.getCurrencyType();
                        String merURL = etPay.getShopurl();
                        String backURL = etPay.getNotifyurl();
                        String bank = "";
                        String stlmid = "";
                        String userid = "";
                        String userip = "";
                        String reserver1 = "";
                        String reserver2 = "";
                        String reserver3 = "";
                        String reserver4 = "";
                        String md5key = etPay.getDataKey();

                        // Signature input: the fields joined by "|" in this fixed order with
                        // md5key last. tranDateTime appears twice, matching the sysTraceNum and
                        // tranDateTime query parameters, and the empty strings add nothing.
                        // Changing any value or the order changes the digest.
                        String str = version + "|" + transCode + "|" + merchantId
                                + "|" + merOrderNum
                                + "|"
                                + bussId
                                + "|"
                                + tranAmt
                                + "|"
                                + tranDateTime
                                + ""
                                + "|"
                                + tranDateTime
                                + "|"
                                + currencyType
                                + "|"
                                + merURL
                                + ""
                                + "|"
                                + backURL
                                + ""
                                + "|"
                                + orderInfo
                                + "|" + md5key;

                        // The hex MD5 of that string is sent as signValue; md5key itself never
                        // appears in the URL.
                        String md5str = MD5Util.MD5(str);
                        String gatewayURL = "http://cashier.etonepay.com/NetPay/BankSelect.action?";

                        // The empty bank, settlement, user and reserve fields are still sent as
                        // bare name= pairs.
                        gatewayURL = gatewayURL + "version=" + version
                                + "&transCode=" + transCode + "&merchantId="
                                + merchantId + "&merOrderNum=" + merOrderNum
                                + "&bussId=" + bussId + "&tranAmt=" + tranAmt
                                + "&sysTraceNum=" + tranDateTime
                                + "&tranDateTime=" + tranDateTime
                                + "&currencyType=" + currencyType + "&merURL="
                                + merURL + "&orderInfo=" + orderInfo
                                + "&bankId=" + bank + "&stlmId=" + stlmid
                                + "&userId=" + userid + "&userIp=" + userip
                                + "&backURL=" + backURL + "&reserver1="
                                + reserver1 + "&reserver2=" + reserver2
                                + "&reserver3=" + reserver3 + "&reserver4="
                                + reserver4 + "&signValue=" + md5str;

                        // The page is opened in a WebView activity that reads the "url" extra.
                        Intent intent = new Intent();
                        intent.putExtra("url", gatewayURL);
                        goTo(ETPayWebViewActivity.class, intent);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });


    }

    /**
     * Loads the balance. isNeedLoading is forwarded to Global.getNb: callers pass true on create
     * and after a 9000 Alipay result, false on resume. nb is assigned before message 1 is posted,
     * so handleMessage reads the new value.
     */
    private void request(boolean isNeedLoading) {
        Global.getNb(this, isNeedLoading, new MStringCallback() {

            @Override
            public void onResponse(JSONObject result) {
                try {

                    // 获取返回字段
                    String data = result.getString("data");
                    nb = JsonUtils.parse2Obj(data, Nb.class);

                    handler.sendEmptyMessage(1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });


    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 12:


                new NiceChooser2(this, new NiceChooser2.IChooser() {

                    @Override
                    public void onChoosed(int index, OrderInfo.PayWay obj) {
                        // P5 leaves this flow for VipCardChooseActivity, carrying the order amount
                        // and flag "2". Every other code is started through check with the stored
                        // docno.
                        if (obj.getPayment().equals("P5")) {
                            goTo(VipCardChooseActivity.class, new Intent().putExtra("money", c_money).putExtra("flag", "2"));
                        } else {
                            check(docno, obj.getPayment());
                        }
                    }

                    @Override
                    public ArrayList<OrderInfo.PayWay> setOptionList() {
                        return filterList();
                    }
                }).show();


                break;
            case 1:

                // 1.get data
                String cashbalance = nb.getCashBalance();
                String nbal = nb.getNBAL();


                // 2.set data

                aq.find(R.id.nb_1).text(cashbalance);
                aq.find(R.id.nb_2).text(nbal);

                // Add value
                BigDecimal b1 = new BigDecimal(cashbalance);
                BigDecimal b2 = new BigDecimal(nbal);
                aq.find(R.id.nb).text(String.valueOf(b1.add(b2).doubleValue()));

                break;


        }
        // Returning false lets Handler fall through to its own handleMessage, which does nothing
        // for a plain new Handler(this).
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the balances without the loading flag each time the screen comes back, for
        // example after the WeChat, gateway or VIP card flows.
        request(false);
    }

}
