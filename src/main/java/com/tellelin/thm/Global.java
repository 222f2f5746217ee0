/*
 * Holds the app's process-wide state, the member, the paying screen and order, and the device
 * position, and sends every server request through one private post. Each endpoint method builds a
 * flat key/value map with params; post adds the member's useroid and guid when a member is set,
 * shows a LoadingDialog on request, and posts the form with OkHttpUtils. Every post and
 * isNetworkAvailable call stores the application context, which getContext, getServerUrl,
 * keepLoginInfo, writeCachedUserInfo and logout use, so one of those two must have run before the
 * others are called.
 */
package com.tellelin.thm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.lantalor.entities.User;
import com.qiyukf.unicorn.api.YSFOptions;
import com.selvorix.marketforbuyer.R;
import com.tellelin.framework.LoadingDialog;
import com.tellelin.framework.MCallback;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's shared state and its client of the shop server: every call posts form params to the
 * server's address + "/" + the call's name.
 */
public class Global {

    public static boolean DEBUG = false;

    /**
     * Login name and password of the guest account that user can hold.
     */
    public static final String guestName = "guest";
    public static final String guestPwd = "guest888";

    /** The member logged in (the guest too), null when logged out. */
    public static User user;

    /** Which screen started a payment (WXPayEntryActivity reads it) and the order it pays. */
    public static int currentPage;
    public static String currentDocno;

    /** Longitude and latitude of the device. */
    public static double jing;
    public static double wei;

    public static YSFOptions ysfOptions = new YSFOptions();

    /** The application context, kept from the Context handed to Global. */
    private static Context context;

    /**
     * Null until keepContext has run through post or isNetworkAvailable.
     */
    public static Context getContext() {
        return context;
    }

    private static void keepContext(Context c) {
        // Keeps the application context rather than c itself, so an Activity passed in is not held
        // by this static field after it closes.
        context = c.getApplicationContext();
    }

    public static User getUserInstance() {
        return user;
    }

    /**
     * Replaces the member that post reads for useroid and guid; null makes later requests go out
     * without them.
     */
    public static void setUserInstance(User u) {
        user = u;
    }

    /** Saves the account that logs in at the next start. */
    public static void keepLoginInfo(String username, String password, String useroid) {
        // Uses the stored context, so a post or isNetworkAvailable call must have run first or
        // this throws NullPointerException.
        SharedPreferencesUtils.keepUser(context, username);
        SharedPreferencesUtils.keepPwd(context, password);
    }

    public static void writeCachedUserInfo(String key, User u) {
        // Stores u as JSON under key in a separate "userinfo" file; commit writes synchronously,
        // unlike the apply used by SharedPreferencesUtils.
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString(key, JSON.toJSONString(u)).commit();
    }

    /**
     * Forgets the member and the saved password; clearAccount also forgets the saved account
     * name.
     */
    public static void logout(boolean clearAccount) {
        // With user cleared, the next post sends neither useroid nor guid.
        user = null;
        // The password is blanked rather than removed, so readPwd then returns "".
        SharedPreferencesUtils.keepPwd(context, "");
        if (clearAccount) {
            SharedPreferencesUtils.keepUser(context, "");
        }
    }

    public static boolean isNetworkAvailable(Context c) {
        // Stores the context here too, so a network check before any request is enough to make
        // getServerUrl work.
        keepContext(c);
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Null when no network is active; a network that is still connecting counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    public static String getServerUrl() {
        // A system property "server.url", set with System.setProperty, overrides the app resource;
        // without it the resource string is read, which needs the stored context.
        String url = System.getProperty("server.url");
        return url != null ? url : context.getString(R.string.server_url);
    }

    /**
     * kv alternates key and value: params("a", "1", "b", "2") gives {a=1, b=2}. A repeated key
     * keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException at the last
     * key.
     */
    private static Map<String, String> params(String... kv) {
        // A new mutable map on each call, which post then adds the member ids to.
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return params;
    }

    /** Posts params (with the member's useroid and guid) to the server's path. */
    private static void post(Context c, boolean isNeedLoading, String path,
            Map<String, String> params, MStringCallback callback) {
        keepContext(c);
        // Put in after the caller's pairs, so they replace any caller value under the same key.
        if (user != null) {
            params.put("useroid", user.getUseroid());
            params.put("guid", user.getGuid());
        }
        // The request reports to mc, which is built from the caller's callback.
        MCallback mc = new MCallback(callback) {
        };
        // The dialog is shown before the request starts and handed to mc through setLd.
        if (isNeedLoading) {
            LoadingDialog ld = new LoadingDialog(c);
            mc.setLd(ld);
            ld.show();
        }
        // The address is read again on every call, so a changed server.url applies to the next
        // request; base B with path "login" posts to B/login.
        OkHttpUtils.post().url(getServerUrl() + "/" + path).params(params).build().execute(mc);
    }

    // 账户

    public static void login(Context c, String memid, String password, MStringCallback cb) {
        // Always shows the loading dialog; if a guest or member is already set, its useroid and
        // guid go along with the login.
        post(c, true, "login", params("memid", memid, "password", password), cb);
    }

    public static void loginforSms(Context c, String tel, String code, MStringCallback cb) {
        post(c, true, "loginforSms", params("tel", tel, "code", code), cb);
    }

    public static void getImageCode(Context c, MStringCallback cb) {
        // Sends no fields of its own and shows no dialog, so the request carries only the member
        // ids, if any.
        post(c, false, "getImageCode", params(), cb);
    }

    public static void sendSmsCode(Context c, String tel, String type, String yzmid, String yzm,
            MStringCallback cb) {
        // Four pairs in fixed order; a null argument still puts its key into the map with a null
        // value.
        post(c, true, "sendSmsCode", params("tel", tel, "type", type, "yzmid", yzmid, "yzm", yzm), cb);
    }

    public static void sendSmsCode2(Context c, String oldtel, String tel, MStringCallback cb) {
        post(c, true, "sendSmsCode2", params("oldtel", oldtel, "tel", tel), cb);
    }

    public static void reg(Context c, String memname, String password, String password2,
            String tel, String code, MStringCallback cb) {
        // No comparison of password and password2 happens here; both are posted as given.
        post(c, true, "reg", params("memname", memname, "password", password, "password2", password2,
                "tel", tel, "code", code), cb);
    }

    public static void forgetpwd(Context c, String tel, String password, String password2,
            String code, MStringCallback cb) {
        post(c, true, "forgetpwd", params("tel", tel, "password", password, "password2", password2,
                "code", code), cb);
    }

    public static void setpwd(Context c, String tel, String password, String password2,
            MStringCallback cb) {
        post(c, true, "setpwd", params("tel", tel, "password", password, "password2", password2), cb);
    }

    public static void updateUserPhone(Context c, String oldtel, String tel, String code,
            MStringCallback cb) {
        post(c, true, "updateUserPhone", params("oldtel", oldtel, "tel", tel, "code", code), cb);
    }

    public static void setCertification(Context c, String name, String idno, MStringCallback cb) {
        post(c, true, "setCertification", params("name", name, "idno", idno), cb);
    }

    public static void ifSetPwd(Context c, MStringCallback cb) {
        post(c, false, "ifSetPwd", params(), cb);
    }

    public static void setPassword(Context c, MStringCallback cb) {
        // setPassword, updatePassword and reSetPassword send no fields of their own, so only the
        // member ids, if any, reach the server.
        post(c, true, "setPassword", params(), cb);
    }

    public static void updatePassword(Context c, MStringCallback cb) {
        post(c, true, "updatePassword", params(), cb);
    }

    public static void reSetPassword(Context c, MStringCallback cb) {
        post(c, true, "reSetPassword", params(), cb);
    }

    public static void getJpush(Context c, MStringCallback cb) {
        post(c, false, "getJpush", params(), cb);
    }

    public static void getVersionInfo(Context c, boolean isNeedLoading, MStringCallback cb) {
        // isNeedLoading lets the caller choose whether the dialog appears.
        post(c, isNeedLoading, "getVersionInfo", params(), cb);
    }

    public static void getSplashAd(Context c, boolean isNeedLoading, MStringCallback cb) {
        post(c, isNeedLoading, "getSplashAd", params(), cb);
    }

    public static void getMessageNumber(Context c, MStringCallback cb) {
        // Runs without a loading dialog.
        post(c, false, "getMessageNumber", params(), cb);
    }

    public static void getSystemMessageDetail(Context c, String msgid, MStringCallback cb) {
        post(c, true, "getSystemMessageDetail", params("msgid", msgid), cb);
    }

    // 商家、商品

    public static void getShopList(Context c, boolean isNeedLoading, int page, String menuid,
            String city, String shoptype, String flag, MStringCallback cb) {
        // page goes out as its decimal string through page + "", e.g. 2 -> "2".
        post(c, isNeedLoading, "getShopList", params("page", page + "", "menuid", menuid, "city", city,
                "shoptype", shoptype, "flag", flag), cb);
    }

    public static void getShopMenu(Context c, String menuid, MStringCallback cb) {
        post(c, false, "getShopMenu", params("menuid", menuid), cb);
    }

    public static void shopDetail(Context c, String shop, MStringCallback cb) {
        post(c, false, "shopDetail", params("shop", shop), cb);
    }

    public static void getGoodsList(Context c, boolean isNeedLoading, String shop, String menuid,
            int page, MStringCallback cb) {
        // HashMap keeps no key order, so the order of pairs here does not set the form's field
        // order.
        post(c, isNeedLoading, "getGoodsList", params("shop", shop, "menuid", menuid, "page", page + ""),
                cb);
    }

    public static void getSearchlist(Context c, boolean isNeedLoading, String menuid, String type,
            String keyword, String city, int page, MStringCallback cb) {
        post(c, isNeedLoading, "getSearchlist", params("menuid", menuid, "type", type, "keyword", keyword,
                "city", city, "page", page + ""), cb);
    }

    public static void getHcSearchlist(Context c, boolean isNeedLoading, String type,
            String keyword, String lng, String lat, int page, MStringCallback cb) {
        // Takes lng and lat as strings, so the double fields jing and wei must be converted before
        // being passed.
        post(c, isNeedLoading, "getHcSearchlist", params("type", type, "keyword", keyword, "lng", lng,
                "lat", lat, "page", page + ""), cb);
    }

    public static void goodsHcDetail(Context c, boolean isNeedLoading, String shop, String id,
            MStringCallback cb) {
        post(c, isNeedLoading, "goodsHcDetail", params("shop", shop, "id", id), cb);
    }

    public static void storeSlideshow(Context c, boolean isNeedLoading, MStringCallback cb) {
        post(c, isNeedLoading, "storeSlideshow", params(), cb);
    }

    public static void getCorderAll(Context c, boolean isNeedLoading, MStringCallback cb) {
        post(c, isNeedLoading, "getCorderAll", params(), cb);
    }

    public static void getMenuImg(Context c, boolean isNeedLoading, MStringCallback cb) {
        post(c, isNeedLoading, "getMenuImg", params(), cb);
    }

    public static void getStationList(Context c, boolean isNeedLoading, int page,
            MStringCallback cb) {
        post(c, isNeedLoading, "getStationList", params("page", page + ""), cb);
    }

    public static void checkQRCode(Context c, boolean isNeedLoading, String qrcode,
            MStringCallback cb) {
        // qrcode is posted unchanged; nothing here parses it.
        post(c, isNeedLoading, "checkQRCode", params("qrcode", qrcode), cb);
    }

    // 购物车、收藏、地址

    public static void addCard(Context c, boolean isNeedLoading, String parent, MStringCallback cb) {
        // Same single parent field as addHcCard; only the path differs.
        post(c, isNeedLoading, "addCard", params("parent", parent), cb);
    }

    public static void addHcCard(Context c, boolean isNeedLoading, String parent,
            MStringCallback cb) {
        post(c, isNeedLoading, "addHcCard", params("parent", parent), cb);
    }

    public static void sumGoodsCar(Context c, boolean isNeedLoading, String shop,
            MStringCallback cb) {
        post(c, isNeedLoading, "sumGoodsCar", params("shop", shop), cb);
    }

    public static void goodsCarList(Context c, boolean isNeedLoading, String shop, int page,
            MStringCallback cb) {
        post(c, isNeedLoading, "goodsCarList", params("shop", shop, "page", page + ""), cb);
    }

    public static void updateGoodsCar(Context c, boolean isNeedLoading, String parent, String num,
            MStringCallback cb) {
        // num is a string, so the caller formats the quantity.
        post(c, isNeedLoading, "updateGoodsCar", params("parent", parent, "num", num), cb);
    }

    public static void deleteGoodsCar(Context c, boolean isNeedLoading, String parent,
            MStringCallback cb) {
        post(c, isNeedLoading, "deleteGoodsCar", params("parent", parent), cb);
    }

    public static void deleteHcGoodsCar(Context c, boolean isNeedLoading, String parent,
            MStringCallback cb) {
        post(c, isNeedLoading, "deleteHcGoodsCar", params("parent", parent), cb);
    }

    public static void cleanGoodsCar(Context c, boolean isNeedLoading, String shop,
            MStringCallback cb) {
        // Sends only shop besides the member ids.
        post(c, isNeedLoading, "cleanGoodsCar", params("shop", shop), cb);
    }

    public static void addGoodsCollect(Context c, boolean isNeedLoading, String parent,
            MStringCallback cb) {
        post(c, isNeedLoading, "addGoodsCollect", params("parent", parent), cb);
    }

    public static void deleteGoodsCollect(Context c, boolean isNeedLoading, String parent,
            MStringCallback cb) {
        post(c, isNeedLoading, "deleteGoodsCollect", params("parent", parent), cb);
    }

    public static void goodsCollectList(Context c, boolean isNeedLoading, int page,
            MStringCallback cb) {
        // Sends only the page number besides the member ids.
        post(c, isNeedLoading, "goodsCollectList", params("page", page + ""), cb);
    }

    public static void addresslist(Context c, boolean isNeedLoading, String shop,
            MStringCallback cb) {
        post(c, isNeedLoading, "addresslist", params("shop", shop), cb);
    }

    public static void addressDel(Context c, String addseq, MStringCallback cb) {
        // Always shows the loading dialog, unlike addresslist, whose dialog the caller chooses.
        post(c, true, "addressDel", params("addseq", addseq), cb);
    }

    // 订单

    public static void shopamtinfo2(Context c, String shop, String goods, String couponid,
            MStringCallback cb) {
        // Runs without a loading dialog.
        post(c, false, "shopamtinfo2", params("shop", shop, "goods", goods, "couponid", couponid), cb);
    }

    public static void makesureord(Context c, boolean isNeedLoading, String addseq, String memo,
            String totalprice, String goods, String shipmet, String payment, String extra1,
            String extra2, String couponid, String bill, String curtamt, MStringCallback cb) {
        // Eleven String arguments map one to one onto eleven keys; swapping two at a call site
        // compiles and sends values under the wrong keys.
        post(c, isNeedLoading, "makesureord", params("addseq", addseq, "memo", memo, "totalprice",
                totalprice, "goods", goods, "shipmet", shipmet, "payment", payment, "extra1", extra1,
                "extra2", extra2, "couponid", couponid, "bill", bill, "curtamt", curtamt), cb);
    }

    public static void myOrderList(Context c, boolean isNeedLoading, int page, MStringCallback cb) {
        post(c, isNeedLoading, "myOrderList", params("page", page + ""), cb);
    }

    public static void myOrderListDetail(Context c, boolean isNeedLoading, String docno,
            MStringCallback cb) {
        post(c, isNeedLoading, "myOrderListDetail", params("docno", docno), cb);
    }

    public static void getBigOrderDetail(Context c, boolean isNeedLoading, String docno,
            MStringCallback cb) {
        post(c, isNeedLoading, "getBigOrderDetail", params("docno", docno), cb);
    }

    public static void doOrder(Context c, boolean isNeedLoading, String command, String docno,
            MStringCallback cb) {
        // command is passed through as given; this class does not check it.
        post(c, isNeedLoading, "doOrder", params("command", command, "docno", docno), cb);
    }

    public static void paycheck(Context c, String docno, String money, String payway,
            String integral, MStringCallback cb) {
        // money and integral are strings; NumberFomatUtils.formatFloat gives two-decimal text such
        // as "12.50".
        post(c, true, "paycheck", params("docno", docno, "money", money, "payway", payway, "integral",
                integral), cb);
    }

    public static void paycheckhp(Context c, String docno, String money, String payway,
            MStringCallback cb) {
        // The same fields as paycheck without integral, always with the dialog.
        post(c, true, "paycheckhp", params("docno", docno, "money", money, "payway", payway), cb);
    }

    public static void shopbalancepay(Context c, String pwd, String docno, MStringCallback cb) {
        // The same pwd and docno fields as shopbalancepayhp; only the path differs.
        post(c, true, "shopbalancepay", params("pwd", pwd, "docno", docno), cb);
    }

    public static void shopbalancepayhp(Context c, String pwd, String docno, MStringCallback cb) {
        post(c, true, "shopbalancepayhp", params("pwd", pwd, "docno", docno), cb);
    }

    public static void hcSingle(Context c, boolean isNeedLoading, String goods, String lng,
            String lat, String memo, MStringCallback cb) {
        // lng and lat are strings, as in getHcSearchlist.
        post(c, isNeedLoading, "hcSingle", params("goods", goods, "lng", lng, "lat", lat, "memo", memo),
                cb);
    }

    public static void hcOrderList(Context c, boolean isNeedLoading, int page, MStringCallback cb) {
        post(c, isNeedLoading, "hcOrderList", params("page", page + ""), cb);
    }

    public static void hcdoOrder(Context c, boolean isNeedLoading, String command, String docno,
            MStringCallback cb) {
        // The same command and docno pair as doOrder, sent to a different path.
        post(c, isNeedLoading, "hcdoOrder", params("command", command, "docno", docno), cb);
    }

    public static void hcPayOrder(Context c, boolean isNeedLoading, String pwd, String docno,
            MStringCallback cb) {
        // The caller chooses the dialog here, unlike shopbalancepay, which always shows it.
        post(c, isNeedLoading, "hcPayOrder", params("pwd", pwd, "docno", docno), cb);
    }

    public static void ssCollection(Context c, boolean isNeedLoading, String status, String type,
            int page, MStringCallback cb) {
        // Sends status, type and page; ssCollection2 adds money.
        post(c, isNeedLoading, "ssCollection", params("status", status, "type", type, "page", page + ""),
                cb);
    }

    public static void ssCollection2(Context c, boolean isNeedLoading, String status, String type,
            String money, int page, MStringCallback cb) {
        // The same fields as ssCollection plus money.
        post(c, isNeedLoading, "ssCollection2", params("status", status, "type", type, "money", money,
                "page", page + ""), cb);
    }

    // 积分、会员卡、缴费

    public static void getNb(Context c, boolean isNeedLoading, MStringCallback cb) {
        // Sends no fields of its own.
        post(c, isNeedLoading, "getNb", params(), cb);
    }

    public static void getNbList(Context c, boolean isNeedLoading, int page, MStringCallback cb) {
        post(c, isNeedLoading, "getNbList", params("page", page + ""), cb);
    }

    public static void rechargemakeorder(Context c, String money, MStringCallback cb) {
        // Posts a single money string; rechargepayment sends the same field to a different path.
        post(c, true, "rechargemakeorder", params("money", money), cb);
    }

    public static void rechargepayment(Context c, String money, MStringCallback cb) {
        post(c, true, "rechargepayment", params("money", money), cb);
    }

    public static void rechargepaycheck(Context c, String docno, String payway,
            MStringCallback cb) {
        // Sends docno and payway, always with the dialog.
        post(c, true, "rechargepaycheck", params("docno", docno, "payway", payway), cb);
    }

    public static void rQCodePay(Context c, boolean isNeedLoading, String payer, String payee,
            String money, String pwd, MStringCallback cb) {
        // payer and payee travel as plain fields next to the member ids that post adds.
        post(c, isNeedLoading, "rQCodePay", params("payer", payer, "payee", payee, "money", money,
                "pwd", pwd), cb);
    }

    public static void rQCodeNyPay(Context c, boolean isNeedLoading, String payer, String payee,
            String money, String pwd, MStringCallback cb) {
        // The same four fields as rQCodePay, sent to a different path.
        post(c, isNeedLoading, "rQCodeNyPay", params("payer", payer, "payee", payee, "money", money,
                "pwd", pwd), cb);
    }

    public static void getVipCardList(Context c, boolean isNeedLoading, int page,
            MStringCallback cb) {
        post(c, isNeedLoading, "getVipCardList", params("page", page + ""), cb);
    }

    public static void getVipCardDetail(Context c, boolean isNeedLoading, String id, int page,
            MStringCallback cb) {
        // Sends id together with page.
        post(c, isNeedLoading, "getVipCardDetail", params("id", id, "page", page + ""), cb);
    }

    public static void changeCardPwd(Context c, String cardnum, String pwd, String pwd2,
            MStringCallback cb) {
        // Sends the same three fields as updateMasterCardPassword.
        post(c, true, "changeCardPwd", params("cardnum", cardnum, "pwd", pwd, "pwd2", pwd2), cb);
    }

    public static void tobalance(Context c, String cardid, String money, MStringCallback cb) {
        post(c, true, "tobalance", params("cardid", cardid, "money", money), cb);
    }

    public static void allOverToBalance(Context c, boolean isNeedLoading, String cids,
            MStringCallback cb) {
        // cids is a single string; any list within it is formatted by the caller.
        post(c, isNeedLoading, "allOverToBalance", params("cids", cids), cb);
    }

    public static void toVipCard(Context c, String cardid, String money, MStringCallback cb) {
        post(c, true, "toVipCard", params("cardid", cardid, "money", money), cb);
    }

    public static void nyMasterCard(Context c, MStringCallback cb) {
        post(c, true, "nyMasterCard", params(), cb);
    }

    public static void updateMasterCardPassword(Context c, String cardnum, String pwd,
            String pwd2, MStringCallback cb) {
        post(c, true, "updateMasterCardPassword", params("cardnum", cardnum, "pwd", pwd, "pwd2", pwd2),
                cb);
    }

    public static void contributionIntegralList(Context c, boolean isNeedLoading,
            MStringCallback cb) {
        post(c, isNeedLoading, "contributionIntegralList", params(), cb);
    }

    public static void contributionCumulative(Context c, boolean isNeedLoading,
            MStringCallback cb) {
        post(c, isNeedLoading, "contributionCumulative", params(), cb);
    }

    public static void collectIntegral(Context c, String cid, MStringCallback cb) {
        // Runs without a loading dialog.
        post(c, false, "collectIntegral", params("cid", cid), cb);
    }

    public static void myRanking(Context c, boolean isNeedLoading, MStringCallback cb) {
        post(c, isNeedLoading, "myRanking", params(), cb);
    }

    public static void longAndlati(Context c, boolean isNeedLoading, String lng, String lat,
            MStringCallback cb) {
        // lng and lat are strings, so the double fields jing and wei need converting first.
        post(c, isNeedLoading, "longAndlati", params("lng", lng, "lat", lat), cb);
    }

    public static void travelPointList(Context c, boolean isNeedLoading, int page,
            MStringCallback cb) {
        post(c, isNeedLoading, "travelPointList", params("page", page + ""), cb);
    }

    public static void travelPointDetail(Context c, boolean isNeedLoading, int page, String id,
            MStringCallback cb) {
        // page is sent as its decimal string next to id.
        post(c, isNeedLoading, "travelPointDetail", params("page", page + "", "id", id), cb);
    }

    public static void payment(Context c, String tel, String money, MStringCallback cb) {
        post(c, true, "payment", params("tel", tel, "money", money), cb);
    }

    public static void phonePay(Context c, String billid, String pwd, MStringCallback cb) {
        post(c, true, "phonePay", params("billid", billid, "pwd", pwd), cb);
    }

    public static void payList(Context c, String page, String size, String projectid,
            String keyword, String cityid, MStringCallback cb) {
        // Takes page and size as strings, unlike the int page elsewhere, and always shows the
        // dialog.
        post(c, true, "payList", params("page", page, "size", size, "projectid", projectid, "keyword",
                keyword, "cityid", cityid), cb);
    }

    public static void creatLiveBill(Context c, String itemid, String account, String amount,
            String projectid, MStringCallback cb) {
        // Four string fields, always with the dialog.
        post(c, true, "creatLiveBill", params("itemid", itemid, "account", account, "amount", amount,
                "projectid", projectid), cb);
    }

    public static void billList(Context c, boolean isNeedLoading, MStringCallback cb) {
        post(c, isNeedLoading, "billList", params(), cb);
    }

    public static void getBillDetail(Context c, String id, MStringCallback cb) {
        // Always shows the loading dialog.
        post(c, true, "getBillDetail", params("id", id), cb);
    }

    // 资料、地址、消息

    public static void updateUserInfo(Context c, String memname, MStringCallback cb) {
        post(c, true, "updateUserInfo", params("memname", memname), cb);
    }

    public static void addressAdd(Context c, String contact, String telno, String address,
            String addressno, MStringCallback cb) {
        // All four fields are strings passed unchanged.
        post(c, true, "addressAdd", params("contact", contact, "telno", telno, "address", address,
                "addressno", addressno), cb);
    }

    public static void addressUpdate(Context c, String addseq, String contact, String telno,
            String address, String addressno, MStringCallback cb) {
        // The same four fields as addressAdd plus addseq.
        post(c, true, "addressUpdate", params("addseq", addseq, "contact", contact, "telno", telno,
                "address", address, "addressno", addressno), cb);
    }

    public static void getSystemMessageList(Context c, boolean isNeedLoading, int page,
            MStringCallback cb) {
        // page is sent as its decimal string, as in the other list calls.
        post(c, isNeedLoading, "getSystemMessageList", params("page", page + ""), cb);
    }
}
