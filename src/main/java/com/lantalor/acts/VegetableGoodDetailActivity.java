/*
 * Shows one product's detail for the shop and product ids in the intent, with an image banner, a
 * favourite box and an add-to-cart button. onCreate makes the banner area square, starts the
 * detail request and then looks up the views. The reply parses a GoodDetail, queues showDetail on
 * a new Handler, and hands the image urls to the banner. The favourite box changes only through
 * server replies. When the screen was opened with a "position" extra, going back returns the final
 * favourite state to the caller.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrizo.ui.ImageDetailsActivity;
import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DensityUtil;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.NumberFomatUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.activities.LoginActivity;
import com.lantalor.entities.Good;
import com.lantalor.entities.GoodDetail;
import com.selvorix.marketforbuyer.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：商品详情
 */
public class VegetableGoodDetailActivity extends BaseActivity implements Handler.Callback {

	/**
	 * Set by the detail reply. showDetail dereferences it, so it must only run after a successful
	 * reply.
	 */
	private GoodDetail goodDetail;
	private TextView tv1, tv2, tv3, tv4;

	private String id;
	private CheckBox cb;
	private LinearLayout btn2, btn3;
	private ArrayList<GoodDetail.ImageList> array;
	private Intent intent;
	/**
	 * -1 when the caller gave no "position" extra, and then onBackPressed sends back no result.
	 */
	private int position;
	/**
	 * Replaced in onCreate by the "shopId" extra, which is null if the caller left it out.
	 */
	private String shopId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vegetablegooddetail);
		intent = getIntent();
		shopId=intent.getStringExtra("shopId");
		id = intent.getStringExtra("id");
		position = intent.getIntExtra("position", -1);
		initTitlebar();
		// Started before initViews looks up tv1 to tv4 and cb. showDetail needs those views and is
		// queued, not called inline, from the reply.
		request();
		initViews();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("商品详情");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_ad.getLayoutParams();
		// Height is set to the screen width, so the image area is square. The cast above needs
		// rl_ad's parent to be a LinearLayout.
		lp.height = DensityUtil.getScreenWidth(this);
		rl_ad.setLayoutParams(lp);
	}

	@Override
	public void onBackPressed() {
		if (position != -1 && cb != null) {
			// The caller's own intent goes back with the current favourite state under "isfav".
			setResult(RESULT_OK, getIntent().putExtra("isfav", cb.isChecked()));
		}
		finish();
	}

	private ArrayList<GoodDetail.ImageList> adlist;

	private RelativeLayout rl_ad;

	private void request() {
		Global.goodsHcDetail(this, true, shopId, id, new MStringCallback() {

			@Override
			public void onResponse(JSONObject jsonobj) {
				try {
					String str = jsonobj.getString("data");
					goodDetail = JsonUtils.parse2Obj(str, GoodDetail.class);
					array = goodDetail.getImagelist();
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							showDetail();
						}
					});

					// With no images, imageUrls stays empty and the banner is never started.
					if (array != null && array.size() != 0) {
						adlist = new ArrayList<GoodDetail.ImageList>();
						for (int i = 0; i < array.size(); i++) {
							GoodDetail.ImageList adv = new GoodDetail.ImageList();
							adv.setPaturl(array.get(i).getPaturl());
							adlist.add(adv);
							// Each image's paturl goes into imageUrls, which the banner shows and
							// which is passed whole to ImageDetailsActivity on a click.
							imageUrls.add(array.get(i).getPaturl());
						}

						showPic();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call paramCall, Exception paramException) {
			}
		});
	}

	ArrayList<String> imageUrls = new ArrayList<>();

	private void showPic() {
		// 1.设置图片加载器
		Banner banner = (Banner) findViewById(R.id.banner);
		banner.setImageLoader(new GlideImageLoader());
		// 2.设置图片网址或地址的集合
		banner.setImages(imageUrls);
		banner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				// This position is the banner's page index and hides the field of the same name.
				// The full url list goes along with it.
				goTo(ImageDetailsActivity.class, new Intent().putExtra("imageUrls", imageUrls).putExtra("imagePosition", position));
			};
		});
		// banner设置方法全部调用完毕时最后调用
		banner.start();
	}

	protected void initViews() {
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);

		cb = (CheckBox) findViewById(R.id.cb1);
		btn2 = (LinearLayout) findViewById(R.id.btn2);
		btn3 = (LinearLayout) findViewById(R.id.btn3);

		// Returning true consumes every touch, so the box never toggles itself. Its state changes
		// only in showDetail and in doFav's success callbacks. On release a logged-out user is sent
		// to login, and a member's favourite is added or removed.
		cb.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (Global.user == null) {
						goTo(LoginActivity.class);
					} else {
						doFav(!cb.isChecked());
					}
				}
				return true;
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Global.user == null) {
					goTo(LoginActivity.class);
				} else {
					doCart();
				}
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		aq.find(R.id.enter).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void doBuy() {
		ArrayList<Good> list = new ArrayList<Good>();
		Good g = new Good((goodDetail.getImagelist() != null && goodDetail.getImagelist().size() > 0) ? goodDetail.getImagelist().get(0).getIamgeurl() : "", goodDetail.getParent(), goodDetail.getParentname(), 1, goodDetail.getPrice());
		list.add(g);
		goTo(OrderActivity2.class, new Intent().putExtra("list", list).putExtra("isbuynow", true).putExtra("shopId", goodDetail.getShop()).putExtra("sid", ""));
		finish();
	}

	private void doCart() {
		Global.addHcCard(this, true, id, new MStringCallback() {

			@Override
			public void onResponse(JSONObject paramJSONObject) {
				// The stored unread cart count goes up by one on each successful add. On error
				// nothing changes and no message is shown.
				int count = SharedPreferencesUtils.readCartUnread(VegetableGoodDetailActivity.this);
				SharedPreferencesUtils.keepCartUnread(VegetableGoodDetailActivity.this, count + 1);
				showToast("加入购物车成功");
			}

			@Override
			public void onError(Call paramCall, Exception paramException) {

			}
		});
	}

	private void doFav(boolean isFav) {
		// isFav is the wanted new state: true adds the favourite and false deletes it.
		if (isFav) {
			Global.addGoodsCollect(this, true, id, new MStringCallback() {

				@Override
				public void onResponse(JSONObject jsonobj) {
					// Box, text and colour change only here on success. A failed call leaves them
					// as they were.
					cb.setChecked(true);
					cb.setTextColor(getResources().getColor(R.color.darkorange));
					cb.setText("已收藏");
					showToast("收藏成功");
				}

				@Override
				public void onError(Call paramCall, Exception paramException) {

				}
			});
		} else {
			Global.deleteGoodsCollect(this, true, id, new MStringCallback() {

				@Override
				public void onResponse(JSONObject jsonobj) {
					cb.setTextColor(getResources().getColor(R.color.grey));
					cb.setChecked(false);
					cb.setText("收藏");
					showToast("取消成功");
				}

				@Override
				public void onError(Call paramCall, Exception paramException) {
				}
			});
		}
	}

	private void showDetail() {
		// Only the exact string "Y" counts as a favourite. Null or any other value shows the
		// not-collected state in grey.
		boolean isFav = "Y".equals(goodDetail.getIffavorite());
		cb.setChecked(isFav);
		if (isFav) {
			cb.setText("已收藏");
			cb.setTextColor(getResources().getColor(R.color.darkorange));
		} else {
			cb.setText("收藏");
			cb.setTextColor(getResources().getColor(R.color.grey));
		}
		tv1.setText(goodDetail.getParentname());
		tv2.setText(NumberFomatUtils.formatFloat(goodDetail.getPrice()));
		tv3.setText(goodDetail.getShopaddress());
		tv4.setText(goodDetail.getRemark());
		aq.find(R.id.num).text("库存："+goodDetail.getStock());
	}

	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

}
