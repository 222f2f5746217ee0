/*
 * ImageView that loads pictures from URLs with Glide; most constructors first show the default
 * photo with center crop, and each loader method picks its own scale type, placeholder, caching or
 * rounding.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvorix.marketforbuyer.R;

public class NetImageView extends ImageView {

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultImage();
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImage();
	}

	/**
	 * The given bitmap replaces the default image right after it is set.
	 */
	public NetImageView(Context context, Bitmap bmp) {
		super(context);
		defaultImage();
		setImageBitmap(bmp);
	}

	public NetImageView(Context context, String url) {
		super(context);
		defaultImage();
        setImageUrl(url);
	}

	/**
	 * Skips defaultImage, so nothing shows before the load completes. The scale type is set after
	 * setImageUrl3, which sets FIT_XY.
	 */
	public NetImageView(Context context, String url, ScaleType scaleType) {
		super(context);
		setImageUrl3(url);
		setScaleType(scaleType);
	}

	public NetImageView(Context context) {
		super(context);
		defaultImage();
	}

	private void defaultImage() {
		setImageResource(R.drawable.photo_default);
		setScaleType(ScaleType.CENTER_CROP);
	}

	/**
	 * Keeps the current scale type and shows the default photo until the load finishes.
	 */
	public void setImageUrl(String url) { 
        Glide.with(getContext())
                .load(url)  
                .placeholder(R.drawable.photo_default) 
                .into(this);  
	}

	/**
	 * Same as setImageUrl, but the result passes through GlideRoundTransform.
	 */
	public void setImageUrlForNewGoods(String url) {
		  Glide.with(getContext())
          .load(url)
			 .bitmapTransform(new GlideRoundTransform(getContext(), 5))
          .placeholder(R.drawable.photo_default)
          .into(this);
	}

	/**
	 * Rounded like the method above, but stretched with FIT_XY and with no placeholder.
	 */
	public void setImageUrlForNewGoods2(String url) {
		setScaleType(ScaleType.FIT_XY);
		  Glide.with(getContext())
         .load(url)
			 .bitmapTransform(new GlideRoundTransform(getContext(), 5))
         .into(this);
	}

	/**
	 * Stretches with FIT_XY and caches both the source and the decoded result on disk.
	 */
	public void setImageUrl2(String url) {
		setScaleType(ScaleType.FIT_XY);
		  Glide.with(getContext())
		      .load(url)  
		      .diskCacheStrategy(DiskCacheStrategy.ALL)  
		      .into(this);  
	}


	/**
	 * Like setImageUrl2, but without Glide's fade-in.
	 */
	public void setImageUrl3(String url) {
		setScaleType(ScaleType.FIT_XY);
		  Glide.with(getContext())
		      .load(url)  
		      .diskCacheStrategy(DiskCacheStrategy.ALL)
		      .dontAnimate()
		      .into(this);  
	}

	public void setImageUrl(String url, ScaleType scaleType) {
		// The scale type must be set here because setImageUrl leaves it unchanged.
		setScaleType(scaleType);
		setImageUrl(url);
	}

}
