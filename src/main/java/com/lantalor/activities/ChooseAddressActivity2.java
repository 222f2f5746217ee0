/*
 * Lists the user's delivery addresses for the shop id passed in the "shop" extra, with
 * pull-to-refresh and no paging. Network callbacks refill the shared list and post 0 (empty) or 1
 * (has rows) to a main-thread Handler. The handler toggles the empty-state views and creates or
 * refreshes the adapter. The add button and tapping a row both open a screen for result with
 * request code 1. An OK result from either screen reloads the list.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XSwipeListView;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.acts.ModifyAddressActivity;
import com.lantalor.adapter.ChooseAddressAdapter2;
import com.lantalor.entities.MyAddress;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收货地址
 */
public class ChooseAddressActivity2 extends BaseFragmentActivity
        implements Handler.Callback, XSwipeListView.IXListViewListener {

    private XSwipeListView lv;
    /**
     * The same instance is handed to the adapter, so clearing and refilling it here changes what
     * the list shows once notifyDataSetChanged runs.
     */
    private ArrayList<MyAddress> list = new ArrayList<MyAddress>();
    private ChooseAddressAdapter2 adapter;
    private Handler handler;
    /**
     * Taken from the "shop" extra and passed unchanged to every request; it is null if the caller
     * did not set it.
     */
    private String shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        shop = getIntent().getStringExtra("shop");
        initTitlebar();
        initView();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("我的收货地址");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        itv2.setImageResource(R.drawable.add_white);
        itv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForResult(AddAddressActivity.class, 1);
            }
        });
    }

    private void initView() {
        // The activity itself handles the messages, on the main thread, so the network callbacks
        // never touch the empty-state views directly.
        handler = new Handler(this);
        lv = (XSwipeListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        // Only pull-to-refresh is on; onLoadMore is empty because the whole list comes in one
        // response.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows respond only when the list reports canClick(). The position is shifted down
                // by one, so position 1 opens the address at list index 0.
                if (lv.canClick()) {
                    // 点击列表编辑地址
                    goToForResult(ModifyAddressActivity.class, new Intent().putExtra("address", list.get(position - 1)), 1);
                }
            }
        });
        // Only the first load shows the loading indicator; refreshes and reloads after a result
        // pass false.
        request(true, shop);
    }

    @Override
    public void onRefresh() {
        request(false, shop);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Both callbacks end by stopping the refresh and load-more animations and posting 0 or 1, so
     * the list never stays stuck in a refreshing state.
     */
    private void request(boolean isNeedLoading, String shopId) {
        Global.addresslist(this, isNeedLoading, shopId,
                new MStringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        lv.stopRefresh();
                        lv.stopLoadMore();
                        // On failure the previous list stays in place, and the empty state shows
                        // only when it holds nothing.
                        handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // The list is cleared before parsing, so unreadable data leaves it empty
                        // and posts 0, unlike onError, which keeps the old rows.
                        list.clear();
                        try {
                            String str = response.getString("data");
                            ArrayList<MyAddress> templist = JsonUtils.myAddress(str);
                            list.addAll(templist);
                            if (list.size() == 0) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            handler.sendEmptyMessage(0);
                            e.printStackTrace();
                        } finally {
                            // Runs whether or not parsing succeeded.
                            lv.stopRefresh();
                            lv.stopLoadMore();
                        }
                    }

                });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                aq.find(R.id.iv_1).visible();
                aq.find(R.id.ivtip).visible();
                break;
            case 1:
                aq.find(R.id.tv_empty).gone();
                aq.find(R.id.iv_1).gone();
                aq.find(R.id.ivtip).gone();
                break;
        }
        if (adapter == null) {
            adapter = new ChooseAddressAdapter2(list, this, lv);
            lv.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any RESULT_OK, from either adding or editing, triggers
        // a quiet reload.
        if (resultCode == RESULT_OK) {
            request(false, shop);
        }
    }

}
