/*
 * Shows the user's coupons as a paged list with a header row, pull-to-refresh and load-more.
 * Refresh resets to page 1 and marks the list for clearing. Load-more advances the page first and
 * lets a failed request roll it back. Each response appends its rows. A page of fewer than 15 rows
 * turns load-more off. Results reach the views through a main-thread Handler that toggles the
 * empty hint and creates or notifies the adapter.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.fenrizo.ui.Html5Activity;
import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.CouponsAdapter;
import com.lantalor.entities.Coupon;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class CouponsActivity extends BaseActivity
        implements Handler.Callback, XListView.IXListViewListener {

    private XListView lv;
    private ArrayList<Coupon> list = new ArrayList<Coupon>();
    private CouponsAdapter adapter;

    private Handler handler;
    /**
     * The last page requested, starting at 1; changed by onRefresh, onLoadMore and rolled back by
     * onError.
     */
    private int page = 1;
    private View view_head;
    /**
     * Set by refresh so that the next successful response replaces the rows instead of appending.
     * A failed refresh leaves it set, so the clearing waits for the next success.
     */
    private boolean ifNeedClean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hd);
        initViews();
        initTitlebar();
    }

    private void initViews() {
        handler = new Handler(this);
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        // The header is added here, before any adapter is set; the adapter is only attached in
        // handleMessage.
        view_head = View.inflate(this, R.layout.coupons_head, null);
        lv.addHeaderView(view_head);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only position 1 reacts, opening the usage-rules page in Html5Activity; tapping
                // any coupon row does nothing.
                if (position == 1) {
                    goTo(Html5Activity.class, new Intent().putExtra("title", "使用规则").putExtra("url", "http://www.shop.example/SystemService/activityDescription"));
                }
            }
        });

        // The first load passes empty status and type filters and shows the loading indicator.
        request(true, "", "", page);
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
    }

    /**
     * The page parameter shadows the field, so each callback sees the page this request was made
     * for.
     */
    private void request(boolean isNeedLoading, String status, String type, int page) {
        Global.ssCollection(this, isNeedLoading, status, type, page, new MStringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // the next load asks for the failed page again
                CouponsActivity.this.page = page - 1;
                // For example, a load-more from page 2 to 3 that fails sets page back to 2, so the
                // next load-more asks for 3 again. A failed refresh sets it to 0, so the next
                // load-more asks for page 1.
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);
            }

            @Override
            public void onResponse(JSONObject response) {
                // Clearing waits until a response arrives, so old rows stay visible while a
                // refresh is loading.
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    String str = response.getString("data");
                    ArrayList<Coupon> list1_temp = JsonUtils
                            .getCoupon(str);
                    // Pages hold 15 rows: 14 or fewer means the last page. A full final page keeps
                    // load-more on until the next request returns fewer. An empty data string also
                    // turns load-more off.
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
                    // Unreadable data posts 0 even when earlier rows are still in the list.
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
        // Resets paging and flags the list for replacement, then reloads quietly.
        ifNeedClean = true;
        page = 1;
        request(false, "", "", page);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the response arrives; an error rolls it back.
        page++;
        request(false, "", "", page);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The first message creates the adapter over the shared list, which already shows its
        // rows. Later messages only notify it. The refresh time label is updated each time.
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                break;
            case 1:
                aq.find(R.id.tv_empty).gone();
                break;
        }
        if (adapter == null) {
            adapter = new CouponsAdapter(this, list);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

}
