/*
 * Lists payment institutions for the project type from the "type" extra, filtered by city. Each
 * location fix strips a trailing 市 from the city, reloads the list through Global.payList, and
 * posts message 0 to put the city in the title. Tapping the title opens CityPickerActivity; its
 * result stops location updates and reloads for the picked city. List replies post message 1 or 3,
 * and handleMessage updates the title or the empty hint on the main thread, then rebinds the
 * adapter. Tapping a row opens PayOnlineActivity3 with that row's itemId and the type as
 * projectId.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.PayListAdapter;
import com.lantalor.entities.PayList;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOnlineActivity2 extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {

    /**
     * Identifies the city picker's result in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_CITY = 233;
    private PayListAdapter adapter;
    private ImageTextView itv2;
    private PayList payList;
    private Handler handler;
    /**
     * type is passed both as the list query's project id and as the next screen's projectId. city
     * holds the name without its trailing 市, and message 0 copies it into the title.
     */
    private String type, city = "";
    private XListView lv;
    /**
     * Replaced by each list reply and may be null; row taps and handleMessage read whatever it
     * holds at that moment.
     */
    private ArrayList<PayList.PpList> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_online2);
        // Built on the main thread, so handleMessage runs there even when the network callback
        // does not.
        handler = new Handler(this);
        type = getIntent().getStringExtra("type");
        initTitlebar();

        initLocation();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("机构选择");

        ImageTextView itv1 = findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv2 = findViewById(R.id.itv_2);
        // Placeholder shown until the first fix or a city pick.
        itv2.setText("定位中");
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        itv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForResult(CityPickerActivity.class, REQUEST_CODE_PICK_CITY);
            }
        });

        lv = findViewById(R.id.lv);
        lv.setXListViewListener(this);
        // Both pull actions are disabled, which is why onRefresh and onLoadMore are left empty.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is shifted down by one before indexing, so position 1 reads
                // list element 0.
                goTo(PayOnlineActivity3.class, new Intent()
                        .putExtra("itemId", list.get(position - 1).getItemId())
                        .putExtra("projectId", type));
            }
        });
    }

    /**
     * Requests the list for the project id and the city. The "0", "10" and "" arguments are passed
     * unchanged to Global.payList.
     */
    private void payList(String projectId, String cityId) {
        Global.payList(this, "0", "10", projectId, "", cityId, new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String str = response.getString("data");
                    payList = JsonUtils.parse2Obj(str, PayList.class);
                    // The new ArrayList is discarded at once; list ends up as whatever getList()
                    // returns, including null.
                    list = new ArrayList();
                    list.clear();
                    list = payList.getList();

                    // A null or empty list sends 3, which shows the empty hint; otherwise 1 hides
                    // it.
                    if (list == null || list.size() == 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public LocationClient mLocationClient = null;

    /**
     * The 1000 ms scan span asks for repeated fixes. Each fix reloads the list and resets the
     * title to the located city, until a city is picked (onActivityResult) or onDestroy stops the
     * client.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // getCity can be null, and the null and length checks keep substring from running
                // on it. A name of n characters ending in 市 is cut to n−1.
                city = bdLocation.getCity();
                if (city != null && city.length() > 0
                        && city.substring(city.length() - 1, city.length()).equals("市")) {
                    city = city.substring(0, city.length() - 1);
                }

                // Runs on every fix, so the list reloads repeatedly until the client is stopped.
                payList(type, city);
                // Sent at once, before the list reply arrives, so the title updates first and
                // handleMessage rebinds the list held at that moment.
                handler.sendEmptyMessage(0);
            }
            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        });
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        int span = 1000;
        option.setScanSpan(span);
        // Address data must be requested, or the fix carries no city name for getCity.
        option.setIsNeedAddress(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_CITY) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Stopping first keeps later fixes from overwriting the picked city and
                    // reloading for the located one.
                    mLocationClient.stop();
                    city = data.getStringExtra("picked_city");
                    // The title shows the picked name with its suffix, while the request below
                    // uses the stripped form.
                    itv2.setText(city);
                    if (city.substring(city.length() - 1, city.length()).equals("市")) {
                        city = city.substring(0, city.length() - 1);
                    }

                    payList(type, city);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops fixes, so the listener no longer calls payList or posts to this activity's
        // handler.
        mLocationClient.stop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                itv2.setText(city);
                break;
            case 1:
                aq.find(R.id.textView).gone();
                break;
            case 3:
                aq.find(R.id.textView).visible();
                break;
        }

        // Runs for every message, including 0, building a new adapter over the current list each
        // time.
        adapter = new PayListAdapter(PayOnlineActivity2.this, list);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
