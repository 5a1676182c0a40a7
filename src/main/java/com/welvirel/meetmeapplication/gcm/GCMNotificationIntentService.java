/*
 * Turns incoming Google Cloud Messaging intents into "Meet Me" notifications that open
 * MainActivity, handling one intent at a time on an IntentService worker thread. onHandleIntent
 * saves the bundle in the extras field, chooses the text by message type and calls
 * displayNotification, which reads that field again. For ordinary messages the "message" extra is
 * parsed as JSON for a greeting and a category. The category decides what goes to shared
 * preferences and which extras the launch intent carries. Every handled intent is finally passed
 * to GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.welvirel.meetmeapplication.gcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMNotificationIntentService extends IntentService {
    private static final String MSG_KEY = "message";
    /**
     * Bundle of the intent being handled, set at the start of onHandleIntent; displayNotification
     * reads it, so it must not be called before that assignment.
     */
    private Bundle extras;
    /**
     * These are set in displayNotification and read later in the same call. A message that is
     * not JSON shows its own text, with no category.
     */
    private String greetMessage,notificationCategory;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        extras = intent.getExtras();
        Log.e("Full Response",extras.toString());

        for (String key : extras.keySet()
                ) {
            Log.e("Bundle log", key + " = \"" + extras.get(key) + '"');
        }
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        Log.e("shdskfhrchif", extras.toString());
        String messageType = gcm.getMessageType(intent);

        // An empty bundle posts nothing but still falls through to completeWakefulIntent below.
        if (!extras.isEmpty()) {
            // Send-error and deleted types pass an empty key, so no place id is saved for them.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
                displayNotification("Send error: " + extras.toString(), "");
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
                displayNotification("Deleted messages on server: " + extras.toString(), "");
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Concatenating with "" turns a missing extra into the string "null", which
                // displayNotification treats as no place id.
                displayNotification(extras.get("message") + "",extras.get("m_place_unique_id")+"");
            }
        }

        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    @SuppressLint("NewApi")
    protected void displayNotification(String message, String uniqueKey)
    {
        Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Only a message that names a place keeps its id: a missing one arrives as "null".
        if (uniqueKey != null && !uniqueKey.isEmpty() && !uniqueKey.equals("null")) {
            SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(this);
            sharedPreferenceUtility.setUniqueId(uniqueKey);
       }
        Log.e("Unique Key", uniqueKey);
        Log.e("Notification-Response",message);
        // Send-error and deleted texts are not JSON, so they land in the catch and show as they are.
        greetMessage = message;
        // Fields outlive a call, so resetting here keeps the previous message's category from
        // reaching a non-JSON one.
        notificationCategory = null;
        try {
            JSONObject jsonObject = new JSONObject(message);
            // getString throws JSONException for a missing key. With greetMsg present but
            // notification_category absent, the greeting is shown and the category stays null.
            greetMessage = jsonObject.getString("greetMsg");
            notificationCategory = jsonObject.getString("notification_category");

            // Matched ignoring case, while the two categories below must match exactly; this one
            // saves the request id instead of adding intent extras.
            if (notificationCategory.equalsIgnoreCase("Traking Request")) {
                String trackReqId = extras.get("track_request_id") + "";
                SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(this);
                sharedPreferenceUtility.setRequestId(trackReqId);
                Log.e("TRACK ID", trackReqId);
            } else if (notificationCategory.equals("Accept track Request")){
                resultIntent.putExtra("isIndividual", true);
                resultIntent.putExtra("reqUserId", extras.get("track_request_id") + "");
            } else if (notificationCategory.equals("Accept Meeton Track Request")){
                resultIntent.putExtra("isIndividual", false);
                resultIntent.putExtra("uniqId", extras.get("m_place_unique_id") + "");
                resultIntent.putExtra("latit", extras.get("m_lat") + "");
                resultIntent.putExtra("lotit", extras.get("m_long") + "");
            }
            Log.e("GGGGGGGGGGGGGGGGGG", notificationCategory);
        } catch (JSONException e) {
            // A parse failure only logs; the notification is still built with whatever
            // greetMessage and notificationCategory hold.
            e.printStackTrace();
        }
        // Random id for the notification; also makes the intent data unique
        int notificationId = (new Random()).nextInt(8999) + 1000;

        resultIntent.putExtra("notification", true);
        resultIntent.putExtra("message", greetMessage);
        resultIntent.putExtra("category", notificationCategory);

        resultIntent.setData(Uri.parse("content://" + notificationId));

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        getApplicationContext(), 0, resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager;

        notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        long when = System.currentTimeMillis();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                getApplicationContext())
                .setWhen(when).setContentText(greetMessage)
                .setContentTitle("Meet Me").setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true).setTicker("ticker")
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setContentIntent(resultPendingIntent);
        Notification notif = builder.build();

        // With the flag false the notification is built but not posted; preferences written above
        // stay written.
        boolean loginStatus = new SharedPreferenceUtility(getApplicationContext()).getLoginFlag();
        if (loginStatus) {
            // notificationId ranges from 1000 to 9998. Two notifications that draw the same id
            // replace each other.
            notificationManager.notify(notificationId, notif);
        }
    }
}
