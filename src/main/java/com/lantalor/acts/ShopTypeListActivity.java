/*
 * Shows a paged list of shops for the category id passed as the "titleid" extra, with
 * pull-to-refresh and load-more. onCreate asks for page 1, and each reply appends the parsed shops
 * to shopList and sends message 1. handleMessage then builds the adapter the first time and only
 * notifies it after that. onRefresh sets page back to 1 and sets ifNeedClean, so the list is
 * cleared only when the new page arrives. onLoadMore moves page forward, and load-more stays on
 * only while a reply brings 15 or more shops.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.ShopListAdapter;
import com.lantalor.entities.Shop;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：品类商家列表
 */
public class ShopTypeListActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
    private XListView lv;
    private String title;
    private Handler handler;
    /**
     * Page last asked for, starting at 1. onLoadMore raises it before asking, and onError works it
     * out again from the row count.
     */
    private int page=1;
    private ShopListAdapter adapter;
    /**
     * Set by onRefresh and cleared when the answer arrives, so the old rows stay visible until
     * the refreshed page replaces them.
     */
    private boolean ifNeedClean=false;
    /**
     * Backing list shared with the adapter. Rows are only appended, or cleared when a refresh
     * reply arrives, and the adapter is told through handleMessage.
     */
    private ArrayList<Shop> shopList=new ArrayList<>();
    /**
     * Category id read from the intent in initTitlebar and sent with every request, so
     * initTitlebar must run before the first request.
     */
    private String titleid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoptype_list);
        handler=new Handler(this);
        initTitlebar();
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        // The first load passes true as isNeedLoading, while onRefresh and onLoadMore pass false.
        request(page,true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // 列表带有下拉刷新头部，位置需减一
                Shop shop=shopList.get(position-1);
                // Opens the shop detail with this shop's id under the "shopId" extra.
                goTo(ShopDetailActivity.class, new Intent().putExtra("shopId",shop.getShop()));
            }
        });
    }

    private void initTitlebar() {
        title=getIntent().getStringExtra("title");
        titleid=getIntent().getStringExtra("titleid");
        aq.find(R.id.titlebar_title).text(title);
        ImageTextView itv1=(ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }});
    }

    private void request(int page,boolean isNeedLoading) {
        Global.getShopList(this, isNeedLoading,page, titleid, "", "", "", new MStringCallback(){
            public void onError(Call paramCall, Exception paramException) {
                // The rows stay as they were: page goes back to the last page they hold (15 a
                // page), so the next load-more asks again for the one that failed.
                ifNeedClean=false;
                // Ceiling division: 32 rows give (32+14)/15 = 3 and 30 rows give 2. With no rows
                // it gives 0, so the next onLoadMore asks for page 1.
                ShopTypeListActivity.this.page=(shopList.size()+14)/15;
                lv.stopRefresh();
                lv.stopLoadMore();
            }
            public void onResponse(JSONObject jsonobj) {
                // Rows are cleared only on a reply. onError resets the flag without clearing.
                if(ifNeedClean)
                {
                    shopList.clear();
                    ifNeedClean=false;
                }
                try {
                    String str=jsonobj.getString("data");
                    ArrayList<Shop> list_temp=JsonUtils.getShopList(str);
                    // A page shorter than 15 counts as the last one and turns load-more off. For
                    // example, 15 shops keep it on and 7 turn it off.
                    if(list_temp.size()>=15&&!str.equals(""))
                        lv.setPullLoadEnable(true);
                    else
                        lv.setPullLoadEnable(false);
                    shopList.addAll(list_temp);
                    // The list view is updated through handler message 1. The message is also sent
                    // when parsing fails, so the refresh time still updates.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }finally
                {
                    // In finally, so both indicators stop whatever the outcome, including after a
                    // JSONException.
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            {
                // Made once, on the first reply, around shopList itself, so later appends only
                // need notifyDataSetChanged.
                if(adapter==null)
                {
                    adapter=new ShopListAdapter(this, shopList);
                    lv.setAdapter(adapter);
                }else
                {
                    adapter.notifyDataSetChanged();
                }
            }
            break;
        }
        // Runs for every message, not only case 1.
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    @Override
    public void onRefresh() {
        ifNeedClean=true;
        page=1;
        request(page,false);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request. If the load fails, onError sets it back from the row count.
        page++;
        request(page,false);
    }
}
