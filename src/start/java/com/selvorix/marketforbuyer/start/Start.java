package com.selvorix.marketforbuyer.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lantalor.activities.SplashActivity2;
import com.selvorix.marketforbuyer.server.ShopServer;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start: runs the server stand-in, launches the launcher activity (SplashActivity2) under
 * Robolectric, keeps the main looper running for start.seconds and, as Android would, launches
 * each activity that the app starts; then prints the screen it ended on and saves a PNG of it.
 * Not picked up by surefire. Run with
 *   mvn -q test-compile exec:exec@start  [-Dstart.seconds=N] [-Dstart.png=path]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Start.class);
        r.getFailures().forEach(f -> { System.err.println(f.getTestHeader()); f.getException().printStackTrace(); });
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    private static ShopServer server;

    @Test
    public void start() throws Exception {
        server = new ShopServer();
        System.setProperty("server.url", server.start());
        // frames run as the clock goes on, so that an endless view animation lets the looper idle
        ShadowChoreographer.setPaused(true);
        // a user answers the app's permission requests with yes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        try {
            Activity activity = run(launch(server, SplashActivity2.class, new Intent()),
                    Long.getLong("start.seconds", 8) * 1000);
            View decor = activity.getWindow().getDecorView();
            System.out.println("ended on " + activity.getClass().getName() + ", window " + decor.getWidth() + "x" + decor.getHeight());
            dump(decor, "  ");
            String png = System.getProperty("start.png");
            if (png != null) {
                Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bmp));
                try (FileOutputStream out = new FileOutputStream(new File(png))) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screenshot " + png);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Drives the main looper in real time for millis, launching each activity that the app starts
     * as Android would; returns the one in front at the end.
     */
    public static Activity run(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = launch(server, c, next);
                    System.out.println("started " + c.getName());
                } catch (ClassNotFoundException e) {
                    System.out.println("not an activity of the app: " + next);
                }
            }
            Thread.sleep(16);
        } while (System.currentTimeMillis() < end);
        return activity;
    }

    /**
     * Sets the screen up and runs its first frame; as over a real network, no answer of server
     * comes before it. The job tests launch their screens this way too.
     */
    public static <T extends Activity> T launch(ShopServer server, Class<T> c, Intent intent) {
        synchronized (server) {
            T activity = Robolectric.buildActivity(c, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            return activity;
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID || v.getId() < 0x7f000000 ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
