// Stand-in for GifImageView (pl.droidsonroids.gif): the served AAR's native library cannot load
// on a JVM. The app only sets a GifDrawable on it, which a plain ImageView already animates.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
