/*
 * Lists the user's shipping addresses in a pull-to-refresh list with no load-more. The list loads
 * once on create and reloads on pull and whenever an add or edit screen returns RESULT_OK. Each
 * response clears the list, refills it and sends handler message 0 (empty) or 1 (has data).
 * handleMessage then toggles the empty-state views, creates the adapter the first time and
 * refreshes the list. Tapping a row opens the edit screen with that address.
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
import com.lantalor.adapter.MyAddressAdapter;
import com.lantalor.entities.MyAddress;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-我的收货地址
 */
public class MyAddressActivity extends BaseFragmentActivity implements Handler.Callback,
        XSwipeListView.IXListViewListener {

    /**
     * The adapter holds this same instance, so the list is only ever cleared and refilled in
     * place, never replaced.
     */
    private ArrayList<MyAddress> list = new ArrayList<>();
    private XSwipeListView lv;
    private Handler handler;
    /**
     * Stays null until the first handleMessage, which creates it over list.
     */
    private MyAddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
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
                // 新增地址
                goToForResult(AddAddressActivity.class, 1);
            }
        });
    }

    private void initView() {
        handler = new Handler(this);
        lv = (XSwipeListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        // 只有下拉刷新
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lv.canClick()) {
                    // 列表有下拉刷新头，位置需减一
                    goToForResult(ModifyAddressActivity.class,
                            new Intent().putExtra("address", list.get(position - 1)), 1);
                }
            }
        });
        // The first load passes true for isNeedLoading, while pull-to-refresh and the reload after
        // an edit pass false.
        request(true);
    }

    @Override
    public void onRefresh() {
        request(false);
    }

    /**
     * Left empty because pull-to-load is disabled above.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * 请求我的收货地址
     */
    private void request(boolean isNeedLoading) {
        Global.addresslist(this, isNeedLoading, "", new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On a network error the previous list contents stay, the empty-state views are
                // shown only when there are none, and refreshing stops.
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);
            }

            @Override
            public void onResponse(JSONObject json) {
                // The list is cleared before parsing, so when the JSON is bad the list stays empty
                // and the empty-state views appear.
                list.clear();
                try {
                    String str = json.getString("data");
                    // For example, a "data" array with two addresses leaves list.size() at 2 and
                    // sends message 1.
                    ArrayList<MyAddress> templist = JsonUtils.myAddress(str);
                    list.addAll(templist);
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                        // Returning here still runs the finally block, so refreshing stops in the
                        // empty case too.
                        return;
                    }
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    // The list changed here, so its adapter hears of it now, before any layout.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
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
                // 没有数据
                aq.find(R.id.tv_empty).visible();
                aq.find(R.id.iv_1).visible();
                aq.find(R.id.ivtip).visible();
                break;
            case 1:
                // 有数据
                aq.find(R.id.tv_empty).gone();
                aq.find(R.id.iv_1).gone();
                aq.find(R.id.ivtip).gone();
                break;
            default:
                break;
        }
        // The adapter is created on the first result of any kind, including errors, and is
        // attached to the list view together with the shared list.
        if (adapter == null) {
            adapter = new MyAddressAdapter(list, this, lv);
            lv.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        // Updates the "last refreshed" label shown in the pull header.
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 返回我的收货地址列表刷新数据
         */
        if (resultCode == RESULT_OK) {
            request(false);
        }
    }

}
