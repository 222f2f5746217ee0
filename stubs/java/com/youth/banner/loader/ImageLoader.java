// Stand-in for the banner library 1.4 ImageLoader (only 2.x, another API, is served): the app
// subclasses it to fill each page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
