package com.fenrizo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvorix.marketforbuyer.R;

/**
 * Round user picture: draws its image clipped to the largest circle that fits, loading URLs
 * through Glide.
 */
public class CircleUserImageView extends ImageView {

	private Path path = new Path();

	public CircleUserImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	/**
	 * photo_default shows while loading and stays if the load fails.
	 */
	public void setImageUrl(String url) {
		Glide.with(getContext())
				.load(url)
				.placeholder(R.drawable.photo_default)
				.into(this);
	}

	/**
	 * Cached at every size and shown without Glide's fade-in.
	 */
	public void setImageUrl3(String url) {
		Glide.with(getContext())
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.dontAnimate()
				.into(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
