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
 * 新增收货地址: contact, phone, address and house number; RESULT_OK makes the list reload.
 */
public class AddAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        aq.find(R.id.titlebar_title).text(getTitleText());
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    protected String getTitleText() {
        return "新增收货地址";
    }

    private void submit() {
        String contact = aq.find(R.id.et_1).getText().toString().trim();
        String telno = aq.find(R.id.et_2).getText().toString().trim();
        String address = aq.find(R.id.et_3).getText().toString().trim();
        String addressno = aq.find(R.id.et_4).getText().toString().trim();
        if (contact.equals("")) {
            showToast("请输入联系人");
            return;
        }
        if (telno.length() != 11) {
            showToast("请输入正确的手机号");
            return;
        }
        if (address.equals("")) {
            showToast("请输入收货地址");
            return;
        }
        hideSoftInput();
        save(contact, telno, address, addressno, new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(JSONObject response) {
                showToast("保存成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    protected void save(String contact, String telno, String address, String addressno,
            MStringCallback cb) {
        Global.addressAdd(this, contact, telno, address, addressno, cb);
    }
}
