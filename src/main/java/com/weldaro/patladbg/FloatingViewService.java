/*
 * Shows pushed messages in a window drawn over other apps, kept alive as a foreground service.
 * onCreate inflates the floating layout once and adds it to the WindowManager. Each onStartCommand
 * then fills that same view with the intent's title, message and optional picture, and posts the
 * foreground notification. The Close button calls stopSelf, which leads to onDestroy removing the
 * view from the window manager.
 */
package com.weldaro.patladbg;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;

/**
 * Shows an important message over other apps: its title, text and picture, with a Close button
 * that removes the window and stops the service. Started as a foreground service.
 */
public class FloatingViewService extends Service {
    private WindowManager mWindowManager;
    private View mFloatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.floating_view, null);
        mFloatingView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSelf();
            }
        });
        // Android O and later require TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Full width and as tall as its content. FLAG_NOT_FOCUSABLE leaves key input to the app
        // underneath, and TRANSLUCENT allows a see-through background.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);
    }

    /**
     * Each start shows the latest message in the same window.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String title = intent.getStringExtra("title");
        // startForeground runs on every start, so the service keeps a notification titled like the
        // current message; reusing id 1 means each later start replaces that notification.
        startForeground(1, new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .build());
        ((TextView) mFloatingView.findViewById(R.id.txtTitle)).setText(title);
        ((TextView) mFloatingView.findViewById(R.id.txtMessage)).setText(intent.getStringExtra("message"));
        String picpath = intent.getStringExtra("picpath");
        if (picpath != null && !picpath.isEmpty()) {
            Picasso.with(this).load(picpath).into((ImageView) mFloatingView.findViewById(R.id.image));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mWindowManager.removeView(mFloatingView);
        super.onDestroy();
    }
}
