package com.lantalor.acts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.SystemMessage;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息: the member's system messages, 15 a page, unread ones marked; a row opens its detail.
 */
public class MessageActivity1 extends BaseActivity implements Handler.Callback,
        XListView.IXListViewListener {

    private XListView lv;
    private ArrayList<SystemMessage> list = new ArrayList<SystemMessage>();
    private MessageAdapter adapter;
    private Handler handler;
    private int page = 1;
    private boolean ifNeedClean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message1);
        initTitlebar();
        initViews();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("消息");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        handler = new Handler(this);
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有下拉刷新头，位置需减一
                SystemMessage message = list.get(position - 1);
                // the detail marks it read on the server
                message.setBl_read("1");
                adapter.notifyDataSetChanged();
                goTo(SystemMessageDetailActivity.class, new Intent().putExtra("id", message.getMsgid()));
            }
        });
        request(true, page);
    }

    private void request(boolean isNeedLoading, int page) {
        Global.getSystemMessageList(this, isNeedLoading, page, new MStringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response) {
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    List<SystemMessage> temp = JSON.parseArray(response.getString("data"),
                            SystemMessage.class);
                    lv.setPullLoadEnable(temp.size() >= 15);
                    list.addAll(temp);
                    handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);
                } catch (JSONException e) {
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
        ifNeedClean = true;
        page = 1;
        request(false, page);
    }

    @Override
    public void onLoadMore() {
        page++;
        request(false, page);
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
        if (adapter == null) {
            adapter = new MessageAdapter(this);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    class MessageAdapter extends BaseAdapter {

        private Context context;

        MessageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_message, null);
            }
            SystemMessage message = list.get(position);
            AQuery row = new AQuery(convertView);
            row.id(R.id.tv_title).text(message.getTitle());
            row.id(R.id.tv_date).text(message.getMsgdate());
            row.id(R.id.tv_content).text(message.getContentdesc());
            // bl_read "0": not read yet
            row.id(R.id.tv_status).visibility("0".equals(message.getBl_read()) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
