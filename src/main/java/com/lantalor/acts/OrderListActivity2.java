/*
 * Shows the user's orders in a paged pull-to-refresh list and carries out the order actions the
 * row adapter reports: delete, cancel, charge back, confirm arrival and balance payment. request
 * fetches one page through Global.myOrderList. Its callback merges the rows into the shared list
 * and posts message 0 or 1, and handleMessage then toggles the no-data image and creates or
 * refreshes the adapter. The fields page and ifNeedClean hold the paging state: full reloads set
 * page to 1 and raise ifNeedClean, and onLoadMore advances page. Payment runs from check through
 * Global.paycheckhp to pay, whose password popup calls nbPay and then reloads.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.NiceChooser2;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.activities.SetPayPasswordHtml5Activity;
import com.lantalor.adapter.OrderHPAdapter;
import com.lantalor.entities.Order;
import com.lantalor.entities.OrderInfo;
import com.selvorix.marketforbuyer.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity2 extends BaseFragmentActivity implements Handler.Callback, XListView.IXListViewListener, OrderHPAdapter.OrderListener {

    private XListView lv;
    /**
     * The adapter is built on this same ArrayList instance, so every change here shows up once
     * notifyDataSetChanged is called.
     */
    private ArrayList<Order> list = new ArrayList<Order>();
    private OrderHPAdapter adapter;
    /**
     * Page numbers start at 1; every full reload resets this to 1 before requesting, and a
     * failed request steps it back.
     */
    private int page = 1;
    private Handler handler;
    /**
     * Set when the next page reply must replace the rows rather than add to them; onResponse
     * clears it once it has done so.
     */
    private boolean ifNeedClean = false;
    /**
     * Dimming mask behind the payment popup, faded in and out by performAnimation.
     */
    private ImageView ivMask;
    /**
     * Inflated once in initViews; pay reuses it and its save, cancel and pwd views each time the
     * popup opens.
     */
    private View popupView;
    private PopupWindow pw2;
    private LayoutInflater li;
    private TextView cancel, save;
    private EditText pwd;
    private static final int SDK_PAY_FLAG = 1;
    private OrderInfo orderInfo;
    /**
     * Order number being paid, set by onOrderPay and read by the save button when it is tapped.
     */
    private String docno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list0);
        initTitlebar();
        initViews();
    }

    /**
     * Reloads page 1 with the loading indicator each time the screen comes to the front, for
     * example on return from the order detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ifNeedClean = true;
        page = 1;
        request(true, page);
    }

    /**
     * The page advances before the request; onError steps it back if this page fails.
     */
    @Override
    public void onLoadMore() {
        page++;
        request(false, page);
    }

    /**
     * Like onResume but without the loading indicator; the old rows stay visible until the reply
     * clears them.
     */
    @Override
    public void onRefresh() {
        ifNeedClean = true;
        page = 1;
        request(false, page);

    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("我的订单");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    protected void initViews() {
        // The handler is bound to this activity's callback, so every message posted from the
        // request callbacks ends up in handleMessage.
        handler = new Handler(this);
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position runs one ahead of the list index, so position 1 opens
                // list[0].
                goTo(OrderDetailActivity2.class, new Intent().putExtra("docno", list.get(position - 1).getDocno()));
            }
        });
        ivMask = (ImageView) findViewById(R.id.ivmask);
        li = LayoutInflater.from(aq.getContext());
        popupView = li.inflate(R.layout.popwindow_nbpay, null);
        save = (TextView) popupView.findViewById(R.id.save);
        cancel = (TextView) popupView.findViewById(R.id.cancel);
        pwd = (EditText) popupView.findViewById(R.id.pwd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removes a row only when the result carries isfav=false and a position; a missing isfav
        // defaults to true and leaves the list as it is.
        if (resultCode == RESULT_OK && data != null) {
            boolean isFav = data.getBooleanExtra("isfav", true);
            if (!isFav) {
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * The page parameter shadows the field. The callbacks compare the page they asked for with the
     * field's current value. For example, if load-more asked for page 3 and a refresh then set the
     * field to 1, the reply for page 3 sees 3 > 1 and is dropped.
     */
    private void request(boolean isNeedLoading, int page) {
        Global.myOrderList(this, isNeedLoading, page, new MStringCallback() {

            @Override
            public void onError(Call request, Exception e) {
                // The failed page is asked for again by the next load-more.
                if (page == OrderListActivity2.this.page) {
                    OrderListActivity2.this.page--;
                }
                lv.stopRefresh();
                lv.stopLoadMore();
                // The rows already shown stay, so the empty hint shows only when there are none.
                handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                // A reply for a page past the one now asked for was overtaken by a reload and is
                // dropped.
                if (page > OrderListActivity2.this.page) {
                    return;
                }
                // The list is cleared here rather than when the request is sent, so the old rows
                // stay on screen until new data arrives; a first page always replaces it, so two
                // reloads in flight don't both add their rows.
                if (ifNeedClean || page == 1) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    String str = jsonObject.getString("data");
                    ArrayList<Order> list_temp = JsonUtils
                            .parse2OrderList(str);
                    // A full page is 15 rows. With 15 or more rows pull-up loading stays on, and
                    // with 14 or fewer it is turned off as the last page.
                    if (list_temp.size() >= 15 && !str.equals("")) {
                        lv.setPullLoadEnable(true);
                    } else {
                        lv.setPullLoadEnable(false);
                    }
                    list.addAll(list_temp);
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                        // The return still passes through finally, so the refresh and load-more
                        // spinners stop in every case.
                        return;
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    // A reply that can't be parsed shows the no-data image even when earlier rows
                    // are still in the list.
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // What 0 shows the no-data image, what 1 hides it, and what 12 opens the pay-way chooser
        // filled by filterList. Whatever the message, the code below then creates or refreshes the
        // adapter and stamps the refresh time.
        switch (msg.what) {
            case 0:
                aq.find(R.id.iv_nodata).visible();
                break;
            case 1:
                aq.find(R.id.iv_nodata).gone();
                break;
            case 12:
                NiceChooser2 niceChooser = new NiceChooser2(this, new NiceChooser2.IChooser() {
                    @Override
                    public ArrayList<OrderInfo.PayWay> setOptionList() {
                        return filterList();
                    }

                    @Override
                    public void onChoosed(int chooseItem, OrderInfo.PayWay str) {
                    }
                });
                niceChooser.show();
                break;
        }

        // The adapter is created on the first message, so it exists only once a page reply or page
        // error has arrived.
        if (adapter == null) {
            adapter = new OrderHPAdapter(this, list, this);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    /**
     * Copies the payment ways of orderInfo into a fresh list for the chooser.
     */
    private ArrayList<OrderInfo.PayWay> filterList() {
        ArrayList<OrderInfo.PayWay> list = new ArrayList<>();
        for (OrderInfo.PayWay p : orderInfo.getPaymentarray()) {
            list.add(p);
        }
        return list;
    }

    /**
     * Records the order in Global.currentDocno and sets Global.currentPage to 2 before the pay
     * check. Only a successful check opens the password popup and the keyboard; a failure does
     * nothing.
     */
    private void check(String docno, String money) {
        Global.currentDocno = docno;
        Global.currentPage = 2;
        Global.paycheckhp(this, docno, money, "", new MStringCallback() {
            @Override
            public void onError(Call request, Exception e) {
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                pay();
                showSoftInput();
            }
        });
    }

    @Override
    public void onOrderDel(String command, final String orderno, final int position) {
        Global.doOrder(this, true, command, orderno, new MStringCallback() {
            @Override
            public void onError(Call request, Exception e) {
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    showToast(jsonObject.getString("msg"));
                    // Removes the order locally, found by its number: an earlier delete may have
                    // moved its row since the tap. The other order actions reload from page 1.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getDocno().equals(orderno)) {
                            list.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On success the list reloads from page 1 without the loading indicator, and the rows are
     * replaced when the reply arrives. Failures are silent. onChargeBack and onOrderArrive follow
     * the same pattern.
     */
    @Override
    public void onOrderCancel(String command, String orderno, final int position) {
        Global.doOrder(this, true, command, orderno, new MStringCallback() {
            @Override
            public void onError(Call request, Exception e) {
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    showToast(jsonObject.getString("msg"));
                    ifNeedClean = true;
                    page = 1;
                    request(false, page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onChargeBack(String command, String orderno, final int position) {
        Global.doOrder(this, true, command, orderno, new MStringCallback() {
            @Override
            public void onError(Call request, Exception e) {
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    showToast(jsonObject.getString("msg"));
                    ifNeedClean = true;
                    page = 1;
                    request(false, page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onOrderPay(String command, String orderno, final int position) {
        this.docno = orderno;
        // Here position indexes list directly, with no offset as in the item click, and the
        // order's money goes to the pay check as a string.
        Order order = list.get(position);
        check(docno, String.valueOf(order.getMoney()));
    }

    /**
     * Builds the popup once and shows it only when it isn't already showing, so repeated taps
     * don't stack windows. The listeners are set again on each call.
     */
    private void pay() {
        if (pw2 == null) {
            // 加载popupWindow
            pw2 = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);
            pw2.setOutsideTouchable(true);
            // A background drawable together with outside-touchable lets a touch outside the popup
            // dismiss it.
            pw2.setBackgroundDrawable(new ColorDrawable());
            pw2.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            pw2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!pw2.isShowing()) {
            pw2.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
            performAnimation(true);
        }

        // Runs on every dismissal, whether by save, cancel or an outside touch, so the mask always
        // fades out and the typed password is wiped.
        pw2.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                performAnimation(false);
                pwd.setText("");
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String password = pwd.getText().toString();
                // An empty password only shows a toast and leaves the popup open. Otherwise the
                // popup closes at once without waiting for the payment reply.
                if (password.equals("")) {
                    showToast("请输入密码");
                } else {
                    nbPay(password, docno);
                    if (pw2 != null)
                        pw2.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pw2 != null)
                    pw2.dismiss();
            }
        });
    }

    /**
     * popupwindow显示和消失的动画
     */
    private void performAnimation(final boolean isAppear) {

        // Posting to a new Handler runs the fade after the current message, once the popup is on
        // screen. Each fade lasts 300 ms, and on hiding the mask is set to GONE at once, with the
        // fade-out animation attached.
        if (isAppear) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation a = new AlphaAnimation(0, 1);
                    a.setDuration(300);
                    ivMask.setAnimation(a);
                    ivMask.setVisibility(View.VISIBLE);
                    a.start();
                }
            });

        } else {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    AlphaAnimation a = new AlphaAnimation(1, 0);
                    a.setDuration(300);
                    ivMask.setAnimation(a);
                    ivMask.setVisibility(View.GONE);
                    a.start();
                }
            });
        }
    }

    @Override
    public void onOrderArrive(String command, String orderno, final int position) {
        Global.doOrder(this, true, command, orderno, new MStringCallback() {
            @Override
            public void onError(Call request, Exception e) {
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    showToast(jsonObject.getString("msg"));
                    ifNeedClean = true;
                    page = 1;
                    request(false, page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The pwd parameter shadows the EditText field. A successful balance payment shows the server
     * message and reloads from page 1; a failure is silent.
     */
    private void nbPay(String pwd, String docno) {
        Global.shopbalancepayhp(this, pwd, docno, new MStringCallback() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    showToast(jsonObject.getString("msg"));
                    ifNeedClean = true;
                    page = 1;
                    request(false, page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call request, Exception e) {

            }
        });
    }

    /**
     * Any status other than "1" shows the paypwd_6 text and goes on to fetch the password-setting
     * page.
     */
    private void ifSetPwd() {
        Global.ifSetPwd(this, new MStringCallback() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (!jsonObject.getString("status").equals("1")) {
                        showToast(R.string.paypwd_6);
                        setPassword();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call request, Exception e) {
            }
        });
    }

    /**
     * Opens the href from the reply in SetPayPasswordHtml5Activity as its url extra.
     */
    private void setPassword() {
        Global.setPassword(this, new MStringCallback() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String str = jsonObject.getString("href");
                    goTo(SetPayPasswordHtml5Activity.class,
                            new Intent().putExtra("url", str));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call request, Exception e) {

            }
        });
    }
}
