/*
 * Shows a paged list of shops fetched through Global.getShopList, filtered by the titleid, city
 * and shop_type arguments that newInstance stores. initViews reads those arguments, wires the
 * XListView's pull-to-refresh and load-more callbacks and sends the first request. Each response
 * appends to shopList, then posts message 0 (list empty) or 1 (has rows) to the handler, and
 * handleMessage updates the view. The fields page, ifNeedClean and shopList are shared: onRefresh
 * sets page to 1 and raises ifNeedClean, so the next successful response clears the old rows
 * before adding new ones.
 */
package com.lantalor.frags;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.fenrizo.ui.XListView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseFragment2;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.acts.ShopDetailActivity;
import com.lantalor.adapter.ShopListAdapter;
import com.lantalor.entities.Shop;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListFragment extends BaseFragment2 implements Handler.Callback, XListView.IXListViewListener {

    private String titleid = "";
    private String shop_type;
    private XListView lv;
    private Handler handler;
    private int page = 1;
    private String city;
    private boolean ifNeedClean = false;
    private ArrayList<Shop> shopList = new ArrayList<>();
    private ShopListAdapter adapter;

    @Override
    protected void initViews(View containerView) {
        // The handler sends its messages back to this fragment's handleMessage, on the thread that
        // runs initViews.
        handler = new Handler(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            titleid = bundle.getString("titleid");
            city = bundle.getString("city");
            shop_type = bundle.getString("shop_type");
        }

        lv = (XListView) containerView.findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);

        //请求网络
        request(page, shop_type, true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of shopList indexes, so the row at position 1 opens
                // shopList.get(0).
                goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", shopList.get(position - 1).getShop()));
            }
        });
    }

    private void request(int page, String shop_type, boolean isNeedLoading) {
        Global.getShopList(getActivity(), isNeedLoading, page, titleid, city, shop_type, "", new MStringCallback() {
            @Override
            public void onError(Call arg0, Exception arg1) {
                // The rows stay as they were: page goes back to the last page they hold (15 a
                // page), so the next load-more asks again for the one that failed.
                ifNeedClean = false;
                ShopListFragment.this.page = (shopList.size() + 14) / 15;
                lv.stopRefresh();
                lv.stopLoadMore();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                // The old items stay on screen until new data arrives. If the request fails, the
                // flag is dropped and the old items stay.
                if (ifNeedClean) {
                    shopList.clear();
                    ifNeedClean = false;
                }
                try {
                    String str = jsonObject.getString("data");
                    ArrayList<Shop> list_temp = JsonUtils.getShopList(str);
                    // A page shorter than 15 rows is taken as the last one. For example, 8 rows
                    // turns load-more off, and a full 15 leaves it on.
                    if (list_temp.size() < 15 || str.equals(""))
                        lv.setPullLoadEnable(false);
                    else
                        lv.setPullLoadEnable(true);

                    shopList.addAll(list_temp);

                    // Message 0 shows the empty view. Message 1 shows the rows.
                    if (shopList == null || shopList.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the data can't be parsed, the view is still updated from whatever
                    // shopList already holds.
                    handler.sendEmptyMessage(shopList.isEmpty() ? 0 : 1);
                } finally {
                    // In a finally block, both spinners stop on success and on a parse failure
                    // alike.
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }
        });
    }

    @Override
    protected int getContainerView() {
        return R.layout.fragment_shop_list;
    }

    /**
     * The bundle keys must match the ones initViews reads back.
     */
    public static ShopListFragment newInstance(String titleid, String city, String shop_type) {
        ShopListFragment newFragment = new ShopListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("titleid", titleid);
        bundle.putString("city", city);
        bundle.putString("shop_type", shop_type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void refreshUI(Intent intent) {
    }

    @Override
    public String setParentTitle() {
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                // This case handles a refresh that cleared the list and got nothing back, so
                // existing rows must be told to disappear.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                break;
            case 1:
                aq.find(R.id.tv_empty).gone();
                // The adapter is built once, on the first non-empty result, and holds shopList
                // itself. Later clear and addAll calls show up after notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new ShopListAdapter(getContext(), shopList);
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                break;

            default:
                break;
        }
        // Every message, empty or not, updates the refresh time label.
        lv.setRefreshTime(DateUtils.getTimeLabel(getContext()));
        return false;
    }

    @Override
    public void onRefresh() {
        ifNeedClean = true;
        page = 1;
        request(page, shop_type, false);
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request is sent; a failure sets it back.
        page++;
        request(page, shop_type, false);
    }
}
