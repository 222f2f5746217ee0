package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;
import com.lantalor.entities.User;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;

/** J19: favourite a good, list it, open it, remove it. */
public class FavListTest extends AppTest {

    @Test
    public void aFavouriteIsListedOpenedAndRemoved() throws Exception {
        User u = logInMember();
        // The good's detail page (a web page, which loads nothing here) favourites it with this post.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/addGoodsCollect").post(new FormBody.Builder()
                .add("parent", "G001").add("useroid", u.getUseroid()).add("guid", u.getGuid()).build()).build()).execute().close();
        FavListActivity2 f = start(FavListActivity2.class);
        ListView lv = (ListView) f.findViewById(R.id.lv);
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5));   // G003, G006, G001
        assertEquals("东北大米 5kg", ((TextView) row(lv, 3).findViewById(R.id.tv_name)).getText().toString());
        clickRow(lv, 2);
        assertEquals("该商品已下架", toast());
        clickRow(lv, 1);
        assertTrue(nextStarted(GoodDetailForWebActivity.class).getStringExtra("mUrl").endsWith("&shop=S02&parent=G003"));
        row(lv, 1).findViewById(R.id.btn_buy).performClick();
        confirm();
        assertTrue(until(() -> lv.getAdapter().getCount() == 4));
        assertNull(server.find("favourites", "parent", "G003"));
        assertEquals("删除收藏成功", toast());
    }
}
