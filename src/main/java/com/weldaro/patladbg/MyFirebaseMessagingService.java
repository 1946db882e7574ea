/*
 * Receives push messages, stores each one as a row in the local "msg" table and posts a
 * notification for it. onMessageReceived handles the notification payload and the data payload in
 * two separate branches, so a message carrying both a notification and a data "body" is stored and
 * shown twice. Each branch dates the row as dd-MMM-yyyy text, inserts it through the shared
 * LocalDatabase helper, then calls sendNotification. That builds a text or picture notification by
 * type and, for important text messages, asks show_float_window to start FloatingViewService. Any
 * data payload also queues a job for MyJobService, and onNewToken keeps the refreshed token in
 * preferences.
 */
package com.weldaro.patladbg;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class MyFirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * One helper per service instance, built with the service as its context and used by both
     * branches of onMessageReceived for every insert.
     */
    final LocalDatabase LDobj= new LocalDatabase(this);

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }

    /**
     * Keeps the token under "token" in the "WELDARO_SCHOOL" preferences; commit writes
     * synchronously, so the value is stored before this returns.
     */
    private void sendRegistrationToServer(@NonNull String token) {
        SharedPreferences sharedPreferences = getSharedPreferences("WELDARO_SCHOOL",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token",token);
        editor.commit();
        Log.d(TAG,"vendor_token2 stored");


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getNotification() != null) {
            // Any exception is logged so one bad message cannot crash the service; that message
            // is then neither stored nor shown.
            try {
                Log.d("received-",remoteMessage.getNotification().getBody());
                Calendar calendar = Calendar.getInstance();
                // The month abbreviation follows the device's default locale, and the date is
                // stored as plain text rather than a timestamp.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                String strDate = simpleDateFormat.format(calendar.getTime());
                SQLiteDatabase db = LDobj.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("msgdate", strDate);
                values.put("msgtitle", remoteMessage.getNotification().getTitle());
                values.put("msgdata", remoteMessage.getNotification().getBody());
                // A notification payload carries no picture, so picpath is empty, which NotiMsgAdp
                // treats as having no cover image.
                values.put("picpath", "");
                db.insert("msg", null, values);

                // Type "D" with important "N" always gives a plain text notification and never
                // opens the floating window.
                sendNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody(),"D","","N");
            }catch (Exception e){ Log.e(TAG, "message not stored or shown", e); }
        }

        // This branch runs only when a "body" key exists; title, noti_type, pic_path and important
        // are optional and may arrive as null.
        if (remoteMessage.getData().get("body") != null) {
            Log.d("received--",remoteMessage.getData().toString());
            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                String strDate = simpleDateFormat.format(calendar.getTime());
                SQLiteDatabase db = LDobj.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("msgdate", strDate);
                values.put("msgtitle", remoteMessage.getData().get("title"));

                values.put("msgdata", remoteMessage.getData().get("body"));
                // A message without noti_type is text, as type "D". Only type "P" keeps pic_path.
                String type = remoteMessage.getData().get("noti_type") == null ? "D" : remoteMessage.getData().get("noti_type");
                if(type.equals("P")) {
                    values.put("picpath", remoteMessage.getData().get("pic_path"));
                } else {
                    values.put("picpath", "");
                }

                db.insert("msg", null, values);
                // pic_path is passed whatever the type; it is used only by the picture branch or
                // by the floating window, and important "Y" matters only for type "D".
                sendNotification(remoteMessage.getData().get("title"),remoteMessage.getData().get("body"),type,remoteMessage.getData().get("pic_path"),remoteMessage.getData().get("important"));
            }catch (Exception e){ Log.e(TAG, "message not stored or shown", e); }
        }



        // The job is queued for any data payload, including one without a "body" key that was
        // neither stored nor shown.
        if (remoteMessage.getData().size() > 0) {
            scheduleJob();
        }


    }


    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    @SuppressLint("CheckResult")
    private void sendNotification(@NonNull String title,@NonNull String msg,@NonNull String type, @NonNull String media_path,@NonNull String important) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification opens MainActivity, and CLEAR_TOP removes any activities
        // stacked above an existing instance of it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // The logo is downloaded on every call; if the download fails this is null and the text
        // notification shows no large icon.
        Bitmap bitmap = getBitmapFromURL("https://company.example/logo.bmp");
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =null;
        // Both callers pass a non-null type, and anything other than "D", such as "P", takes the
        // picture branch.
        if(type.equals("D")) {

            notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(msg)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                            .setLargeIcon(bitmap)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
            // Comparing from the literal lets a null important fall through as not important.
            if("Y".equals(important)) {
                try {
                    show_float_window(msg,title, media_path);
                } catch (Exception e) {
                    Log.d("received-x", e.getMessage());
                }
            }

        }  else {


            // Each of the two getBitmapFromURL calls downloads media_path separately; a failed
            // download leaves that picture null.
            notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setContentTitle(title)
                            .setContentText(msg)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapFromURL(media_path)))
                            .setLargeIcon(getBitmapFromURL(media_path))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

        }
        Random random = new Random();
        // nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998; two messages drawing the
        // same id make the later one replace the earlier.
        int notificationId = random.nextInt(8999) + 1000;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());



        // The default sound is also played directly here, on top of the builder's setSound; any
        // failure is only printed.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    private void handleNow() {

    }

    /**
     * Opens an HTTP connection, decodes the body as a bitmap and returns it; any IOException,
     * including a malformed URL, yields null, as does a body that does not decode as an image.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * picpath reaches FloatingViewService under the same name. Before Android M no runtime overlay
     * check exists, so the service starts unchecked.
     */
    private void show_float_window( String msg, String title,String picpath) {
        // The application context, not the service, is used to start FloatingViewService.
        Application application = getApplication();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent intent = new Intent(getApplicationContext(),
                    FloatingViewService.class);
            intent.putExtra("message", msg);
            intent.putExtra("title", title);
            intent.putExtra("picpath", picpath);
            ContextCompat.startForegroundService(application, intent);

        }
        else
        {
            if (Settings.canDrawOverlays(this))
            {
                Intent intent = new Intent(getApplicationContext(),
                        FloatingViewService.class);
                intent.putExtra("message", msg);
                intent.putExtra("title", title);
                intent.putExtra("picpath", picpath);
                ContextCompat.startForegroundService(application, intent);
            }
            else
            {
                // Without the overlay permission the user only sees this toast; the notification
                // is still posted afterwards.
                // Messages arrive on a thread without a looper, so the toast is shown on the main one.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast.makeText(MyFirebaseMessagingService.this, "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
