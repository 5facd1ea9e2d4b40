/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * logs the sender and payload, reads the notification title and body, and hands them to
 * createNotification, whose notification opens HomeActivity with "from" set to "19" on top of its
 * declared parent stack. Every notification uses id 0, so a new one replaces the previous one.
 * getPreviousIntent looks up the base intent of this app's task among the recent tasks.
 */
package com.fenlebex.pmf.fcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("default", "From: " + remoteMessage.getFrom());



        // With a data payload, the title and body are read inside a try, so any exception is
        // printed and no notification is shown; without one, they are read with no guard.
        if (remoteMessage.getData().size() > 0) {
            Log.d("default", "Message data payload: " + remoteMessage.getData());

            try{
                Map<String, String> params;
                params = remoteMessage.getData();
                new JSONObject(params);
                String msgtitle=remoteMessage.getNotification().getTitle() ;
                String msgbody=remoteMessage.getNotification().getBody();
                if (msgtitle!=null && msgtitle!=null)
                    createNotification(msgtitle,msgbody);
            }catch (Exception e){e.printStackTrace();}

        }
        else {
            String msgtitle=remoteMessage.getNotification().getTitle() ;
            String msgbody=remoteMessage.getNotification().getBody();

            if (msgtitle!=null && msgtitle!=null)
                createNotification(msgtitle,msgbody);
        }
        if (remoteMessage.getNotification() != null) {
            Log.d("default", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }







    private void createNotification(String messageTitle, String messageBody) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("from","19");

        // CLEAR_TASK together with NEW_TASK empties any existing task of the app before
        // HomeActivity opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
       /* Set Parent activity in Manifest file to make sure, parent activity is in stack at the bottom*/
        stackBuilder.addParentStack(HomeActivity.class);
        // Added after the parent chain, this intent becomes the top of the built stack, so Back
        // from it leads to the declared parents.
        stackBuilder.addNextIntent(intent);

        // Request code 0 with UPDATE_CURRENT reuses one PendingIntent and refreshes its extras;
        // ONE_SHOT lets it fire once.
        PendingIntent resultIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification once tapped; the sound is the device's default
        // notification sound.
        final NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(notificationSoundURI)
                .setContentIntent(resultIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
       /*Create Notification*/
        mNotificationManager.notify(0, mNotificationBuilder.build());

    }

    /*This function gets the base intent of this app's recent task*/
    private Intent getPreviousIntent() {
        Intent newIntent = null;
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // From API 21, getAppTasks lists only this app's own tasks; older releases use the
        // recent-task list, capped at 1024 entries with no filter flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            List<ActivityManager.AppTask> recentTaskInfos = activityManager.getAppTasks();
            if (!recentTaskInfos.isEmpty()) {
                // The loop never breaks, so when several tasks match, the last one listed wins;
                // setFlags replaces its stored flags with NEW_TASK alone.
                for (ActivityManager.AppTask appTaskTaskInfo : recentTaskInfos) {
                    if (appTaskTaskInfo.getTaskInfo().baseIntent.getComponent().getPackageName().equals("com.fenlebex.pmf")) {
                        newIntent = appTaskTaskInfo.getTaskInfo().baseIntent;
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
            }
        } else {

            List<ActivityManager.RecentTaskInfo> recentTaskInfos = activityManager.getRecentTasks(1024, 0);
            if (!recentTaskInfos.isEmpty()) {
                for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTaskInfos) {
                    if (recentTaskInfo.baseIntent.getComponent().getPackageName().equals("com.fenlebex.pmf")) {
                        newIntent = recentTaskInfo.baseIntent;
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
            }
        }
        // An empty Intent marks that no task matched, so the result is never null.
        if (newIntent == null) {
            newIntent = new Intent();
        }
        return newIntent;
    }


}
