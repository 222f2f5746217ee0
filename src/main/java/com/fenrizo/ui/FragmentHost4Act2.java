/*
 * Shows a row of tab titles above a pager of fragments, with a colored strip under the title row.
 * Callers add FragItem entries with addItem and then call commit, which draws the strip, builds
 * one evenly weighted title view per item, binds the pager adapter to the same item list and
 * highlights the item at currentIndex. A title click and a page swipe both end in onPageSelected,
 * which moves the highlight and reports the selection to the optional OnTitleClickListener. The
 * item list and the title view lists are indexed in parallel.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.utils.DensityUtil;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class FragmentHost4Act2 extends FrameLayout {
	
	private RelativeLayout rl;
	private LinearLayout llTitleContainer;
	private ImageView ivCursor;

	private MViewPager mvp;
	/**
	 * Index of the highlighted title and the shown page; it starts at 0 and only highLightTitle
	 * changes it.
	 */
	private int currentIndex;
	private LayoutInflater li;

	private OnTitleClickListener onTitleClickListener;
	/**
	 * UI元素
	 */
	// -- 元素存储栈
	private LinkedList<FragItem> itemStack = new LinkedList<FragItem>();
	/**
	 * Title row views in item order, so index i here matches item i and the view id that
	 * createTitle gives it.
	 */
	private ArrayList<RelativeLayout> rlTitleList = new ArrayList<RelativeLayout>();
	private ArrayList<TextView> tvTitleList = new ArrayList<TextView>();
	private ArrayList<TextView> tvUnreadList = new ArrayList<TextView>();
	
	/******************************************************************
	 * 可换肤的配置
	 ******************************************************************/	
	private static final String TITLE_BACKGROUND_NORMAL_COLOR = "#00000000";
	private static final String TITLE_BACKGROUND_PRESSED_COLOR = "#00000000";
	
	private static final String TITLE_TEXT_NORMAL_COLOR = "#000000";
	private static final String TITLE_TEXT_PRESSED_COLOR = "#199271";
	
	/**
	 * TextView.setTextSize(float) reads this value as scaled pixels (sp).
	 */
	private static final float TITLE_TEXT_SIZE = 18.0f;// 文字的大小
	private static final String TITLE_CURSOR_COLOR = "#199271";
	
	/**
	 * Cursor的高度
	 */
	private static final int TITLE_CURSOR_HEIGHT = 3;//dp

	/******************************************************************
	 * Getter/Setter
	 ******************************************************************/

	public FragItem getCurrentSelectedItem( ){
		// With no items added this throws IndexOutOfBoundsException, since currentIndex starts at
		// 0.
		return itemStack.get( currentIndex );
	}

	/******************************************************************
	 * 工具方法
	 ******************************************************************/


	/**
	 * 把标题栏的全部元素清理掉
	 */
	private void cleanTitle() {
		llTitleContainer.removeAllViews();
		rlTitleList.clear();
		tvTitleList.clear();
		tvUnreadList.clear();
	}

	/**
	 * 切换指定图标和文字的颜色
	 * 
	 * @param index
	 */
	private void highLightTitle(int index) {
		// Every title is reset first, so only the chosen title keeps the pressed colors; index
		// must be below itemStack.size().
		for (int i = 0; i < itemStack.size(); i++) {
			rlTitleList.get(i).setBackgroundColor(
					Color.parseColor(TITLE_BACKGROUND_NORMAL_COLOR));			
			tvTitleList.get(i).setTextColor(
					Color.parseColor(TITLE_TEXT_NORMAL_COLOR));
		}
		rlTitleList.get(index).setBackgroundColor(
				Color.parseColor(TITLE_BACKGROUND_PRESSED_COLOR));
		tvTitleList.get(index).setTextColor(
				Color.parseColor(TITLE_TEXT_PRESSED_COLOR));
		this.currentIndex = index;
	}

	/**
	 * 设置标题栏点击后的动作
	 *
	 * @param onTitleClickListener
	 */
	public void setOnTitleClickListener(
			OnTitleClickListener onTitleClickListener) {
		this.onTitleClickListener = onTitleClickListener;
	}

	/******************************************************************
	 * 方法
	 ******************************************************************/

	public FragmentHost4Act2(Context context) {
		super(context);
		init();
	}

	public FragmentHost4Act2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FragmentHost4Act2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.li = LayoutInflater.from(this.getContext());
		rl = (RelativeLayout) this.li.inflate(R.layout.view_fragmenthost, null);
		llTitleContainer = (LinearLayout) rl
				.findViewById(R.id.ll_titlecontainer);
		// Drops any children declared in XML so that the inflated host layout is the only child.
		removeAllViews();
		this.addView(rl);
	}

	public void addItem(FragItem fragItem) {
		// Items are appended, so the tab order and the page order follow the order of the addItem
		// calls.
		itemStack.addLast(fragItem);
	}

	/**
	 * Call after all addItem calls. createTitle fills the lists that highLightTitle reads, and
	 * createBody creates the pager that the click handlers use.
	 */
	public void commit() {
		/**
		 * 创建ImageView标题栏下面的Cursor
		 */
		initCursor();
		/**
		 * 创建标题条和相绑定的事件
		 */
		createTitle();
		/**
		 * 创建各标题所对应内容主体部分
		 */
		createBody();
		/**
		 * 设定菜单号，然后默认将第一个标题高亮显示。
		 */
		highLightTitle( currentIndex );
	}

	private void createTitle() {
		// Clearing first lets a second commit rebuild the titles without duplicate views or list
		// entries.
		cleanTitle();

		for (int i = 0; i < itemStack.size(); i++) {
			final FragItem item = itemStack.get(i);

			final RelativeLayout rlTitle = (RelativeLayout) li.inflate(
					R.layout.item_fragmenttitle, null);
			// Weight 1 on every title splits the container width evenly.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			TextView tvTitle = (TextView) rlTitle.findViewById(R.id.tv_title);
			tvTitle.setText(item.getTitle());
			tvTitle.setTextSize(TITLE_TEXT_SIZE);
			if( item.isDisplayUnreadLabel() )
				((FrameLayout) rlTitle.findViewById(R.id.fl_unreadcount)).setVisibility( View.VISIBLE );
			
			TextView tvUnreadCount = (TextView) rlTitle
					.findViewById(R.id.tv_unreadcount);
			tvUnreadCount.setText("" + item.getUnreadCount());

			rlTitleList.add(rlTitle);
			tvTitleList.add(tvTitle);
			tvUnreadList.add(tvUnreadCount);

			// The id is the item index, and the click handler reads it back to choose the page and
			// the item.
			rlTitle.setId(i);
			rlTitle.setOnClickListener(new View.OnClickListener() {
				// 点击切换到对应页面
				@Override
				public void onClick(View v) {
					System.out.println("" + v.getId());
					// Clicking the already-selected title does nothing. Changing the page also
					// fires onPageSelected, which updates the highlight and reports to the
					// listener; the listener hears from here only if it did not.
					if (currentIndex != v.getId() ){
						// Passing false makes the pager jump straight to the page with no smooth
						// scroll.
						mvp.setCurrentItem(v.getId(), false);
						if (onTitleClickListener != null && currentIndex != v.getId())
							onTitleClickListener.onTitleClick(v,
									itemStack.get(v.getId()), v.getId());
					}
				}
			});
			llTitleContainer.addView(rlTitle, lp);
		}
	}

	private void createBody() {
		mvp = (MViewPager) rl.findViewById(R.id.pager);
		// The pager keeps up to four pages alive on each side of the current one, so with five or
		// fewer tabs no page is torn down when switching.
		mvp.setOffscreenPageLimit(4);
		// The context must be a BaseFragmentActivity, or this cast throws ClassCastException.
		FragmentManager fm = ((BaseFragmentActivity) getContext())
				.getSupportFragmentManager();
		mvp.setAdapter(new SectionsPagerAdapter(fm));
		mvp.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int position) {
				// Only the highlight changes here, because the strip under the titles stays fixed.
				highLightTitle( position );
				if (onTitleClickListener != null)
					onTitleClickListener.onTitleClick( llTitleContainer.getChildAt(position),
							itemStack.get(position), position);
			}
			
			@Override			
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private void initCursor() {
		DisplayMetrics dm = new DisplayMetrics();

		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		int screenW = dm.widthPixels;
		ivCursor = (ImageView) rl.findViewById(R.id.cursor);

		// The strip spans the full screen width rather than one tab, so it does not mark which tab
		// is selected.
		Bitmap bitmap = Bitmap.createBitmap( screenW,
				DensityUtil.dip2px(this.getContext(), TITLE_CURSOR_HEIGHT),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.drawColor(Color.parseColor(TITLE_CURSOR_COLOR));
		c.save();
		ivCursor.setImageBitmap(bitmap);
	}

	/******************************************************************
	 * 内部类
	 ******************************************************************/

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Each page's fragment comes straight from its FragItem, and the page count equals the
			// item count.
			return itemStack.get(position).getFragment();
		}

		@Override
		public int getCount() {
			return itemStack.size();
		}

	}

}
