/*
 * Builds a tabbed screen: a horizontally scrolling row of title tabs above a pager, with a
 * coloured cursor bar under the selected tab. Callers add FragItems, then call commit, which
 * measures the screen, sizes the cursor, builds one title view per item and gives the pager an
 * adapter that reads the same item list. Tab taps move the pager, and the pager's page-change
 * callback keeps the cursor, scroll position, highlight and listener in step.
 */
package com.fenrizo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.utils.DensityUtil;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

public class FragmentHostPlus extends FrameLayout {
	private RelativeLayout rl;
	private HorizontalScrollView hs;
	private LinearLayout llTitleContainer;
	private LayoutInflater li;
	/**
	 * Index of the highlighted tab; only highLightTitle assigns it, and it starts at 0, so the
	 * first commit highlights the first item.
	 */
	private int currentIndex;
	private Fragment parentFragment;
	private OnTitleClickListener onTitleClickListener;
	private ImageView ivCursor;
	private MViewPager mvp;
	/**
	 * Width in pixels of one tab slot, which is also the cursor width and the step for cursor
	 * moves and row scrolling; 0 until commit runs initCursor.
	 */
	private int offset = 0;

	/**
	 * Items in tab order; an item's position here is its tab index, its page index and the id
	 * given to its title view.
	 */
	private ArrayList<FragItem> itemStack = new ArrayList<>();
	private ArrayList<RelativeLayout> rlTitleList = new ArrayList<>();
	private ArrayList<TextView> tvTitleList = new ArrayList<>();
	private ArrayList<TextView> tvUnreadList = new ArrayList<>();
	private static final String TITLE_BACKGROUND_NORMAL_COLOR = "#00000000";
	private static final String TITLE_BACKGROUND_PRESSED_COLOR = "#00000000";
	private static final String TITLE_TEXT_NORMAL_COLOR = "#000000";
	private static final String TITLE_TEXT_PRESSED_COLOR = "#F23E28";
	private static final String TITLE_CURSOR_COLOR = "#F23E28";
	private static final String TITLE_CURSOR_BGCOLOR = "#ffffff";
	/**
	 * Most tabs that fit across one screen width; more items make the title row wider than the
	 * screen, so it scrolls.
	 */
	private static final int MAX_TITLE_NUM = 4;
	private static final int TITLE_CURSOR_HEIGHT = 3;
	private int screenW;

	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}        
		
		@Override
		public Fragment getItem(int position) {
			return itemStack.get(position).getFragment();
		}

		@Override
		public int getCount() {
			return itemStack.size();
		}
	}

	public FragmentHostPlus(Context context) {
		super(context);
		init();

	}

	public FragmentHostPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FragmentHostPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * 获得当前选中的fragment
	 */
	public FragItem getCurrentSelectedItem() {
		// Reads the live itemStack at currentIndex, so it throws if no item was added.
		return itemStack.get(currentIndex) ;
	}
 	
	private void cleanTitle() {
		llTitleContainer.removeAllViews();
		rlTitleList.clear();
		tvTitleList.clear();
		tvUnreadList.clear();
	}

	/**
	 * Resets every tab to the normal colour at 14 dip, then gives the chosen one the pressed
	 * colour at 16 dip and records it as current; it must follow createTitle, because the title
	 * lists need one entry per item.
	 */
	private void highLightTitle(int index) {

		for (int i = 0; i < itemStack.size(); i++) {
			rlTitleList.get(i).setBackgroundColor(
					Color.parseColor(TITLE_BACKGROUND_NORMAL_COLOR));
			tvTitleList.get(i)
					.setTextColor(Color.parseColor(TITLE_TEXT_NORMAL_COLOR));
			tvTitleList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
		rlTitleList.get(index).setBackgroundColor(
				Color.parseColor(TITLE_BACKGROUND_PRESSED_COLOR));
		tvTitleList.get(index).setTextColor(
				Color.parseColor(TITLE_TEXT_PRESSED_COLOR));
		tvTitleList.get(index).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		currentIndex = index;
		
	}
	
	/**
	 * Slides the cursor from the old slot to the new one; with offset 270, a move from tab 1 to
	 * tab 3 travels from x 270 to x 810 over 300 ms.
	 */
	private void performAnimation(int currentindex,int newindex) {
		Animation animation = new TranslateAnimation(offset
				* currentindex, offset * newindex, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivCursor.startAnimation(animation);
	}

	
	public void bindParentFragment(Fragment fragment) {
		this.parentFragment = fragment;
	}

	/**
	 * 增加标题点击监听
	 * 
	 * @param onTitleClickListener
	 */
	public void setOnTitleClickListener(
			OnTitleClickListener onTitleClickListener) {
		this.onTitleClickListener = onTitleClickListener;
	}

	private void init() {
		li = LayoutInflater.from(getContext());
		rl = (RelativeLayout) li.inflate(R.layout.view_fragmenthost_plus, null);
		llTitleContainer = (LinearLayout) rl
				.findViewById(R.id.ll_titlecontainer);
		hs = (HorizontalScrollView) rl.findViewById(R.id.hs);
		removeAllViews();
		addView(rl);

	}

	public void addItem(FragItem fragItem) {
		itemStack.add(fragItem);
	}

	/**
	 * 提交修改
	 */
	public void commit() {
		// The context must be an Activity to read the display width, and commit needs at least one
		// item, because initCursor divides the width by the item count.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels; 
 		initCursor();
		// With more than four items the title row is widened to a quarter screen per item, so 1080
		// px and 6 items give 270 × 6 = 1620 px at 30 dip high and the row scrolls.
		if (itemStack.size()>MAX_TITLE_NUM) {
			llTitleContainer.setLayoutParams(new RelativeLayout.LayoutParams(screenW/MAX_TITLE_NUM*itemStack.size(), DensityUtil.dip2px(getContext(), 30)));
			llTitleContainer.setWeightSum(MAX_TITLE_NUM) ;
		} 
		createTitle();
		createBody();
		highLightTitle(currentIndex);
	}

	private void createTitle() {
		cleanTitle();
		for (int i = 0; i < itemStack.size(); i++) {
			final FragItem item = itemStack.get(i);
			RelativeLayout rlTitle = (RelativeLayout) li.inflate(
					R.layout.item_fragmenttitle, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenW/MAX_TITLE_NUM, LayoutParams.MATCH_PARENT,1);
			TextView tvTitle = (TextView) rlTitle.findViewById(R.id.tv_title);
			tvTitle.setText(item.getTitle());
			// The unread badge is made visible only when the item asks for it; the count text is
			// set either way.
			if (item.isDisplayUnreadLabel()) {
				((FrameLayout) rlTitle.findViewById(R.id.fl_unreadcount))
						.setVisibility(View.VISIBLE);
			}
			TextView tvUnreadCount = (TextView) rlTitle
					.findViewById(R.id.tv_unreadcount);
			tvUnreadCount.setText("" + item.getUnreadCount());
			rlTitleList.add(rlTitle);
			tvTitleList.add(tvTitle);
			tvUnreadList.add(tvUnreadCount);
			// The view id carries the tab index, which the click listener reads back to choose the
			// page.
			rlTitle.setId(i);
			rlTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("" + v.getId());
					// Tapping the current tab does nothing. Changing the page without smooth
					// scroll still fires onPageSelected, which moves the cursor and the highlight
					// and tells the listener; it is told here only if no page change did.
					if (currentIndex!=v.getId()) {
						mvp.setCurrentItem(v.getId(),false);
						if (onTitleClickListener != null && currentIndex!=v.getId()) 
							onTitleClickListener.onTitleClick(v,item,v.getId());	
					}
				}
			});
			llTitleContainer.addView(rlTitle,lp);
		} 

	}
 
	private void createBody() {
		mvp = (MViewPager) rl.findViewById(R.id.pager);
		FragmentManager fm = ((BaseFragmentActivity) getContext())
				.getSupportFragmentManager();
		mvp.setAdapter(new SectionsPagerAdapter(fm));
		// Keeps every page alive, so switching tabs does not recreate fragments.
		mvp.setOffscreenPageLimit(itemStack.size());
		mvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Runs before highLightTitle, so currentIndex still names the old tab and the
				// cursor starts from there.
				performAnimation(currentIndex,position) ;
				// Posted, so it runs after highLightTitle below has set currentIndex to the new
				// position, and the row scrolls to the new tab's slot.
				post(new Runnable() {
					
					@Override
					public void run() {
						hs.smoothScrollTo(currentIndex*offset, 0);
					}
				});
				highLightTitle(position);
				if (onTitleClickListener != null) 
				onTitleClickListener.onTitleClick(
						llTitleContainer.getChildAt(position),itemStack.get(position), position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}


	/**
	 * Sizes the cursor bitmap to one tab slot: a 1080 px screen gives 360 px with 3 items, and 270
	 * px with 6 items because only four slots fit.
	 */
	private void initCursor() {
		ivCursor = (ImageView) rl.findViewById(R.id.cursor);
		ivCursor.setBackgroundColor(Color.parseColor(TITLE_CURSOR_BGCOLOR));
		if (itemStack.size()>MAX_TITLE_NUM) {
			offset =screenW/MAX_TITLE_NUM;
		}else {
			offset =screenW/itemStack.size();
		} 
		Bitmap bitmap = Bitmap.createBitmap(offset,
				DensityUtil.dip2px(getContext(), TITLE_CURSOR_HEIGHT), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.drawColor(Color.parseColor(TITLE_CURSOR_COLOR));
		c.save();
		ivCursor.setImageBitmap(bitmap);
		

	}
	
	
	
}
