/*
 * Shows the signed-in user's name, member id and avatar from Global's user object. The views are
 * filled again on every resume, so changes made on the edit screen show up when the user returns.
 * Only a non-guest user gets the edit button in the title bar.
 */
package com.lantalor.activities;

import android.os.Bundle;
import android.view.View;

import com.fenrizo.ui.CircleUserImageView;
import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.thm.Global;
import com.selvorix.marketforbuyer.R;

/**
 * 个人信息
 */
public class MyInfoActivity extends BaseActivity {

    private CircleUserImageView civ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        initTitlebar();
        initview();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("个人信息");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 游客不能编辑资料
        if (!Global.getUserInstance().getMemid().equals(Global.guestName)) {
            ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
            itv2.setText("编辑资料");
            itv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goTo(MyInfoEditActivity2.class);
                }
            });
        }
    }

    private void initview() {
        civ = (CircleUserImageView) findViewById(R.id.iv_icon);
        aq.find(R.id.tv_name).text(Global.getUserInstance().getMemname());
        // The member id is what is shown in the phone number field.
        aq.find(R.id.tv_phonenumber).text(Global.getUserInstance().getMemid());
        civ.setImageUrl3(Global.getUserInstance().getIconimageurl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both onCreate and onResume call initview, so on the first start the views are filled
        // twice.
        initview();
    }
}
