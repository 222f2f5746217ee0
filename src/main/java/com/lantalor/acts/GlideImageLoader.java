package com.lantalor.acts;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrizo.ui.GlideRoundTransform;
import com.youth.banner.loader.ImageLoader;

/**
 * The banner's image loader: rounded corners, with the context the banner passes.
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path)
                .bitmapTransform(new GlideRoundTransform(context, 5)).into(imageView);
    }
}
