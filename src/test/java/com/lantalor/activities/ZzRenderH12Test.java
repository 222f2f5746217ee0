package com.lantalor.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzRenderH12Test extends AppTest {
    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        int[] loc = new int[2]; v.getLocationOnScreen(loc);
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " " + loc[0] + "," + loc[1] + " " + v.getWidth() + "x" + v.getHeight() + " sy=" + v.getScrollY() + " focus=" + v.isFocused() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup && !(v instanceof android.widget.AdapterView)) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }
    @Test
    public void render() throws Exception {
        logInMember();
        MainActivity main = start(MainActivity.class);
        run(2000);
        ViewPager vp = (ViewPager) main.findViewById(R.id.vp_home);
        for (int i = 0; i < 4; i++) {
            vp.setCurrentItem(i, false);
            run(1500);
            View decor = main.getWindow().getDecorView();
            dump(decor, "");
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream("/tmp/h12-tab" + i + ".png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
