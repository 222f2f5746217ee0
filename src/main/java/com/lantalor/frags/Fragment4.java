/*
 * Shows the user's profile page: the name, member id, avatar and level badge of Global's user,
 * plus entries that open other screens, a QR scanner, a phone dialer and an in-app
 * customer-service chat. initViews wires the clicks once, while initview fills in the profile both
 * then and on every onStart. A scan started with request code 111 comes back through
 * onActivityResult. checkQRCode then sends the scanned text to the server and opens the pay screen
 * with the shop name and image it returns. onlineServer registers the user with the
 * customer-service SDK, using items from userInfoData, and opens its chat.
 */
package com.lantalor.frags;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrizo.ui.CircleUserImageView;
import com.fenrizo.ui.NetImageView2;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DensityUtil;
import com.tellelin.framework.utils.PermissionInterface;
import com.tellelin.framework.utils.PermissionUtil;
import com.tellelin.framework.utils.StatusBarUtil;
import com.tellelin.framework.utils.SystemUtils;
import com.tellelin.thm.Global;
import com.lantalor.activities.CouponsActivity;
import com.lantalor.activities.GoodBeanActivity;
import com.lantalor.activities.MyInfoActivity;
import com.lantalor.activities.QRCodePayActivity;
import com.lantalor.activities.SettingActivity;
import com.lantalor.acts.LuckActivity;
import com.lantalor.acts.MessageActivity1;
import com.selvorix.marketforbuyer.R;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import okhttp3.Call;

import org.json.JSONException;

public class Fragment4 extends BaseFragment implements Handler.Callback {
	
	private Handler handler;
	private CircleUserImageView civ;
	private ImageView iv_message;
	private NetImageView2 iv_level;


	@Override
	protected void initViews(View containerView) {
		handler=new Handler(this);
		civ=(CircleUserImageView) containerView.findViewById(R.id.iv_icon);
		iv_message=containerView.findViewById(R.id.iv_message);
		iv_level=containerView.findViewById(R.id.iv_level);
		initview();
		aq.find(R.id.my_1).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(GoodBeanActivity.class);
			}
		});
		aq.find(R.id.my_2).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The draw page gets only the user id, with no guid.
				goTo(LuckActivity.class, new Intent().putExtra("title", "抽奖").putExtra("url","https://www.mall.example/z_html_page/luck_draw/index.html?useroid="+Global.getUserInstance().getUseroid()));
			}
		});
		aq.find(R.id.my_3).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(CouponsActivity.class);
			}
		});
		aq.find(R.id.my_4).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without runtime permissions the scanner starts at once; otherwise CAMERA is
				// requested and only success starts it. Both paths use request code 111, which
				// onActivityResult matches.
				if (!PermissionUtil.isOverMarshmallow()) {
					Intent intent = new Intent(getActivity(), CaptureActivity.class);
					startActivityForResult(intent, 111);
				} else {
					PermissionUtil.requestPermission(getActivity(), new PermissionInterface() {
						@Override
						public PermissionInterface failed() {
							return null;
						}

						@Override
						public PermissionInterface success() {
						    Intent intent = new Intent(getActivity(), CaptureActivity.class);
		                    startActivityForResult(intent, 111);
		                    return null;
						}
					}, Manifest.permission.CAMERA);
				}
			}
		});
		
		aq.find(R.id.my_6).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(SettingActivity.class);
			}
		});
		
		aq.find(R.id.my_5).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtils.dialNumber(getActivity(), "4000000000");
			}
		});
		iv_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(MessageActivity1.class);
			}
		});
		
		StatusBarUtil.topMarginStatusBarHeight(getContext(), iv_message);		
		
		// A launch from a customer-service notification opens the chat at once; the activity's
		// intent is then swapped for an empty one so that a rebuilt fragment does not open it
		// again.
		if(getActivity().getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
			onlineServer();
			getActivity().setIntent(new Intent());
		}
		
		RelativeLayout rel_1=containerView.findViewById(R.id.rel_1);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) rel_1.getLayoutParams();
		// The header is two thirds of the screen width: a 1080 px wide screen gives 1080*2/3 = 720
		// px, with the multiply done first so integer division loses nothing.
		lp2.height=DensityUtil.getScreenWidth(getActivity())*2/3;
        rel_1.setLayoutParams(lp2);
	}
	
	private void onlineServer(){
		// userId is the member id, and data carries the name, phone and avatar items as a JSON
		// string.
		YSFUserInfo userInfoA = new YSFUserInfo();
		userInfoA.userId = Global.getUserInstance().getMemid();
		userInfoA.data = userInfoData(Global.getUserInstance().getMemname(),Global.getUserInstance().getMemid(),Global.getUserInstance().getIconimageurl()).toJSONString();
		Unicorn.setUserInfo(userInfoA);
		
		UICustomization customization = new UICustomization();
		customization.rightAvatar=Global.getUserInstance().getIconimageurl();
		customization.hideKeyboardOnEnterConsult=true;

		// The customization goes on the shared options before the chat opens, so the user's avatar
		// shows on the right and the keyboard is hidden on entry.
		Global.ysfOptions.uiCustomization=customization;
		
		ConsultSource source=new ConsultSource(null, null, null);
		Unicorn.openServiceActivity(getActivity(), "在线客服", source);
	}
	
	/**
	 * Builds three items in the order name, phone, avatar; the phone item holds whatever the
	 * caller passes, which here is the member id.
	 */
	private com.alibaba.fastjson.JSONArray userInfoData(String realname,String phone,String img) {
		com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();
		array.add(userInfoDataItem("real_name", realname, false, -1, null, null));
		array.add(userInfoDataItem("mobile_phone", phone, false, -1, null, null));
		array.add(userInfoDataItem("avatar", img, false, -1, null, null));	
		return array;
	}

	/**
	 * Optional fields are added only when set: hidden only when true, index only when 0 or more,
	 * label and href only when non-empty. The callers here pass none of them, so each item holds
	 * only key and value. This is fastjson's JSONObject, which is why checkQRCode names org.json
	 * in full.
	 */
	private JSONObject userInfoDataItem(String key, Object value, boolean hide, int index, String label, String href) {
		JSONObject item = new JSONObject();
		item.put("key", key);
		item.put("value", value);
		if (hide) {
			item.put("hidden", true);
		}
		if (index >= 0) {
			item.put("index", index);
		}
		if (!TextUtils.isEmpty(label)) {
			item.put("label", label);
		}
		if (!TextUtils.isEmpty(href)) {
			item.put("href", href);
		}
		return item;
	}
	
	public void ifHaveMessage(boolean hasMessage){
		if(hasMessage){
			iv_message.setImageResource(R.drawable.message1);
		}else{			
			iv_message.setImageResource(R.drawable.message);
		}
	}
	
	@Override
	protected int getContainerView() {
		return R.layout.frag4;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a scanner result with result_type 1 is used; any other request code, a null intent,
		// null extras or another type is ignored.
		if (requestCode == 111) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					int type = bundle.getInt("result_type");
					if (type == 1) {
						String result = bundle.getString("result_string");
						checkQRCode(result);
					}
				}
			}
		}
	}
	
	private String img,shopname;
	/**
	 * useroid is the scanned text, which the server resolves to a shop. The pay screen gets the
	 * scanned value together with the returned shopname and img. An error, or a data object
	 * missing either key, opens nothing.
	 */
	private void checkQRCode(final String useroid){
		Global.checkQRCode(getContext(), true, useroid, new MStringCallback() {
			
			@Override
			public void onResponse(org.json.JSONObject response) {
				try {
					org.json.JSONObject jsonObject = response.getJSONObject("data");
					img=jsonObject.getString("img");
					shopname=jsonObject.getString("shopname");
					goTo(QRCodePayActivity.class,new Intent().putExtra("useroid", useroid).putExtra("shopname", shopname).putExtra("img", img));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onError(Call call, Exception e) {

			}
		});
	}
	
	
	// 初始化界面
		private void initview() {
			// Without a user the labels keep their layout text, though the avatar click is still
			// set; a blank name leaves the shown name unchanged.
			if (Global.getUserInstance() != null) {
				if (!Global.getUserInstance().getMemname().equals("")) {
					aq.find(R.id.tv_name).text(Global.getUserInstance().getMemname());
				}
				aq.find(R.id.tv_phonenumber).text(Global.getUserInstance().getMemid());
				String url = Global.getUserInstance().getIconimageurl();
				// A null or empty avatar URL falls back to the default picture, while an empty
				// badge URL leaves the badge as it was.
				if (url == null || "".equals(url)) {
					civ.setImageResource(R.drawable.user_default);
				}else {
					civ.setImageUrl3(url);
				}				
				String url2 = Global.getUserInstance().getGradeImg();
				if (url2 != null && !"".equals(url2)) {
					iv_level.setImageUrl3(url2);
				}
					
			}
			civ.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goTo(MyInfoActivity.class);
				}
			});
		}
		
		@Override
		public void onStart() {
			// Re-reads the user on every start so that values changed while the page was hidden
			// show on return; the click listener is set again, replacing the old one.
			initview();
			super.onStart();
		}
		
		
}
