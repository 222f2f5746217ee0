/*
 * Search entry screen with a keyword field, a goods/shop switch and a search history. The history
 * is stored as one comma-joined string under "history2" in private shared preferences. The search
 * button saves the keyword to the front of the history and starts SearchActivityHP2 with the
 * keyword, type, menuid and city extras, and tapping a history row searches that entry. refresh
 * rebuilds the list and footer from preferences after every save or clear.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.MenuItem;
import com.fenrizo.ui.PopupMenuForSearch;
import com.tellelin.framework.BaseActivity2;
import com.lantalor.adapter.MArrayAdapter2;
import com.selvorix.marketforbuyer.R;

public class SearchActivityHP extends BaseActivity2 implements Handler.Callback {

    private EditText auto;
    private MArrayAdapter2 adapter_history;
    private ListView lv;
    private View footer;
    /**
     * One Intent is reused for every search; doSearch overwrites its four extras each time.
     */
    private Intent intent;
    private TextView tv_name;
    /**
     * "name" searches goods and "shopname" searches shops; showPopUp switches between them.
     */
    private String type = "name";
    private String menuid;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        intent = new Intent();
        menuid = getIntent().getStringExtra("menuid");
        city = getIntent().getStringExtra("city");
        initTitlebar();
        initAutoCompleteTextView();
    }

    private void initAutoCompleteTextView() {
        lv = (ListView) findViewById(R.id.lv);
        auto = (EditText) findViewById(R.id.auto);
        // The footer is added once; refresh changes its text and click action to match the
        // history.
        footer = LayoutInflater.from(this).inflate(R.layout.list_item_array_footer,
                null);
        tv_name = (TextView) footer.findViewById(R.id.tv_name);
        lv.addFooterView(footer);
        refresh();
    }

    /**
     * Builds a new adapter from the stored string on every call. For example, "tea,milk" gives two
     * rows, while an empty string gives no rows, the no-history footer text and no footer click.
     */
    private void refresh() {
        // get items from sharedpreferences;
        SharedPreferences sp = this.getSharedPreferences("com.selvorix.marketforbuyer",
                MODE_PRIVATE);
        String save_history = sp.getString("history2", "");
        final String[] hisArrays;
        if (!"".equals(save_history)) {
            hisArrays = save_history.split(",");
            adapter_history = new MArrayAdapter2(aq, hisArrays);
            lv.setAdapter(adapter_history);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    // hisArrays is final so the listener can index it; a later refresh installs a
                    // new listener on the new array.
                    doSearch(hisArrays[position]);
                }
            });
            tv_name.setText("清除全部搜索记录");
            footer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clear();
                }
            });
        } else {
            adapter_history = new MArrayAdapter2(aq, new String[0]);
            lv.setAdapter(adapter_history);
            tv_name.setText("暂无搜索记录");
            footer.setOnClickListener(null);
        }
    }

    /**
     * Skips the save when the exact text is already stored; otherwise it puts the text first. For
     * example, stored "milk" plus "tea" becomes "tea,milk". The first save of "tea" to an empty
     * history stores "tea,", and split drops the trailing empty piece, giving one entry.
     */
    private void save() {
        String text = auto.getText().toString();
        SharedPreferences sp = this.getSharedPreferences("com.selvorix.marketforbuyer",
                MODE_PRIVATE);
        String save_Str = sp.getString("history2", "");
        String[] hisArrays = save_Str.split(",");
        for (int i = 0; i < hisArrays.length; i++) {
            String str = hisArrays[i];
            if (str.equals(text)) {
                return;
            }
        }
        StringBuilder sb = new StringBuilder(text + ",");
        sb.append(save_Str);
        // commit writes synchronously, so refresh reads back the new value.
        sp.edit().putString("history2", sb.toString()).commit();
        refresh();
    }

    /**
     * Writes an empty string, which refresh shows as the no-history state.
     */
    private void clear() {
        SharedPreferences sp = this.getSharedPreferences("com.selvorix.marketforbuyer",
                MODE_PRIVATE);
        sp.edit().putString("history2", "").commit();
        refresh();
    }

    private void initTitlebar() {
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button btnSearch = (Button) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected, but the untrimmed text is what gets saved and
                // searched.
                if ("".equals(auto.getText().toString().trim())) {
                    showToast("请输入关键字");
                    return;
                }
                save();
                doSearch(auto.getText().toString());
            }
        });
        aq.find(R.id.choose).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });
    }

    private void showPopUp(View v) {
        PopupMenuForSearch popupMenu = new PopupMenuForSearch(this);
        // Menu ids 0 and 1 are matched in onItemSelected to set the type value and the label text.
        popupMenu.add(0, "商品", ContextCompat.getDrawable(this, R.drawable.search_good));
        popupMenu.add(1, "店铺", ContextCompat.getDrawable(this, R.drawable.search_shop));
        popupMenu.showDropDown(v);
        popupMenu.setOnItemSelectedListener(new PopupMenuForSearch.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                if (item.getItemId() == 0) {
                    type = "name";
                    aq.find(R.id.tv_name).text("商品");
                } else if (item.getItemId() == 1) {
                    type = "shopname";
                    aq.find(R.id.tv_name).text("店铺");
                }
            }
        });
    }

    private void doSearch(String text) {
        intent.putExtra("keyword", text);
        intent.putExtra("type", type);
        intent.putExtra("menuid", menuid);
        intent.putExtra("city", city);
        goTo(SearchActivityHP2.class, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Later searches reuse this intent, with the category and city it carries.
        this.intent = intent;
        menuid = intent.getStringExtra("menuid");
        city = intent.getStringExtra("city");
        super.onNewIntent(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
