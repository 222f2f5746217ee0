/*
 * Shows the user's points screen: a WaterView of collectible point drops, the balance and
 * contribution totals, and a contribution list, all filled from server calls. getJifen and
 * getContributionList answer in network callbacks and post message codes to a Handler, and
 * handleMessage turns those codes into view changes: 0 shows the pulsing create prompt, 1 loads
 * drops, 2 only hides the prompt, and 3 binds the list. When a drop is tapped, WaterView calls
 * getNum, which claims the drop through collectJifen and then re-reads the points without
 * redrawing the drops. listSize tracks how many drops the view holds and decides between these
 * codes. Pull-to-refresh and a return with request code 1 reload everything through reFresh.
 */
package com.lantalor.frags;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.fenrizo.ui.StaticListView;
import com.fenrizo.ui.WaterView;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.StatusBarUtil;
import com.tellelin.thm.Global;
import com.lantalor.activities.ContributionValueActivity;
import com.lantalor.activities.MyRankingActivity;
import com.lantalor.adapter.ContributionAdapter;
import com.lantalor.entities.Contribution;
import com.lantalor.entities.Water;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.smoothrefreshlayout.MaterialSmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class Fragment2 extends BaseFragment implements Handler.Callback, WaterView.WaterListener {

	private List<Water.MWater> mWaters = new ArrayList<Water.MWater>();
	private String userid;
	private SoundPool soundPool;
	private WaterView mWaterView;
	private Handler handler;
	private Water water;
	private int soundId;
	private RelativeLayout rel_1,rel_create;
	private StaticListView slv;
	private ContributionAdapter adapter;
	private ArrayList<Contribution> list=new ArrayList<>();
	private MaterialSmoothRefreshLayout smoothRefreshLayout;
	private int listSize=0;
	public Fragment2() {
		// userid joins the user id and guid into one query tail, so every page URL built from it
		// sends both parameters.
		this.userid=Global.getUserInstance().getUseroid()+"&guid="+Global.getUserInstance().getGuid();
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void initViews(View containerView) {
		// The handler belongs to the thread running initViews, so the views are only touched from
		// handleMessage on that thread.
		handler=new Handler(this);		
		
		rel_1=(RelativeLayout) containerView.findViewById(R.id.rel_1);
		rel_create=(RelativeLayout) containerView.findViewById(R.id.rel_create);
		
		StatusBarUtil.topMarginStatusBarHeight(getContext(), rel_1);
		mWaterView=(WaterView) containerView.findViewById(R.id.wv_water);
		slv=(StaticListView)containerView.findViewById(R.id.slv);
		smoothRefreshLayout = (MaterialSmoothRefreshLayout) containerView.findViewById(R.id.srl);

		mWaterView.setNum(this);
		
		// The first points load shows a loading indicator and rebuilds the drops, while the list
		// loads quietly alongside.
		getJifen(true,true);
		getContributionList(false);
		
		// Request code 2 here gets no handling in onActivityResult, so coming back from this page
		// does not refresh; only the rel_3 page, with request code 1, does.
		aq.find(R.id.rel_1).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToForResult(ContributionValueActivity.class,new Intent().putExtra("url","https://www.mall.example/z_html_page/contribution_value/available_integral.html?useroid="+userid).putExtra("flag","0"),2);
			}
		});
		aq.find(R.id.rel_2).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(ContributionValueActivity.class,new Intent().putExtra("url","https://www.mall.example/z_html_page/contribution_value/contribution_value.html?useroid="+userid).putExtra("flag","0"));
			}
		});
		aq.find(R.id.rel_3).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToForResult(ContributionValueActivity.class,new Intent().putExtra("url","https://www.mall.example/z_html_page/contribution_value/enhance_value.html?useroid="+userid).putExtra("flag","1"),1);
			}
		});
		aq.find(R.id.rel_4).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(MyRankingActivity.class);
			}
		});
		// SoundPool.Builder exists from API 21; older devices use the deprecated constructor on
		// the music stream; both allow three sounds at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(3);
			soundPool = builder.build();
		} else {
			soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		}
		// load is asynchronous, so a chime requested before loading finishes plays nothing.
		soundId=soundPool.load(getContext(), R.raw.jifen, 1);
		
		smoothRefreshLayout.materialStyle();
		smoothRefreshLayout.setMode(1);
		smoothRefreshLayout.autoRefresh(false);
		smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefreshBegin(boolean isRefresh) {
				// Zeroing listSize makes case 1 in handleMessage see a changed count, so the
				// refreshed drops are always pushed to the WaterView.
				listSize=0;
				reFresh();
			}
			@Override
			public void onRefreshComplete() {
				
			}
		});
		
		// GifDrawable reads the resource and may throw; on failure the background stays empty and
		// the rest of the screen still works.
		try {
			GifImageView iv1 = (GifImageView) containerView.findViewById(R.id.iv);
			GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.bg_fragment1);
			gifDrawable.setLoopCount(65535);
			iv1.setImageDrawable(gifDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void startCreateAnimation(){
		// Grows rel_create to 120% about its centre over 1.5 s and back again, with no end, giving
		// a pulse that lasts until case 1 or 2 clears it.
		ScaleAnimation animation =new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, .5f,
		ScaleAnimation.RELATIVE_TO_SELF, .5f);
		animation.setDuration(1500);
		animation.setRepeatCount(ScaleAnimation.INFINITE);
		animation.setRepeatMode(ScaleAnimation.REVERSE);
		AnimationSet as=new AnimationSet(false);
		as.addAnimation(animation);
		rel_create.startAnimation(as);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1){
			reFresh();
		}
	}
	
	@Override
	public void getNum(String words, String cid) {
		collectJifen(cid);
	}

	@Override
	public void startF() {
		playSound();
	}
	
	@Override
	protected int getContainerView() {
		return R.layout.frag2;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// initViews builds a SoundPool for every view it makes, so each goes with its view.
		soundPool.release();
	}
	
	/**
	 * Reloads the points with a full drop rebuild, and reloads the contribution list, both without
	 * a loading dialog.
	 */
	public void reFresh(){
		getJifen(false,true);
		getContributionList(false);
	}
	
	private void playSound() {
		soundPool.play(soundId, 1, 1, 0, 0, 1);
	}
	
	/**
	 * ifRefreshAll picks the message: true sends 1 when there are drops and 0 when the list is
	 * null or empty; false leaves the WaterView alone and only sends 0 or 2 according to listSize.
	 */
	private void getJifen(boolean isNeedloading,boolean ifRefreshAll){
		Global.contributionIntegralList(getContext(), isNeedloading, new MStringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				// Ending the refresh on error as well as on success keeps the pull-to-refresh
				// indicator from spinning on.
				smoothRefreshLayout.refreshComplete();
			}

			@Override
			public void onResponse(JSONObject response) {
				smoothRefreshLayout.refreshComplete();
				try {
					String str = response.getString("data");
					water = JsonUtils.parse2Obj(str, Water.class);

					// mWaters is replaced even when only the totals are wanted, so a later case 1
					// compares against the newest list.
					mWaters = water.getList();
					if(ifRefreshAll){							
						if(mWaters!=null&&mWaters.size()!=0){
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(0);
						}
					}else{
						// After a claim, a listSize of 0 means the last drop has gone, so the
						// create prompt returns; for example, with 3 drops, three claims take
						// listSize from 3 to 2 to 1 to 0 and send 2, 2, 0.
						if(listSize==0){
							handler.sendEmptyMessage(0);
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void collectJifen(String cid){
		Global.collectIntegral(getContext(), cid, new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response) {
				// The guard keeps listSize from going negative when a claim succeeds after a
				// refresh has already zeroed it.
				if(listSize>0){
					listSize--;
				}
				// Passing false keeps the drops the WaterView still shows and refreshes only the
				// totals and the prompt.
				getJifen(false,false);
			}
			
			// A failed claim leaves listSize and the totals as they were.
			@Override
			public void onError(Call call, Exception e) {
				
			}
		});
		
	}

	public void getContributionList(boolean isNeedloading){
		Global.contributionCumulative(getContext(), isNeedloading, new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response) {
					try {
						// The new entries replace the old ones inside the same list object, so the
						// adapter made from list sees them after a notify.
						ArrayList<Contribution> t_list = JsonUtils.getContribution(response.getJSONObject("data").getString("imgList"));
						list.clear();
						list.addAll(t_list);
						handler.sendEmptyMessage(3);
					} catch (JSONException e) {
						e.printStackTrace();
					}

			}
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// This runs for every message, including 3, and shows the figures from the last water
		// parsed by getJifen; the contribution list (3) may come back before the first water.
		if (water != null) {
			aq.find(R.id.tv_jifen).text(water.getBalance());
			aq.find(R.id.tv_gongxian).text(water.getContribution());	
		}
		switch (msg.what) {
		case 0:
			startCreateAnimation();
			aq.find(R.id.rel_create).visible();
			break;
		case 1:
			// An unchanged count skips setWaters, so the drops already on screen are not redrawn,
			// and either way the prompt is hidden; for example, a refresh sets listSize to 0, then
			// 4 drops arrive, 0≠4 so they are set and listSize becomes 4.
			if(listSize!=mWaters.size()){
				mWaterView.setWaters(mWaters);
				rel_create.clearAnimation();
				rel_create.setVisibility(View.GONE);
			}else{
				rel_create.clearAnimation();
				rel_create.setVisibility(View.GONE);
			}
			listSize=mWaters.size();
			break;
		case 2:
			rel_create.clearAnimation();
			rel_create.setVisibility(View.GONE);
			break;
		case 3:
			// The adapter is made for the first list and only notified afterwards, since list is
			// refilled in place.
			if(adapter==null){
				adapter=new ContributionAdapter(getContext(), list);
				slv.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well, which a plain
		// Handler leaves empty.
		return false;
	}
}
