/*
 * Downloads an APK from a URL passed in the start intent, shows progress in a notification and
 * opens the installer when done. onStartCommand reads url and apkName into fields and runs
 * loadAPKFile on a new thread. The download loop posts Holder messages through sendMsg to the
 * main-thread Handler. The Handler updates or cancels the notification, toasts failure and stops
 * the service, or toasts success and calls installApk. The file is saved in the app's files
 * directory, and the installer opens only if its signatures match this app's.
 */
package com.tellelin.framework.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.selvorix.marketforbuyer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载并安装更新安装包的服务
 */
public class DownloadService extends Service {
    private String url;
    private String apkName;
    /**
     * Counter bumped for each start, giving each download its own notification id.
     */
    int flag = 0;
    /**
     * Last Holder built by sendMsg; each message carries its own Holder in obj, so the handler
     * never reads this field.
     */
    private Holder holder;
    private NotificationManager notificationMrg;

    /**
     * Message payload: notification id, percent, URL, the shared Notification and, on success, the
     * file Uri.
     */
    public class Holder{
        int flag;
        int count;
        String url;
        Notification notify;
        Uri uri;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationMrg = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Created while the service is constructed on the main thread, so notification and toast calls
     * run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            Holder data = (Holder) msg.obj;
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    // Failure stops the service and removes the progress notification by its id.
                    case -1:
                        Toast.makeText(DownloadService.this.getApplication(), "下载失败",
                                Toast.LENGTH_SHORT).show();
                        stopSelf();
                        notificationMrg.cancel(data.flag);
                        break;
                    case 1:
                        // At 99% or more the progress notification is removed instead of updated.
                        if (data.count>=99) {
                            notificationMrg.cancel(data.flag);
                        }
                        else {
                            displayNotificationMessage(
                                    data.notify, data.count, data.flag,
                                    data.url);
                        }
                        break;
                    // Success opens the installer with the file Uri; the service keeps running.
                    case 2:
                        Toast.makeText(DownloadService.this.getApplication(), "下载成功",
                                Toast.LENGTH_SHORT).show();
                        installApk(data.uri);
                        break;
                    default:
                        break;
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Each start spawns its own download thread. START_STICKY asks the system to restart the
     * service if it is killed; that restart brings no intent, so nothing to download, and it stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        url = intent.getStringExtra("url");
        apkName = intent.getStringExtra("apkName");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // ++flag runs on the new thread, giving ids 1, 2 and so on for successive
                // downloads.
                loadAPKFile(url, ++flag);
            }
        }).start();

        return START_STICKY;
    }

    /**
     * 下载更新文件
     *
     * @param url
     */
    public void loadAPKFile(String url, int flag) {
        Intent notificationIntent = new Intent(getApplicationContext(),
                getClass());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, notificationIntent, 0);

        Notification notification = new Notification(R.drawable.ic_launcher,apkName,
                System.currentTimeMillis());
        // FLAG_AUTO_CANCEL clears the notification when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The progress view from notification_version starts at 0 of 100;
        // displayNotificationMessage later edits this same RemoteViews.
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.notification_version);
        contentView.setTextViewText(R.id.n_title, apkName+"下载中...");
        contentView.setTextViewText(R.id.n_text, "当前进度：0%");
        contentView.setProgressBar(R.id.n_progress, 100, 0, false);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        // The next progress fraction, from 0.0 to about 1.0, that triggers a notification update.
        double nextFraction = 0.0;
        HttpClient client = new DefaultHttpClient();
        FileOutputStream fileOutputStream = null;

        HttpGet downloadRequest = new HttpGet(url);
        try {
            HttpResponse response = client.execute(downloadRequest);

            HttpEntity entity = response.getEntity();
            // Content length may be -1 when the server omits it; count/length is then negative,
            // and no progress updates are sent.
            double length = entity.getContentLength();
            InputStream is = entity.getContent();
            File file = null;
            if (is != null) {
                // The file name never changes, so each download replaces the previous one.
                file = new File(getFilesDir(), "buyer");

                fileOutputStream = new FileOutputStream(file);

                byte[] b = new byte[4 * 1024];

                int ch;

                float count = 0;

                while ((ch = is.read(b)) != -1) {

                    fileOutputStream.write(b, 0, ch);

                    count += ch;

                    // 进度每增加约1%才发送一次更新
                    if (count / length >= nextFraction) {
                        // It advances by only 0.01 per update. If one chunk jumps several percent,
                        // the following chunks keep posting until nextFraction catches up.
                        nextFraction += 0.01;
                        // Example: length 400000 and count 8192 give 2.048, so load is 2 and the
                        // notification shows 2%.
                        int load = (int) (count * 100 / length);
                        sendMsg(1, load, url, notification, flag, null);
                    }
                }
                fileOutputStream.flush();
                // Installs only if the signing certificates equal the installed app's; otherwise
                // the file is deleted and reported as a failure.
                if (isSignedLikeThisApp(file)) {
                    // Makes the file world-readable so the installer, another app, can open it
                    // through a file Uri.
                    file.setReadable(true, false);
                    Uri uri = Uri.fromFile(file);
                    sendMsg(2, 0, url, notification, 0, uri);
                } else {
                    file.delete();
                    sendMsg(-1, 0, url, notification, flag, null);
                }
            }
            fileOutputStream.flush();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            // Any error in the request, read or write sends the failure message, which stops the
            // service.
            sendMsg(-1, 0, url, notification, flag, null);
        } finally {
            // closes the connection and its input stream, and the file after a failure
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Compares the downloaded archive's signatures with this package's; an unparsable archive, one
     * without signatures, or a failed lookup all count as not matching.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same signatures in the same order.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Rewrites the percent text and bar on the shared RemoteViews and reposts under id flag,
     * replacing the earlier notification.
     */
    private Notification displayNotificationMessage(Notification notification,
            int count, int flag, String url) {
        RemoteViews cView = notification.contentView;
        cView.setTextViewText(R.id.n_text, "当前进度：" + count + "% ");
        cView.setProgressBar(R.id.n_progress, 100, count, false);
        notification.contentView = cView;
        notificationMrg.notify(flag, notification);
        return notification;
    }

    /**
     * Builds a Message with a new Holder and posts it to the main-thread handler, so the download
     * thread never touches the UI.
     */
    private void sendMsg(int what, int count, String url, Notification notification,
            int flag, Uri uri) {
        android.os.Message msg = new android.os.Message();
        msg.what = what;
        holder = new Holder();
        holder.flag = flag;
        holder.count = count;
        holder.url = url;
        holder.notify = notification;
        holder.uri = uri;
        msg.obj = holder;
        handler.sendMessage(msg);
    }


    /**
     * Opens the system package installer through ACTION_VIEW with the APK MIME type; NEW_TASK is
     * needed when starting an activity from a service.
     */
    public void installApk(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
