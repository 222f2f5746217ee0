/*
 * Opens the address editor filled in from the Serializable "address" extra and, on save, sends the
 * edited fields as an update of that stored address, keyed by its addseq, rather than as a new
 * one.
 */
package com.lantalor.acts;

import android.os.Bundle;

import com.lantalor.activities.AddAddressActivity;
import com.lantalor.entities.MyAddress;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.selvorix.marketforbuyer.R;

/**
 * 修改收货地址: the "address" extra, filled in for editing and saved under its addseq.
 */
public class ModifyAddressActivity extends AddAddressActivity {

    private MyAddress address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry an "address" extra, because the lines below call its getters
        // directly.
        address = (MyAddress) getIntent().getSerializableExtra("address");
        aq.find(R.id.et_1).text(address.getContact());
        aq.find(R.id.et_2).text(address.getTelno());
        aq.find(R.id.et_3).text(address.getAddress());
        aq.find(R.id.et_4).text(address.getAddressno());
    }

    @Override
    protected String getTitleText() {
        return "修改收货地址";
    }

    @Override
    protected void save(String contact, String telno, String address, String addressno,
            MStringCallback cb) {
        // this.address is needed because the address parameter, which holds the edited text,
        // shadows the field.
        Global.addressUpdate(this, this.address.getAddseq(), contact, telno, address, addressno, cb);
    }
}
