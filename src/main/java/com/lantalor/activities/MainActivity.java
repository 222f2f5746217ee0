/*
 * Shows the app's main screen, with four fragment pages in a pager tied to a bottom navigation
 * bar, and checks for a newer app version once when the screen is created. Picking a tab moves the
 * pager, and swiping the pager selects the matching tab and refreshes that page's fragment. The
 * version response reaches handleMessage as message 0 (newer) or 1 (not newer). Message 0 prompts
 * for the update and shows a dot on the fourth tab, and confirming starts DownloadService with the
 * download URL from the parsed VersionInfo. Each resume also fetches the unread message count,
 * stores it, flags the fourth fragment and sets the launcher icon badge.
 */
package com.lantalor.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.fenrizo.ui.MViewPager;
import com.androidquery.AQuery;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.services.DownloadService;
import com.tellelin.framework.utils.BadgeUtil;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.framework.utils.StatusBarUtil;
import com.tellelin.framework.utils.SystemUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.VersionInfo;
import com.lantalor.frags.Fragment1;
import com.lantalor.frags.Fragment2;
import com.lantalor.frags.Fragment4;
import com.lantalor.frags.FragmentForMedia;
import com.mic.etoast2.Toast;
import com.selvorix.marketforbuyer.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements Handler.Callback {

    protected AQuery aq;
    private MViewPager mVpHome;
    private BottomNavigationBar bottomNavigationBar;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private ShapeBadgeItem shapeBadgeItem;
    /**
     * Set in every onCreate and never cleared here, so getInstance returns the most recently
     * created screen, or null before the first one.
     */
    private static MainActivity instance;
    /**
     * True only during the two seconds after a first back press. A second press in that window
     * sends the task to the background.
     */
    private boolean isPressAgain = false;
    /**
     * The installed version code as a string. It is parsed to an int only when the server's code
     * is compared with it.
     */
    private String v_code;
    private Handler handler;
    private String versionName;
    /**
     * Unread count from the latest requestUnread response.
     */
    private int num;
    /**
     * Filled by the version response before message 0 is sent, so updata, which is reachable only
     * from the dialog that message opens, always finds it set.
     */
    private VersionInfo versionInfo;

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        // The handler must exist before getVersion runs, since the response callback posts to it.
        // init must also run first, since handleMessage uses the badge that init creates.
        handler = new Handler(this);
        init();
        // v_code is read before the request is sent because the response compares against it.
        v_code = SystemUtils.getVersionCode(this);
        // 版本检测
        getVersion(false);
    }

    private void init() {
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white),80);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 80, null);
        mVpHome = (MViewPager) findViewById(R.id.vp_home);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        // 设置bottomNaviBar渲染样式
        //设置bottomNaviBar揭示模式
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNavigationBar.setActiveColor(R.color.app_color)
                .setInActiveColor(R.color.bottom_text)
                .setBarBackgroundColor(R.color.white);
        // Badge on the fourth tab starts hidden (at once, after initialise: a hidden badge is
        // hidden again with a 200 ms animation that would undo a show() within it). handleMessage
        // shows it for a newer version and hides it otherwise.
        shapeBadgeItem = new ShapeBadgeItem().setShape(ShapeBadgeItem.SHAPE_OVAL).
                setShapeColorResource(R.color.red).setSizeInDp(this, 5, 5);
        // Only the fourth tab carries the badge, so the version dot appears there alone.
        BottomNavigationItem navigation4Item = new BottomNavigationItem(R.drawable.fragitem4p, R.string.navigation4)
                .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.fragitem4n))
                .setBadgeItem(shapeBadgeItem);
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.fragitem1p, R.string.navigation1)
                        .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.fragitem1n)))
                .addItem(new BottomNavigationItem(R.drawable.fragitem2p, R.string.navigation2)
                        .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.fragitem2n)))
                .addItem(new BottomNavigationItem(R.drawable.fragitem3p, R.string.navigation3)
                        .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.fragitem3n)))
                .addItem(navigation4Item)
                .initialise();
        shapeBadgeItem.hide(false);
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Switches pages without animation. When the page actually changes, onPageSelected
                // below also refreshes that page's fragment.
                mVpHome.setCurrentItem(position, false);
                switch (position) {
                    case 0:

                        break;
                    case 1:

                        break;
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                switch (position) {
                    case 0:

                        break;
                    case 1:

                        break;
                }
            }
        });
        // 构造主界面底部四个fragment
        mFragmentList.add(new Fragment1());
        mFragmentList.add(new Fragment2());
        mFragmentList.add(new FragmentForMedia());
        mFragmentList.add(new Fragment4());
        //预加载的数据上限
        mVpHome.setOffscreenPageLimit(3);
        mVpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar in step when the user swipes instead of tapping a tab.
                bottomNavigationBar.selectTab(position);
                // Pages 0 to 2 reload on selection. Page 3 is not refreshed here; its unread flag
                // is set by requestUnread instead.
                switch (position) {
                    case 0:
                        ((Fragment1) mFragmentList.get(position)).reFresh();
                        break;
                    case 1:
                        ((Fragment2) mFragmentList.get(position)).reFresh();
                        break;
                    case 2:

                        ((FragmentForMedia) mFragmentList.get(position)).reFresh();
                        break;
                    case 3:

                        break;
                }
            }
        });
        // Adapter positions are indexes into mFragmentList, whose order matches the order of the
        // navigation items.
        mVpHome.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
    }

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Case 0 prompts for the update (unless the screen is finishing or destroyed) and shows the
        // badge; case 1 only hides it. Other codes are ignored.
        switch (msg.what) {
            case 0:
                // 版本更新
                if (!isFinishing() && !getSupportFragmentManager().isDestroyed()) {
                    // versionName comes from the same response that sent this message, so the
                    // prompt names the version being offered.
                    versionUpdate("有新版本 " + versionName + " 确定更新？");
                }
                shapeBadgeItem.show();
                break;
            case 1:
                // When the installed version is current, the dot is removed even if an earlier
                // check had shown it.
                shapeBadgeItem.hide();
                break;
        }
        return false;
    }

    /**
     * 版本检测
     */
    private void getVersion(boolean isNeedLoading) {
        // Errors are ignored, so a failed check leaves the badge alone and shows no prompt.
        Global.getVersionInfo(this, isNeedLoading, new MStringCallback() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(JSONObject json) {
                String data = null;
                try {
                    // The "data" field is a JSON string that is parsed into VersionInfo.
                    data = json.getString("data");
                    versionInfo = JsonUtils.parse2Obj(data,
                            VersionInfo.class);
                    versionName = versionInfo.getVersionName();
                    // Version codes are compared as integers. For example, an installed "12"
                    // against a server "13" gives 12 < 13, so message 0 is sent; a server "12" or
                    // lower sends 1.
                    if (Integer.parseInt(v_code) < Integer.parseInt(versionInfo
                            .getVersionCode()))

                    {
                        // 要更新
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 版本更新
     */
    private void versionUpdate(String tip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(tip);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                updata();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        // The back key and outside touches cannot close the dialog; only its two buttons do.
        builder.setCancelable(false).create();
        builder.create().show();
    }

    /**
     * 更新方法
     */
    private void updata() {
        // DownloadService receives the download URL from VersionInfo and a fixed file name as
        // intent extras.
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("url", versionInfo.getUrl());
        intent.putExtra("apkName", "好买");
        this.startService(intent);
    }

    /**
     * 登录界面回来onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 returns to the first tab and 2 to the third. Selecting a tab also moves
        // the pager through the tab listener. Any other code leaves the current tab unchanged.
        if (resultCode == 1) {
            bottomNavigationBar.selectTab(0);
        }
        if (resultCode == 2) {
            bottomNavigationBar.selectTab(2);
        }
    }

    @Override
    public void onBackPressed() {
        if (isPressAgain) {
            // Sends the app to the background instead of finishing, so the activity stays alive.
            moveTaskToBack(true);
        } else {
            Toast.makeText(this, R.string.pressagain, 2000).show();
            isPressAgain = true;
            // Clears the flag after 2000 ms, the same length as the toast.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    isPressAgain = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the unread state updates whenever the user
        // returns to this screen.
        requestUnread();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * 请求未读取消息数量
     */
    public void requestUnread() {
        // Public so that other screens can trigger it as well. It assumes init has already filled
        // mFragmentList, since it casts index 3 to Fragment4.
        Global.getMessageNumber(this, new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(JSONObject json) {
                try {
                    JSONObject data=json.getJSONObject("data");
                    // The count is read from the "grshop" field inside "data". For example, 3
                    // turns the fourth fragment's message flag on and sets the launcher badge to
                    // 3, while 0 turns the flag off.
                    num=data.getInt("grshop");
                    SharedPreferencesUtils.keepUnread(MainActivity.this,num);
                    if (num > 0) {
                        ((Fragment4) mFragmentList.get(3)).ifHaveMessage(true);
                    } else {
                        ((Fragment4) mFragmentList.get(3)).ifHaveMessage(false);
                    }
                    // The application context is passed so that the badge call holds no reference
                    // to this activity.
                    BadgeUtil.setBadgeCount(MainActivity.this.getApplicationContext(),num,R.drawable.ic_launcher);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
