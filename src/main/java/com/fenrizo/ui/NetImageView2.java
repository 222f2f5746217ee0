/*
 * ImageView that loads URLs with Glide and no placeholder; the constructors only set center crop,
 * and each loader sets its own scale type and caches on disk with DiskCacheStrategy.ALL.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class NetImageView2 extends ImageView {

	public NetImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultImage();
	}

	public NetImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImage();
	}

	public NetImageView2(Context context, Bitmap bmp) {
		super(context);
		defaultImage();
	}

	public NetImageView2(Context context, String url) {
		super(context);
		defaultImage();
		setImageUrl(url);
	}

	public NetImageView2(Context context) {
		super(context);
		defaultImage();
	}

	/**
	 * Sets no drawable, so the view stays empty until a load completes.
	 */
	private void defaultImage() { 
		setScaleType(ScaleType.CENTER_CROP);
	} 
	/**
	 * FIT_XY stretches the image to the view's exact bounds.
	 */
	public void setImageUrl2(String url) {
		setScaleType(ScaleType.FIT_XY);
		  Glide.with(getContext())   
		      .load(url)  
		      .diskCacheStrategy(DiskCacheStrategy.ALL)  
		      .into(this);  
	}
	public void setImageUrl3(String url) {
		// FIT_CENTER keeps the whole image visible at its own aspect ratio.
		setScaleType(ScaleType.FIT_CENTER);
		  Glide.with(getContext())   
		      .load(url)  
		      .diskCacheStrategy(DiskCacheStrategy.ALL)  
		      .into(this);  
	}
	/**
	 * Center crop with no fade-in; the URL constructor uses this loader.
	 */
	public void setImageUrl(String url) {
		setScaleType(ScaleType.CENTER_CROP);
		  Glide.with(getContext())   
		      .load(url)  
		      .dontAnimate()
		      .diskCacheStrategy(DiskCacheStrategy.ALL)  
		      .into(this);  
	}

}
