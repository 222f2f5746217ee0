/*
 * Pages through the given ImageViews. The page's own view is added to the container when the pager
 * asks for it and removed when the page is dropped.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Intro pages: one ready-made ImageView a page.
 */
public class NewbieAdapter extends PagerAdapter {
	private ArrayList<ImageView> list;

	public NewbieAdapter(Context context, ArrayList<ImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = list.get(position);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets the same ImageView be added again when the page returns.
		container.removeView((View) object);
	}
}
