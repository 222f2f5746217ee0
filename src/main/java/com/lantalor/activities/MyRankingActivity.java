/*
 * Shows the user's ranking figures and a menu of services. onCreate sets up the views, reports the
 * stored location, then starts two requests. Each request's callback parses the response's "data"
 * field into a field and posts a message to a Handler created here: message 0 fills the ranking
 * figures and message 1 fills the menu. Tapping a menu row goes through showRemin, which opens a
 * confirmation dialog. Only after the user confirms does it open the screen chosen by the row's
 * oid.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.fenrizo.ui.ConfirmDialog2;
import com.fenrizo.ui.Html5Activity;
import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.StaticListView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.StatusBarUtil;
import com.tellelin.thm.Global;
import com.lantalor.acts.VegetableShopForWebActivity;
import com.lantalor.adapter.MyRankingAdapter;
import com.lantalor.entities.MenuShow;
import com.lantalor.entities.MyRanking;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的排名
 */
public class MyRankingActivity extends BaseActivity implements Handler.Callback {

	/** 控件行对象 */
	private RelativeLayout rel_1;
	/** 下列功能视图 */
	private StaticListView slv;

	private MyRankingAdapter adapter;
	/**
	 * Starts empty and is replaced, not appended to, by getInfo's response. The item click
	 * listener indexes this field by position, so it must be the same list the adapter was built
	 * from.
	 */
	private ArrayList<MenuShow> list = new ArrayList<MenuShow>();
	private MyRanking myRanking;
	private Handler handler;

	private ConfirmDialog2 cd;
	/**
	 * Built once, when the activity instance is created, from the current user's useroid and guid.
	 * It is only used as the destination for oid "08".
	 */
	private String GETON = "https://www.market-app.example/z_html_page/aboard_train/aboard_index.html?useroid=" + Global.getUserInstance().getUseroid()
			+ "&guid=" + Global.getUserInstance().getGuid();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ranking);
		StatusBarUtil.setTranslucentForImageView(this, 80, null);
		// Must be created before the two requests start, because their callbacks post to it.
		// Handler(Callback) binds to the looper of the thread running onCreate, so handleMessage
		// runs on the main thread.
		handler = new Handler(this);
		initTitlebar();
		//写入经纬度
		longAndlati();
		getMyRanking(true);
		getInfo();
	}

	/**
	 * 渲染布局
	 */
	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("我的排名");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back_white);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyRankingActivity.this.onBackPressed();
			}
		});
		rel_1 = (RelativeLayout) findViewById(R.id.rel_1);
		StatusBarUtil.topMarginStatusBarHeight(this, rel_1);

		slv = (StaticListView) findViewById(R.id.slv);

		slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The server-sent oid picks the action, and any oid not listed does nothing. For
                // "08" and "07" the dialog shows the row's own name; the others use fixed labels.
                switch (list.get(position).getOid()) {
					case "08":
						showRemin(list.get(position).getName(), "08");
						break;
					case "07":
                        showRemin(list.get(position).getName(), "07");
                        break;
                    case "01":  //好菜
						showRemin("好菜", "01");
						break;
					case "03":  //家政服务
						showRemin("家政服务", "03");
						break;
					case "04":  //网上就医
						showRemin("网上就医", "04");
						break;
					case "05":  //在线缴费
						showRemin("在线缴费", "05");
						break;
					default:
						break;
                }
            }
        });
	}


	private void showRemin(final String name,final String flag) {// 弹出跳转提示
		// Closes a dialog that is still showing before cd is replaced, so at most one confirmation
		// is on screen.
		if (cd != null && cd.isShowing()) {
			cd.dismiss();
		}
		// The prompt is remind1 + name + remind2, so for row "01" it reads remind1, then 好菜, then
		// remind2.
		cd = new ConfirmDialog2(this, getString(R.string.remind1) + name + getString(R.string.remind2), new ConfirmDialog2.MDialogListener() {
			@Override
			public void onYes() {
				// flag is captured when the dialog is built, so the target depends on the row
				// tapped, not on later taps. Targets take different extra keys ("url" versus
				// "mUrl"), and "05" opens a native screen with no extras.
				switch (flag) {
					case "08":
						goTo(ContributionValueActivity.class, new Intent().putExtra("url", GETON).putExtra("flag", "0"));
						break;
					case "07":
						goTo(SCCForWebActivity.class, new Intent().putExtra("mUrl", "http://creditwallet.market-app.example").putExtra("title", name).putExtra("flag", ""));
						break;
					case "01":  //好菜
						goTo(VegetableShopForWebActivity.class, new Intent().putExtra("mUrl", "https://www.market-app.example/z_html_page/good_food/GF_index.html?useroid=" + Global.getUserInstance().getUseroid() + "&guid="  + Global.getUserInstance().getGuid()));
						break;
					case "03":  //家政服务
						goTo(Html5Activity.class, new Intent().putExtra("title", "家政服务").putExtra("url", "http://www.51baomu.cn"));
						break;
					case "04":  //网上就医
						goTo(Html5Activity.class, new Intent().putExtra("title", "网上就医").putExtra("url", "http://h5.yihu365.com/page/nurseDoor.jsp"));
						break;
					case "05":  //在线缴费
						goTo(PayOnlineActivity.class);
						break;
					default:
						break;
				}
			}

		});
		cd.show();
	}


	/**
	 * 抱团值详情
	 */
	private void getMyRanking(boolean isNeedloading) {
		Global.myRanking(this, isNeedloading, new MStringCallback() {

			@Override
			public void onResponse(JSONObject response) {
				String data;
				try {
					// If "data" is missing, the JSONException is only printed and no message is
					// sent, so the figures are never filled.
					data = response.getString("data");
					myRanking = JsonUtils.parse2Obj(data,
							MyRanking.class);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(okhttp3.Call call, Exception e) {
			}
		});
	}

	/**
	 * 获取图标内容
	 */
	private void getInfo() {
		Global.getMenuImg(this, true, new MStringCallback() {

			@Override
			public void onError(okhttp3.Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String data = response.getString("data");
					// The new list only reaches the screen when message 1 builds a fresh adapter
					// from it.
					list = JsonUtils.getMenu(data);
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}
    /**写入经纬度*/
    private void longAndlati() {
        Global.longAndlati(this, false, Global.jing + "", Global.wei + "",
                new MStringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(JSONObject response) {

                    }
                });
    }

	@Override
	public boolean handleMessage(Message msg) {
		// 0 comes from getMyRanking and 1 from getInfo. The two can arrive in either order because
		// each touches different views.
		switch (msg.what) {
			case 0:
				aq.find(R.id.tv_1).text(myRanking.getAllro());
				aq.find(R.id.tv_2).text(myRanking.getRonum());
				// 抱团值
				aq.find(R.id.tv_3).text(myRanking.getUsercontribution());
				// 今日抱团值
				aq.find(R.id.tv_5).text(myRanking.getTodaycontribution());
				break;
			case 1:// 展示下方的菜单
				adapter = new MyRankingAdapter(this, list);
				slv.setAdapter(adapter);
				break;
			default:
				break;
		}
		// Returning false lets Handler's own handleMessage run too; a plain Handler does nothing
		// there.
		return false;
	}
}
