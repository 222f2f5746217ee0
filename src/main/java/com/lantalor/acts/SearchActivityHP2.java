/*
 * Shows search results for the keyword in the starting intent, as goods or shops depending on its
 * type extra, in a list with pull-to-refresh and load-more. onCreate reads the extras, and init
 * sends the request for page 1. request's callback appends each page to list, clearing it first
 * after a refresh, then posts message 0 or 1. handleMessage shows or hides the empty view and
 * binds or notifies the adapter that type selects; both adapters work over the same list.
 * onRefresh and onLoadMore set page and ifNeedClean before calling request again, and onError
 * rolls page back to what list holds.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseActivity2;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.activities.LoginActivity;
import com.lantalor.adapter.GoodSearchAdapter;
import com.lantalor.adapter.ShopAdapter2;
import com.lantalor.entities.Shop2;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivityHP2 extends BaseActivity2 implements Handler.Callback,
        XListView.IXListViewListener {
    private Intent intent;
    private String keyword;
    private String type;
    private Handler handler;
    private XListView lv;
    /**
     * Holds the rows from every page loaded so far. Both adapters and the click listeners read
     * this one list, so it is only cleared and appended, never replaced.
     */
    private ArrayList<Shop2.Partslist> list = new ArrayList<Shop2.Partslist>();
    private GoodSearchAdapter adapter;
    private ShopAdapter2 adapter2;
    private TextView auto;
    private int page = 1;
    private String city;
    private String menuid;
    /**
     * onRefresh sets this, and the next response or error uses it up, so the old rows stay on
     * screen until the page-1 data arrives.
     */
    private boolean ifNeedClean = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);
        handler = new Handler(this);
        intent = getIntent();
        keyword = intent.getStringExtra("keyword");
        type = intent.getStringExtra("type");
        menuid = intent.getStringExtra("menuid");
        city = intent.getStringExtra("city");
        initTitlebar();
        init();
    }

    private void init() {
        lv = (XListView) findViewById(R.id.lv);
        // Load-more starts off and is switched on only when a response brings a full page.
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(false);
        lv.setXListViewListener(this);
        auto = (TextView) findViewById(R.id.auto);
        auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the same intent, with its keyword, type, menuid and city extras, to
                // SearchActivityHP and closes this screen, so Back does not return to these
                // results.
                goTo(SearchActivityHP.class, intent);
                finish();
            }
        });
        auto.setText(keyword);
        request(keyword, page, true);

    }

    private void request(String keyword, int page, boolean isNeedLoading) {
        // Sends menuid, type, keyword, city and page to the search call. Both callbacks end by
        // stopping the refresh and load-more indicators.
        Global.getSearchlist(this, isNeedLoading, menuid, type, keyword, city,
                page, new MStringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // The rows stay as they were: page goes back to the last page they hold
                        // (15 a page), so the next load-more asks again for the one that failed.
                        ifNeedClean = false;
                        // For example, 31 rows give 45 / 15 = 3 and 30 rows give 2. An empty list
                        // gives 0, so the next onLoadMore asks for page 1.
                        SearchActivityHP2.this.page = (list.size() + 14) / 15;
                        lv.stopRefresh();
                        lv.stopLoadMore();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Clearing here rather than in onRefresh keeps the previous results
                        // visible while the refresh runs.
                        if (ifNeedClean) {
                            list.clear();
                            ifNeedClean = false;
                        }
                        try {
                            String str = response.getString("data");
                            ArrayList<Shop2.Partslist> list_temp = JsonUtils
                                    .parse2GoodList2(str);
                            // Fewer than 15 rows is taken as the last page, so load-more is
                            // disabled. For example, 15 rows enable it and 14 do not.
                            if (list_temp.size() >= 15 && !str.equals("")) {
                                lv.setPullLoadEnable(true);
                            } else {
                                lv.setPullLoadEnable(false);
                            }
                            list.addAll(list_temp);
                            // Message 0 shows the empty view and 1 hides it; either way
                            // handleMessage then binds or refreshes the adapter. A JSONException
                            // posts 0 and leaves list unchanged.
                            handler.sendEmptyMessage(list.isEmpty() ? 0 : 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(0);
                        } finally {
                            lv.stopRefresh();
                            lv.stopLoadMore();
                        }
                    }
                });

    }

    private void initTitlebar() {
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button btnSearch = (Button) findViewById(R.id.btn_search);
        btnSearch.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                break;
            case 1:
                aq.find(R.id.tv_empty).gone();
                break;
        }
        // type picks the row layout and click target: name lists goods and shopname lists shops.
        // Any other value binds no adapter.
        if (type.equals("name")) {
            // Built once over list. Later messages only notify it, since list is changed in place.
            if (adapter == null) {
                adapter = new GoodSearchAdapter(this, list);
                lv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                   // The detail URL carries the user's useroid and guid, so a signed-out user is
                   // sent to LoginActivity instead.
                   if (Global.getUserInstance() == null) {
                       goTo(LoginActivity.class);
                       return;
                   }
                   // position is one past the list index here, so position - 1 selects the tapped
                   // row's shop and parent.
                   goTo(GoodDetailForWebActivity.class, new Intent().putExtra(
                            "mUrl",
                            "http://www.market.example/z_html_page/commodity_details/detail_index_first.html?useroid="
                                    + Global.getUserInstance().getUseroid()
                                    + "&guid="
                                    + Global.getUserInstance().getGuid()
                                    + "&shop="
                                    + list.get(position - 1).getShop()
                                    + "&parent="
                                    + list.get(position - 1).getParent()).putExtra(
                            "shopId", list.get(position - 1).getShop()));
                }
            });
        } else if (type.equals("shopname")) {
            if (adapter2 == null) {
                adapter2 = new ShopAdapter2(this, list);
                lv.setAdapter(adapter2);
            } else {
                adapter2.notifyDataSetChanged();
            }
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	goTo(ShopDetailActivity.class, new Intent().putExtra("shopId",
                    list.get(position - 1).getShop()));
                }
            });
        }
        // The refresh time label is updated after every response, empty or not.
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    @Override
    public void onRefresh() {
        ifNeedClean = true;
        // Restarts from page 1. ifNeedClean makes the response replace the rows instead of
        // appending to them.
        page = 1;
        request(keyword, page, false);
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request. If the request fails, onError resets page from the
        // row count.
        page++;
        request(keyword, page, false);
    }

}
