/*
 * Tests the push path from a GCM receive broadcast to the status-bar notification it posts and to
 * the screen opened by tapping it. push clears the manager, broadcasts a message JSON with
 * greetMsg and notification_category plus extra name/value pairs, runs the
 * GCMNotificationIntentService that the broadcast started, and returns every posted notification.
 * tap builds MainActivity from the notification's content intent, and shown reads the fragment in
 * the container. The tests check that the category chooses the fragment and its arguments, that a
 * place id is kept across messages, and that a logged-out user gets nothing.
 */
package com.welvirel.meetmeapplication;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.fragment.FragmentNotification;
import com.welvirel.meetmeapplication.fragment.FragmentTrackMap;
import com.welvirel.meetmeapplication.gcm.GCMNotificationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends AppTestSupport {

    /** Sends GCM's broadcast, runs the service it starts, and returns what the status bar then holds. */
    private List<Notification> push(String category, String... extras) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the returned list holds only what this push posted, not the earlier
        // pushes of the same test.
        manager.cancelAll();
        // RECEIVE as the action with the package name as the category is the form of a GCM
        // delivery, so the app's receiver matches it as it would a real push.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "{\"greetMsg\":\"Hello " + category + "\",\"notification_category\":\"" + category + "\"}");
        // Extras come in name/value pairs, such as "track_request_id", "7" at indexes 0 and 1; an
        // odd count throws ArrayIndexOutOfBoundsException at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            gcm.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(gcm);
        // Running the main looper delivers the broadcast, so the receiver has started the service
        // before it is read below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric records a started service without running it, so the service is built and
        // its handleIntent is called here.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
        return shadowOf(manager).getAllNotifications();
    }

    /** Taps the notification: the activity its content intent starts, set up. */
    private static MainActivity tap(Notification notification) {
        // The saved intent is the one inside the PendingIntent, so building MainActivity from it
        // acts as a tap.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private static android.app.Fragment shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void acceptedTrackMessageNotifiesAndOpensTheTrackMap() throws Exception {
        loginAs("a@x.com", "pass1", "Asha");
        startMain(); // the user has used the app: Home kept the position
        List<Notification> posted = push("Accept track Request", "track_request_id", "7");

        assertEquals(1, posted.size());
        assertEquals("Hello Accept track Request", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        android.app.Fragment map = shown(tap(posted.get(0)));
        assertTrue(map instanceof FragmentTrackMap);
        assertTrue(map.getArguments().getBoolean("isIndividual"));
        assertEquals("7", map.getArguments().getString("reqUserId"));
    }

    @Test
    public void categoryChoosesTheScreen() throws Exception {
        loginAs("a@x.com", "pass1", "Asha");

        android.app.Fragment meetOn = shown(tap(push("Accept Meeton Track Request",
                "m_place_unique_id", "M9", "m_lat", "12.5", "m_long", "77.5").get(0)));
        assertTrue(meetOn instanceof FragmentTrackMap);
        // The default is true, so the check fails unless the message explicitly set isIndividual
        // to false.
        assertFalse(meetOn.getArguments().getBoolean("isIndividual", true));
        assertEquals("M9", meetOn.getArguments().getString("uniqId"));
        assertEquals("12.5", meetOn.getArguments().getString("latit"));

        assertTrue(shown(tap(push("Traking Request", "track_request_id", "7").get(0))) instanceof FragmentNotification);
        // The Traking Request push carries no m_place_unique_id, yet the unique id in prefs is
        // still M9 from the Meet On push.
        assertEquals("a message without a place keeps the last one", "M9", prefs.getUniqueId());
    }

    @Test
    public void nothingIsPostedForALoggedOutUser() {
        // No loginAs here, so no user is logged in; push still asserts that the service was
        // started, so the service ran and posted nothing.
        assertTrue(push("Accept track Request", "track_request_id", "7").isEmpty());
    }
}
