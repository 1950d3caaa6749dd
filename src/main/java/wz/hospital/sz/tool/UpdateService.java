/*
 * A started service downloads the file named by the "url" extra into app-private storage on a
 * background thread and shows its progress in one custom notification. onStartCommand creates the
 * notification manager, builder and RemoteViews. download then updates those same three objects as
 * bytes arrive. On success or failure it posts a final dismissable notification and stops the
 * service. Progress and final state share NOTIFICATION_ID, so each post replaces the previous one.
 */
package wz.hospital.sz.tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import wz.hospital.R;

/**
 * Description : 下载新版本，在通知栏显示进度
 */

public class UpdateService extends Service {
    /**
     * Channel ID used only on API 26 and later, where a notification must name a channel to be
     * shown.
     */
    private static final String CHANNEL_ID = "update";
    private static final int NOTIFICATION_ID = 0x1001;
    private NotificationManager manager;
    private Notification.Builder builder;
    private RemoteViews views;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra("url");
        String appName = intent.getStringExtra("app_name");
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification without a channel is not shown; creating a channel that
        // already exists with the same ID does nothing, so repeating this on every start is
        // harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        views = new RemoteViews(getPackageName(), R.layout.notification_item);
        views.setImageViewResource(R.id.notificationImage, R.drawable.ic_launcher);
        views.setTextViewText(R.id.notificationTitle, appName + " 正在下载");
        builder.setSmallIcon(R.drawable.ic_launcher).setOngoing(true);
        // Posts the 0% notification here, so builder, views and manager are all set before the
        // download thread starts using them.
        showProgress(0);
        new Thread() {
            @Override
            public void run() {
                download(url);
            }
        }.start();
        // START_NOT_STICKY: a killed process is not restarted with a null intent, which matters
        // because the extras are read unconditionally above.
        return START_NOT_STICKY;
    }

    private void showProgress(int percent) {
        views.setTextViewText(R.id.notificationPercent, percent + "%");
        views.setProgressBar(R.id.notificationProgress, 100, percent, false);
        builder.setContent(views);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int total = conn.getContentLength();
            // The file is named after the URL's last path segment, so ".../app.apk" becomes
            // "app.apk" in getFilesDir(); an existing file of that name is overwritten.
            File file = new File(getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len, done = 0, shown = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                done += len;
                // Multiplying in long keeps done * 100 from overflowing int on large files;
                // 5,000,000 of 20,000,000 bytes gives 25. If the server sends no length (-1), the
                // percent stays 0.
                int percent = total > 0 ? (int) (done * 100L / total) : 0;
                // Posting only when the whole percent rises caps updates at about 100, instead of
                // one per 8 KB buffer.
                if (percent > shown) {
                    shown = percent;
                    showProgress(percent);
                }
            }
            out.close();
            in.close();
            // Success always shows a full bar, even when the length was unknown and the shown
            // percent stayed 0.
            views.setTextViewText(R.id.notificationTitle, "下载完成");
            views.setTextViewText(R.id.notificationPercent, "100%");
            views.setProgressBar(R.id.notificationProgress, 100, 100, false);
        } catch (Exception e) {
            e.printStackTrace();
            views.setTextViewText(R.id.notificationTitle, "下载失败");
        }
        // Clearing ongoing lets the user swipe the final notification away.
        builder.setContent(views).setOngoing(false);
        manager.notify(NOTIFICATION_ID, builder.build());
        stopSelf();
    }
}
