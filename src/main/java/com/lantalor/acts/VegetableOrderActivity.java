/*
 * Confirms an order for the goods in the "list" extra, together with the "jing" and "weidu"
 * strings. onCreate first finds the views, then reads the intent in initTitlebar, and only then
 * calls getGoodList. That order is needed because getGoodList uses list, slv3 and tvb2.
 * getGoodList adds up price times quantity and shows the goods with the total. The confirm button
 * calls submit, which encodes the goods and sends them with jing, weidu and the trimmed memo. On
 * success it shows the server's message, opens the order list and closes this screen.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.StaticListView;
import com.tellelin.framework.HcBaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.lantalor.adapter.OrderGoodAdapter;
import com.lantalor.entities.Coupon;
import com.lantalor.entities.Good;
import com.lantalor.entities.MyAddress;
import com.lantalor.entities.ShopamtInfo;
import com.selvorix.marketforbuyer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：下单
 */
public class VegetableOrderActivity extends HcBaseActivity implements Handler.Callback {
    /**
     * Running sum that getGoodList adds to. It starts at 0 and is shown with two decimals.
     */
    private float goodsTotal;
    private ArrayList<Good> list;
    private TextView tvb2;
    private StaticListView slv3;

    @SuppressWarnings("unused")
    private String id = "";

    private String shopId = "";

    private int totalNum;

    private String totalPrice;

    private boolean islock;

    private Handler handler;

    private String bill = "N";

    private ArrayList<Coupon> list_coupon = new ArrayList<>();

    private CheckBox cb;

    private ShopamtInfo shopamtInfo;
    private String jing;
    private String weidu;
    private MyAddress obj;
    private String curtamt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vegetableorder);
        handler = new Handler(this);
        initViews();
        initTitlebar();
        getGoodList();
    }

    private void submit() {
        // islock blocks repeat taps while a submit is in flight. It is released on error or a bad
        // response, and after success the screen closes. With no goods nothing is sent.
        if (!islock) {
            String goods = getGoodsParams();
            if (goods.equals("")) {
                return;
            }
            islock = true;
            Global.hcSingle(this, true, goods, jing, weidu, aq.find(R.id.et_memo).getText().toString().trim(), new MStringCallback() {

                public void onResponse(JSONObject jsonobj) {
                    try {
                        // The reply's "msg" becomes the toast. If that key is missing, the catch
                        // unlocks and closes the screen without opening the order list.
                        String msg = jsonobj.getString("msg");
                        showToast(msg);
                        goTo(VegetableOrderListActivity.class);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        islock = false;
                        finish();
                    }
                }

                @Override
                public void onError(Call paramCall, Exception paramException) {
                    islock = false;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getGoodList() {
        // list must not be null here, because the loop throws if the intent had no "list" extra.
        // For example, goods at 3.5 × 2 and 1.25 × 4 give 7 + 5, shown as 12.00.
        for (Good g : list) {
            goodsTotal += g.getPrice() * g.getNum();
        }

        slv3.setAdapter(new OrderGoodAdapter(this, list));
        tvb2.setText("商品总价：" + new DecimalFormat("0.00").format(goodsTotal));
    }

    private String getGoodsParams() {
        String goods = "";
        if (list != null && list.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (Good g : list) {
                totalNum += g.getNum();
                // Each good is written as parent!num followed by @. For example, parents a1 and b2
                // with quantities 2 and 3 build "a1!2@b2!3@".
                sb.append(g.getParent()).append("!").append(g.getNum()).append("@");
            }
            // Drops only the trailing @, giving "a1!2@b2!3" for the example above. The list is not
            // empty here, so at least one @ is there to drop.
            goods = sb.substring(0, sb.length() - 1);
        } else {
            // An empty or null list returns "", and submit then sends nothing.
            showToast("无商品");
        }

        return goods;
    }

    private void initViews() {
        tvb2 = (TextView) findViewById(R.id.tv_b2);
        slv3 = (StaticListView) findViewById(R.id.slv_3);
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("订单确认");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The extra must hold an ArrayList of Good or the cast throws. getSerializableExtra gives
        // null when the extra is missing.
        list = (ArrayList<Good>) getIntent().getSerializableExtra("list");
        jing = getIntent().getStringExtra("jing");
        // jing and weidu are passed as they are to hcSingle on submit, and may be null if the
        // caller left them out.
        weidu = getIntent().getStringExtra("weidu");

    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            default:
                return false;
        }
    }
}
