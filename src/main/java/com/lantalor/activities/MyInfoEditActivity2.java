package com.lantalor.activities;

import android.os.Bundle;
import android.view.View;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.selvorix.marketforbuyer.R;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 编辑资料: changes the member's name; MyInfoActivity shows the new one on return.
 */
public class MyInfoEditActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo_edit2);
        aq.find(R.id.titlebar_title).text("编辑资料");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.et_1).text(Global.getUserInstance().getMemname());
        aq.find(R.id.tv_phonenumber).text(Global.getUserInstance().getMemid());
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        final String memname = aq.find(R.id.et_1).getText().toString().trim();
        if (memname.equals("")) {
            showToast("请输入昵称");
            return;
        }
        hideSoftInput();
        Global.updateUserInfo(this, memname, new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(JSONObject response) {
                Global.getUserInstance().setMemname(memname);
                showToast("修改成功");
                finish();
            }
        });
    }
}
