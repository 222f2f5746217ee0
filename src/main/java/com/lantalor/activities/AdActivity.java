/*
 * Shows an ad image for three seconds before moving on to MainActivity. onCreate reads the image
 * url and shop id from the launch intent, then initAd loads the image and sets up three exits that
 * share one Runnable: tapping the image, tapping close, or the delayed Runnable firing. Each tap
 * first removes the pending Runnable so the timer cannot open MainActivity again, and onDestroy
 * removes it once more for any other way the activity ends.
 */
package com.lantalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.fenrizo.ui.NetImageView;
import com.tellelin.framework.BaseActivity;
import com.lantalor.acts.ShopDetailActivity;
import com.selvorix.marketforbuyer.R;

public class AdActivity  extends BaseActivity{

    private String imgurl;
    private NetImageView iv_ad;

    Runnable countDownRunnable;
    private String shopId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        imgurl=getIntent().getStringExtra("imgurl");
        shopId=getIntent().getStringExtra("shopId");
        initAd();
    }

    /**
     * Built when the object is constructed, before onCreate, so it already exists when initAd
     * posts the countdown.
     */
    private Handler handler = new Handler();


    private void initAd() {
        iv_ad= (NetImageView) findViewById(R.id.iv_ad);

        iv_ad.setImageUrl3(imgurl);
        iv_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first keeps the timer from also opening MainActivity after this tap
                // has handled navigation.
                handler.removeCallbacks(countDownRunnable);
                goTo(MainActivity.class);

                // The shop detail screen is opened after MainActivity, with shopId taken from the
                // launch intent.
                goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", shopId));
                finish();
            }
        });
        aq.find(R.id.close).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(countDownRunnable);
                goTo(MainActivity.class);
                finish();
            }
        });

        // The click handlers read this field when clicked, so they remove this same instance even
        // though it is created after they are attached.
        countDownRunnable=new Runnable() {
            @Override
            public void run() {
                goTo(MainActivity.class);
                finish();
            }
        };
        // 3 * 1000 ms gives the three-second display time before MainActivity opens on its own.
        handler.postDelayed(countDownRunnable, 3 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null){
			handler.removeCallbacks(countDownRunnable);
        }
    }
}
