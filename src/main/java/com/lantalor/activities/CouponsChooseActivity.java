/*
 * Lets the user pick coupons for an order. The amount and type arrive as the "money" and "type"
 * extras, and only coupons with status "1" matching them are listed. Paging works in 15-row pages,
 * with refresh, load-more and rollback of the page on failure. Responses for pages that a refresh
 * has overtaken are dropped. Pressing OK copies the checked coupons, joins them into an
 * "id!count@id!count" string, returns it under the "id" extra with result code 100, and closes the
 * screen.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.CouponsChooseAdapter;
import com.lantalor.entities.Coupon;
import com.lantalor.listeners.OnItemChangedListener;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券选择
 */
public class CouponsChooseActivity extends BaseActivity
        implements Handler.Callback, XListView.IXListViewListener, OnItemChangedListener {

    private XListView lv;
    private ArrayList<Coupon> list = new ArrayList<Coupon>();
    private CouponsChooseAdapter adapter;

    private Handler handler;
    /**
     * Read from the intent in initTitlebar, which onCreate calls before initViews, so the first
     * request already has them.
     */
    private String money;
    private String type;
    private int page = 1;
    /**
     * Set by refresh; the next accepted response then clears the rows before appending.
     */
    private boolean ifNeedClean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponschoose);
        initTitlebar();
        initViews();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("优惠券");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        money = getIntent().getStringExtra("money");
        type = getIntent().getStringExtra("type");
    }

    private void initViews() {
        handler = new Handler(this);
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);

        // The first load shows the loading indicator.
        request(true, type, money, page);
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 100, not RESULT_OK. The extra is an empty string when nothing is
                // checked.
                setResult(100, new Intent().putExtra("id", getCouponParams(filterList(list))));
                finish();
            }
        });

    }

    private void request(boolean isNeedLoading, String type, String money, int page) {
        // Status is always "1". The page parameter shadows the field, so the callbacks can compare
        // the page they asked for with the current one.
        Global.ssCollection2(this, isNeedLoading, "1", type, money, page, new MStringCallback() {

            // The page is stepped back only if the failed page is still the current one. For
            // example, page 3 failing while page is 3 sets it to 2. If a refresh reset page to 1
            // before that error arrived, 3 ≠ 1 and page stays at 1.
            @Override
            public void onError(Call call, Exception e) {
                // The failed page is asked for again by the next load-more.
                if (page == CouponsChooseActivity.this.page) {
                    CouponsChooseActivity.this.page--;
                }
                lv.stopRefresh();
                lv.stopLoadMore();
                // The rows already shown stay, so the empty hint shows only when there are none.
                handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);
            }

            @Override
            public void onResponse(JSONObject response) {
                // A reply for a page past the one now asked for was overtaken by a refresh and is
                // dropped.
                if (page > CouponsChooseActivity.this.page) {
                    return;
                }
                // The list is cleared only on a successful response after a refresh, so old rows
                // stay visible while loading and after a failed refresh; a first page always
                // replaces it.
                if (ifNeedClean || page == 1) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    String str = response.getString("data");
                    ArrayList<Coupon> list1_temp = JsonUtils
                            .getCoupon(str);
                    // Fewer than 15 rows, or an empty data string, marks the last page and turns
                    // load-more off.
                    if (list1_temp.size() < 15 || str.equals("")) {
                        lv.setPullLoadEnable(false);
                    } else {
                        lv.setPullLoadEnable(true);
                    }
                    list.addAll(list1_temp);
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    // Unreadable data shows the empty hint even if rows from earlier pages remain.
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        // Resets paging and marks the list for replacement on the next accepted response.
        ifNeedClean = true;
        page = 1;
        request(false, type, money, page);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request and is stepped back if it fails.
        page++;
        request(false, type, money, page);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The adapter is built on the first message with this activity as its item listener. Later
        // messages only notify it.
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                break;
            case 1:
                aq.find(R.id.tv_empty).gone();
                break;
        }
        if (adapter == null) {
            adapter = new CouponsChooseAdapter(this, list, this);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    /**
     * All three listener callbacks do nothing. The selection is read from each Coupon's isCheck()
     * only when OK is pressed.
     */
    @Override
    public void onItemChanged(int position) {
    }

    @Override
    public void onItemDel() {
    }

    @Override
    public void onItemCheckChanged(int position, boolean isChecked) {
    }


    private ArrayList<Coupon> filterList(ArrayList<Coupon> list) {
        // clone() makes a shallow copy, so removing unchecked entries leaves the displayed list
        // intact while the Coupon objects stay shared.
        ArrayList<Coupon> checked = (ArrayList<Coupon>) list.clone();
        Iterator<Coupon> iter = checked.iterator();
        while (iter.hasNext()) {
            Coupon coupon = iter.next();
            if (!coupon.isCheck()) {
                iter.remove();
            }
        }
        return checked;
    }

    // 拼接为 "券id!数量@券id!数量" 的格式
    private String getCouponParams(ArrayList<Coupon> coupons) {
        // Null or an empty list gives "".
        String s = "";
        if (coupons != null && coupons.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (Coupon coupon : coupons) {
                sb.append(coupon.getTicket_id()).append("!").append(coupon.getUseNum()).append("@");
            }
            // Each coupon adds ticket id, "!", use count and "@", and the trailing "@" is cut
            // here. For example, ids 7 and 9 with counts 1 and 2 build "7!1@9!2@", which becomes
            // "7!1@9!2".
            s = sb.substring(0, sb.length() - 1);
        }
        return s;
    }
}
