// Stand-in for MaterialSmoothRefreshLayout (me.dkzwm), which no registry here serves: the same
// pull-to-refresh container; materialStyle() keeps the content still and slides only the spinner.
package me.dkzwm.smoothrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

public class MaterialSmoothRefreshLayout extends SmoothRefreshLayout {

    public MaterialSmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void materialStyle() {
        pinContent = true;
    }
}
