/*
 * Walks the settings screen reached from the main screen's pager: version label, update check and
 * download, cache size and clearing, the about pages and log out. The first test runs these in
 * order on one settings instance, so each step relies on the state left by the step before it.
 * Dialog steps go through confirmShown and the base class's confirm. The second test lowers the
 * server's version so the check finds nothing newer.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.fenrizo.ui.ConfirmDialog;
import com.fenrizo.ui.Html5Activity;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import com.tellelin.framework.services.DownloadService;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J09: settings: update check, clearing the image cache, about us, the notice, log out. */
public class SettingTest extends AppTest {

    /**
     * Waits until the newest dialog is a showing ConfirmDialog and returns it; the update offer
     * and the log-out question both come through here.
     */
    private static ConfirmDialog confirmShown() {
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateClearCacheAboutAndLogOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        logInMember();
        // The saved credentials are set here so the log-out step can show that they are blanked to
        // empty strings.
        SharedPreferencesUtils.keepUser(app, MEMBER);
        SharedPreferencesUtils.keepPwd(app, "saved");
        File cache = Glide.getPhotoCacheDir(app);
        // One 1 MiB file in Glide's photo cache makes the cache size read 1.00M, and it is what
        // the clear step must delete.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "img1"))) {
            out.write(new byte[1024 * 1024]);
        }
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_home)).setCurrentItem(3, false);
        // Switches the pager to item 3 without animation; run(200) lets it settle before my_6 is
        // clicked.
        run(200);
        main.findViewById(R.id.my_6).performClick();
        SettingActivity setting = launchNext(SettingActivity.class);
        assertEquals("当前版本：1.0", text(setting, R.id.versionname));
        // imageView6 becomes visible once the version check finds a newer version; the second test
        // expects it invisible when there is none.
        assertTrue(until(() -> setting.findViewById(R.id.imageView6).getVisibility() == View.VISIBLE));
        assertTrue(until(() -> "1.00M".equals(text(setting, R.id.cache))));

        setting.findViewById(R.id.r2).performClick();
        Dialog update = confirmShown();
        assertEquals("有新版本1.1 确定更新？", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
        // Confirming starts DownloadService rather than an activity, so the intent is read from
        // the application's started services; it carries the apk URL on the fake server.
        confirm();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(server.url("/files/app-1.1.apk"), download.getStringExtra("url"));

        // Clearing must both reset the label to 0.00M and empty the cache directory.
        setting.findViewById(R.id.r4).performClick();
        assertTrue(until(() -> "缓存已清理".equals(toast())));
        assertEquals("0.00M", text(setting, R.id.cache));
        assertEquals(0, cache.listFiles().length);

        setting.findViewById(R.id.r5).performClick();
        AboutUsActivity about = launchNext(AboutUsActivity.class);
        assertEquals("好买1.0", text(about, R.id.tv_1));
        about.findViewById(R.id.r2).performClick();
        assertEquals("服务条款", nextStarted(Html5Activity.class).getStringExtra("title"));
        about.findViewById(R.id.r3).performClick();
        WarningActivity2 notice = launchNext(WarningActivity2.class);
        notice.findViewById(R.id.close).performClick();
        assertTrue(notice.isFinishing());

        // Log out asks for confirmation, then must finish both main and settings, start login with
        // islogout set, drop the user and blank the saved name and password.
        setting.findViewById(R.id.ok).performClick();
        confirmShown();
        confirm();
        assertTrue(nextStarted(LoginActivity.class).getBooleanExtra("islogout", false));
        assertEquals(null, Global.getUserInstance());
        assertEquals("", SharedPreferencesUtils.readUser(app));
        assertEquals("", SharedPreferencesUtils.readPwd(app));
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void latestVersionShowsNoDotAndSaysSo() {
        // Setting the server's versionCode to 1 leaves nothing newer to offer, so the check toasts
        // that the app is current and the dot stays invisible.
        server.state.getJSONObject("version").put("versionCode", "1");
        logInMember();
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.r2).performClick();
        assertTrue(until(() -> "当前已是最新版本".equals(toast())));
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.imageView6).getVisibility());
    }
}
