/*
 * Home-page fragment that fills a banner, a scrolling news line, two category strips and two shop
 * grids from server replies and one fixed category string. initViews binds the views, wires the
 * listeners, then starts the banner, news and category loads. Each network callback stores its
 * result in a field and posts a message code to handler, and handleMessage builds each adapter on
 * its first message and only notifies it afterwards. A tap on a category in sg_1 or hlv fetches
 * that category's shops into shopList1 or shopList2, and a tap on a shop opens its detail page.
 * Pull-to-refresh reruns the news, banner and category loads.
 */
package com.lantalor.frags;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrizo.ui.AutoScrollTextView;
import com.fenrizo.ui.ConfirmDialog2;
import com.fenrizo.ui.FirstpageHtml5Activity;
import com.fenrizo.ui.GlideRoundTransform;
import com.fenrizo.ui.HorizontalListView;
import com.fenrizo.ui.Html5Activity;
import com.fenrizo.ui.MenuItem;
import com.fenrizo.ui.PopupMenu4;
import com.fenrizo.ui.StaticGridView;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DensityUtil;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.StatusBarUtil;
import com.tellelin.thm.Global;
import com.lantalor.activities.SCCForWebActivity;
import com.lantalor.acts.FavListActivity2;
import com.lantalor.acts.OrderListActivity2;
import com.lantalor.acts.SearchActivityHP;
import com.lantalor.acts.ShopDetailActivity;
import com.lantalor.acts.ShopListActivity;
import com.lantalor.adapter.ExchangeAdapter;
import com.lantalor.adapter.MenulistAdapter;
import com.lantalor.adapter.MenulistAdapter2;
import com.lantalor.adapter.ShopListAdapter2;
import com.lantalor.entities.NewGoods;
import com.lantalor.entities.Shop;
import com.lantalor.entities.ShopMenu;
import com.lantalor.entities.SlideShow;
import com.selvorix.marketforbuyer.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import me.dkzwm.smoothrefreshlayout.MaterialSmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that replies hand work back by message code: 0 for the news text,
 * 3 for the categories, 4 for shopList1 and 5 for shopList2.
 */
public class Fragment1 extends BaseFragment implements Handler.Callback {
	private RelativeLayout rel_1;
	private Banner banner;
	private StaticGridView sg_1;// 商家分类
	private StaticGridView sg_shop1, sg_shop2;// 商家列表
	private HorizontalListView hlv;
	private AutoScrollTextView tv_1;
	private MaterialSmoothRefreshLayout smoothRefreshLayout;
	/**
	 * Replaced whole by each slideshow reply and read by position on banner clicks, so its order
	 * must match imageUrls.
	 */
	private ArrayList<SlideShow> list = new ArrayList<SlideShow>();// 轮播图数据
	private ArrayList<NewGoods> newgoods_list2 = new ArrayList<NewGoods>();// 新品展示新
	/**
	 * Holds one image URL per entry of list, in the same order; this same object is handed to the
	 * banner, so it is cleared and refilled, never replaced.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();// 图片地址
	/**
	 * temp_newText keeps the last text put on tv_1 and is compared with str_news, the latest
	 * reply, so the view is only reset when the text changes.
	 */
	private String temp_newText = "", str_news;// 判断公告与消息
	private Handler handler;

	/**
	 * list_shopmenu and list_shopmenu2 are parsed from the same menuType string as separate lists:
	 * the first backs sg_1 and the second backs hlv, and click positions index into the matching
	 * list.
	 */
	private ArrayList<ShopMenu> list_shopmenu = new ArrayList<ShopMenu>();// 行业分类和商品分类用的类别
	private ArrayList<ShopMenu> list_shopmenu2 = new ArrayList<ShopMenu>();// 行业分类和商品分类用的类别

	private MenulistAdapter menulistAdapter;
	private MenulistAdapter2 menulistAdapter2;
	/**
	 * Each adapter is built on the first reply for its grid; later replies refill the shop list in
	 * place and only notify.
	 */
	private ShopListAdapter2 shopListAdapter2, shopListAdapter3;
	private ConfirmDialog2 cd;
	/**
	 * Refilled in place by getShoplist because shopListAdapter2 keeps this same list object.
	 */
	private ArrayList<Shop> shopList1 = new ArrayList<Shop>();// 商家集合
	private ArrayList<Shop> shopList2 = new ArrayList<Shop>();

	private ExchangeAdapter adapter2;
	//指定积分兑换商户分类类型(固定格式)
	private String menuType="[{\"name\":\"食品酒水\",\"menuid\":\"020501\"},{\"name\":\"营养滋补\",\"menuid\":\"020502\"},"
			+"{\"name\":\"珠宝钟表\",\"menuid\":\"020503\"},{\"name\":\"家居用品\",\"menuid\":\"020504\"}]";

	@Override
	protected void initViews(View containerView) {
		// Created before any request below, so every reply finds a handler to post to.
		handler = new Handler(this);
		rel_1 = (RelativeLayout) containerView.findViewById(R.id.rel_1);
		banner = (Banner) containerView.findViewById(R.id.banner);
		sg_1 = (StaticGridView) containerView.findViewById(R.id.sg_1);
		sg_shop1 = (StaticGridView) containerView.findViewById(R.id.sg_shop1);
		sg_shop2 = (StaticGridView) containerView.findViewById(R.id.sg_shop2);
		hlv = (HorizontalListView) containerView.findViewById(R.id.hlv_1);
		tv_1 = (AutoScrollTextView) containerView.findViewById(R.id.tv_news);
		smoothRefreshLayout = (MaterialSmoothRefreshLayout) containerView.findViewById(R.id.srl);
		// tv_1 is initialised with the window manager before it starts scrolling; handleMessage
		// repeats the init after each text change.
		tv_1.init(getActivity().getWindowManager());
		tv_1.startScroll();
		StatusBarUtil.topMarginStatusBarHeight(getContext(), rel_1);
		RelativeLayout rel_toshoplist = (RelativeLayout) containerView.findViewById(R.id.rel_toshoplist);
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) rel_toshoplist.getLayoutParams();
		// Sets the shop-list entry row height to a quarter of the screen width, for example 270 px
		// on a 1080 px wide screen.
		lp2.height=DensityUtil.getScreenWidth(getActivity())/4;
		rel_toshoplist.setLayoutParams(lp2);
		// Listeners are wired before the loads start; getshopmenu posts message 3 at once, and
		// that message requests the first shop list for each strip.
		init();
		request(true);// 加载轮播图
		showText();// 更新消息公告
		getshopmenu();
	}

	private void init() {
		// Single choice keeps the tapped category checked.
		sg_1.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		sg_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list_shopmenu, and shop_type "1" sends the reply into
				// shopList1.
				getShoplist(list_shopmenu.get(position).getMenuid(), "1", false);
				sg_1.setItemChecked(position, true);
				menulistAdapter.notifyDataSetChanged();
			}
		});
		hlv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list_shopmenu2; sg_shop2 is shown before the request, and
				// shop_type "2" fills shopList2.
				hlv.setSelection(position);
				menulistAdapter2.notifyDataSetChanged();
				sg_shop2.setVisibility(View.VISIBLE);
				getShoplist2(list_shopmenu2.get(position).getMenuid(), "2", false);
			} } );
		sg_shop1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes shopList1, the list shown through shopListAdapter2.
				goTo(ShopDetailActivity.class,
						new Intent().putExtra("shopId", shopList1.get(position).getShop()));
			} });
		sg_shop2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goTo(ShopDetailActivity.class,
						new Intent().putExtra("shopId", shopList2.get(position).getShop()));
			} });
		aq.find(R.id.rel_search).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goTo(SearchActivityHP.class, new Intent().putExtra("menuid", "").putExtra("city", ""));
			} });
		aq.find(R.id.iv_menu).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp(v);
			}
		});

		smoothRefreshLayout.materialStyle();
		smoothRefreshLayout.setMode(1);
		smoothRefreshLayout.autoRefresh(false);
		// A pull reruns the news, banner and category loads. The banner request runs without the
		// loading indicator, and only the banner callbacks call refreshComplete, so the spinner
		// stops when that request ends.
		smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
			public void onRefreshBegin(boolean isRefresh) {
				reFresh();
				request(false);
				getshopmenu();
			}
			public void onRefreshComplete() {
			}
		});
		aq.find(R.id.rel_toshoplist).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both list entries open the same menuid "0205" and differ only in title and in
				// shop_type "1" or "2", the same codes that feed sg_shop1 and sg_shop2.
				goTo(ShopListActivity.class,
						new Intent().putExtra("menuid", "0205").putExtra("title", "现金积分消费区").putExtra("shop_type", "1"));
			} });
		aq.find(R.id.rel_toshoplist2).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goTo(ShopListActivity.class,
						new Intent().putExtra("menuid", "0205").putExtra("title", "赠送积分兑换区").putExtra("shop_type", "2"));
			} });
	}

	/**
	 * Shows one confirm dialog at a time by dismissing any dialog still showing before cd is
	 * replaced. On confirm, flags 1 and 2 open the same exchange page carrying the user's useroid
	 * and guid, differing only in the chain parameter and the flag extra; any other flag does
	 * nothing.
	 */
	private void showRemin(String str, final String title, final int flag) {
		if (cd != null && cd.isShowing()) {
			cd.dismiss();
		}
		cd = new ConfirmDialog2(getContext(),getString(R.string.remind1) + str + getString(R.string.remind2),
				new ConfirmDialog2.MDialogListener() {
					@Override
					public void onYes() {
						switch (flag) {
							case 1:
								goTo(SCCForWebActivity.class,
										new Intent().putExtra("mUrl",
												"https://www.market.example/z_html_page/scc/exchange_scc.html?useroid="
														+ Global.getUserInstance().getUseroid() + "&guid="
														+ Global.getUserInstance().getGuid() + "&chain=SCC")
												.putExtra("title", title).putExtra("righttitle", "兑换记录")
												.putExtra("flag", "1"));
								break;
							case 2:
								goTo(SCCForWebActivity.class,
										new Intent().putExtra("mUrl",
												"https://www.market.example/z_html_page/scc/exchange_scc.html?useroid="
														+ Global.getUserInstance().getUseroid() + "&guid="
														+ Global.getUserInstance().getGuid() + "&chain=LXC")
												.putExtra("title", title)
												.putExtra("righttitle", "兑换记录").putExtra("flag", "2"));
								break;
							default:
								break;
						}
					}
				});
		cd.show();
	}

	private void showPopUp(View v){
		PopupMenu4 popupMenu = new PopupMenu4(getContext());
		// The menu ids 0 to 2 given here are the values the listener below switches on.
		popupMenu.add(0,"我的订单", ContextCompat.getDrawable(getContext(),R.drawable.sc_06));
		popupMenu.add(1,"我的收藏", ContextCompat.getDrawable(getContext(),R.drawable.sc_08));
		popupMenu.add(2,"积分规则", ContextCompat.getDrawable(getContext(),R.drawable.sc_09));

		popupMenu.showDropDown(v);

		// Each id opens its page: 0 the order list, 1 the favourites list, 2 the web page titled
		// 积分规则.
		popupMenu.setOnItemSelectedListener(new PopupMenu4.OnItemSelectedListener() {
			@Override
			public void onItemSelected(MenuItem item) {
				if (item.getItemId() == 0) {
					goTo(OrderListActivity2.class);
				} else if (item.getItemId() == 1) {
					//收藏
					goTo(FavListActivity2.class);
				} else if (item.getItemId() == 2) {
					//积分规则

					goTo(Html5Activity.class, new Intent().putExtra("title", "积分规则")
							.putExtra("url", "http://www.market.example/SystemService/buyService"));

				}
			}
		});
	}

	/**
	 * 获取图片数据
	 */
	public void request(boolean isNeedloading) {
		// isNeedloading is passed straight to Global.storeSlideshow: initViews passes true and
		// pull-to-refresh passes false. Both outcomes end the refresh animation, onError directly
		// and onResponse in finally, so a JSON error still stops it.
		Global.storeSlideshow(getContext(), isNeedloading, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				smoothRefreshLayout.refreshComplete();
			}

			@Override
			public void onResponse(JSONObject jsonObj) {
				try {
					// The slides are read from data.imgList, a string that JsonUtils.getSlideShow
					// parses.
					JSONObject jsonObject = jsonObj.getJSONObject("data");
					// Banner clicks use these positions, so imageUrls is refilled from this reply
					// alone, even when an earlier request's reply came first.
					list = JsonUtils.getSlideShow(jsonObject.getString("imgList"));
					imageUrls.clear();
					for (int i = 0; i < list.size(); i++) {
						imageUrls.add(list.get(i).getImgurl());
					}
					// The banner is rebuilt from imageUrls on every reply.
					showPic();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					smoothRefreshLayout.refreshComplete();
				}
			}
		});
	}

	/** 获取类别列表 */
	private void getshopmenu() {
		// Parses the fixed menuType string twice so each strip gets its own list, then posts
		// message 3 at once; no network request is made here.
		list_shopmenu=JsonUtils.getShopmenu(menuType);
		list_shopmenu2=JsonUtils.getShopmenu(menuType);
		handler.sendEmptyMessage(3);
	}

	/** 指定行业获取商家列表 */
	private void getShoplist(String id, String shop_type, boolean isNeedLoading) {
		// Fetches the shops for the given category id and shop_type, copies the parsed data string
		// into shopList1 in place, then posts 4. Errors are ignored and the old list stays shown;
		// when two requests overlap, the reply that arrives last fills the list.
		Global.getShopList(getContext(), isNeedLoading, 1, id, "", shop_type, "true",
				new MStringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(JSONObject jsonObj) {
						try {
							String str = jsonObj.getString("data");
							ArrayList<Shop> list_temp = JsonUtils.getShopList(str);
							shopList1.clear();
							shopList1.addAll(list_temp);
							handler.sendEmptyMessage(4);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 指定行业获取商家列表 */
	private void getShoplist2(final String id, String shop_type, boolean isNeedLoading) {
		// Works like getShoplist but fills shopList2 and posts 5, which drives sg_shop2.
		Global.getShopList(getContext(), isNeedLoading, 1, id, "", shop_type, "true",
				new MStringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(JSONObject jsonObj) {
						try {
							String str = jsonObj.getString("data");
							ArrayList<Shop> list_temp = JsonUtils.getShopList(str);
							shopList2.clear();
							shopList2.addAll(list_temp);
							handler.sendEmptyMessage(5);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void reFresh() {
		// Reloads only the news text; the refresh listener reloads the banner and the categories
		// itself.
		showText();
	}

	/* 显示图片 */
	private void showPic() {
		// A new loader and click listener are set on every call. Clicks read list by position, so
		// list and imageUrls must come from the same reply.
		banner.setImageLoader(new GlideImageLoader());
		banner.setImages(imageUrls);

		banner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				// Type "1" opens the shop detail for that slide's shop; any other type opens the
				// slide's standby value as a web page url.
				if (list.get(position).getType().equals("1")) {
					goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", list.get(position).getShop()));
				} else {
					goTo(FirstpageHtml5Activity.class, new Intent().putExtra("url", list.get(position).getStandby()));
				}
			}
		});
		banner.start();
	}


	/* 滚动文字 */
	private void showText() {
		// Loads the news without a loading indicator, stores data.newsMsg in str_news and posts
		// message 0 so tv_1 is updated through handleMessage. Errors are ignored and the old text
		// stays.
		Global.getCorderAll(getContext(), false, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject jsonObj) {
				try {
					JSONObject obj = jsonObj.getJSONObject("data");
					str_news = obj.getString("newsMsg");
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A reply that lands after the fragment has left its activity has nothing to show.
		if (getActivity() == null) {
			return false;
		}
		switch (msg.what) {
		case 0:
			// Skips the reset when the text is unchanged, so a refresh that returns the same news
			// leaves tv_1 as it is.
			if (!temp_newText.equals(str_news)) {
				tv_1.setText(str_news);
				tv_1.init(getActivity().getWindowManager());
				temp_newText = str_news;
			}
			break;
		case 3:
			// The first message 3 builds the adapter, checks item 0 and loads its shops, so the
			// grid opens on the first of menuType's four categories; later messages only notify.
			if (menulistAdapter == null) {
				menulistAdapter = new MenulistAdapter(getContext(), list_shopmenu, sg_1);
				sg_1.setAdapter(menulistAdapter);
				sg_1.setItemChecked(0, true);
				getShoplist(list_shopmenu.get(0).getMenuid(), "1", false);
			} else {
				menulistAdapter.notifyDataSetChanged();
			}
			// hlv follows the same pattern: its first message selects item 0 and requests
			// shop_type "2" for that category.
			if (menulistAdapter2 == null) {
				menulistAdapter2 = new MenulistAdapter2(getContext(), list_shopmenu2, hlv);
				hlv.setSelection(0);
				hlv.setAdapter(menulistAdapter2);
				getShoplist2(list_shopmenu2.get(0).getMenuid(), "2", false);
			} else {
				menulistAdapter2.notifyDataSetChanged();
			} break;
		case 4:
			// Message 4 builds the sg_shop1 adapter over shopList1 on first use, and later ones
			// notify it.
			if (shopListAdapter2 == null) {
				shopListAdapter2 = new ShopListAdapter2(getContext(), shopList1, "1");
				sg_shop1.setAdapter(shopListAdapter2);
			} else {
				shopListAdapter2.notifyDataSetChanged();
			} break;
		case 5:
			// Message 5 does the same for sg_shop2 over shopList2.
			if (shopListAdapter3 == null) {
				shopListAdapter3 = new ShopListAdapter2(getContext(), shopList2, "2");
				sg_shop2.setAdapter(shopListAdapter3);
			} else {
				shopListAdapter3.notifyDataSetChanged();
			} default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well, which does nothing
		// for a plain Handler.
		return false;
	}

	@Override
	protected int getContainerView() {
		// The layout whose views initViews looks up.
		return R.layout.frag1;
	}


//自定义图片加载类
	public class GlideImageLoader extends ImageLoader {
		@Override
		public void displayImage(Context context, Object path, ImageView imageView) {
			// Loads path, one of the imageUrls, with Glide through the fragment's context rather
			// than the one passed in, and rounds it with GlideRoundTransform given 5.
			Glide.with(getContext()).load(path)
					.bitmapTransform(new GlideRoundTransform(getContext(),5)).into(imageView);
		}
	}
}
