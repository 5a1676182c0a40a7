/*
 * Checks MainActivity: which fragment each menu item puts in R.id.container, when the toolbar's
 * requests item shows, logging out, and sending the device's position to users who track it. shown
 * reads the class of the fragment now in the container. requestsItemVisible looks up the
 * notification item in the appcompat action bar. friendSees reads a field of the first entry in a
 * tracking user's location list from the server.
 */
package com.welvirel.meetmeapplication;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.welvirel.meetmeapplication.activity.LoginActivity;
import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.activity.SettingActivity;
import com.welvirel.meetmeapplication.fragment.FragmentChangePassword;
import com.welvirel.meetmeapplication.fragment.FragmentHome;
import com.welvirel.meetmeapplication.fragment.FragmentMySavedLocation;
import com.welvirel.meetmeapplication.fragment.FragmentNotification;
import com.welvirel.meetmeapplication.fragment.FragmentTrackingList;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestSupport {

    private static Class<?> shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container).getClass();
    }

    private static boolean requestsItemVisible(Activity activity) {
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.notification).isVisible();
    }

    /** What a friend who tracks me reads of my position. */
    private static String friendSees(String friend, String field) {
        // Entry 0 is the only tracked user in these tests, so it holds my position.
        return apiList("app=get_user_location&user_id=" + friend).optJSONObject(0).optString(field);
    }

    @Test
    public void opensHomeAndSendsMyPositionToThoseWhoTrackMe() throws Exception {
        String me = loginAs("a@x.com", "pass1", "Asha");
        String friend = register("b@x.com", "pass2", "Bala");
        // Argument order makes the friend the tracker and me the tracked user, so my positions
        // show in the friend's list.
        acceptedTrack(friend, me, "MT");
        // Before the app runs, the server holds "0" as my latitude.
        assertEquals("0", friendSees(friend, "loc_lat"));

        MainActivity activity = startMain();

        assertEquals(FragmentHome.class, shown(activity));
        // Starting the activity sends the device's fix, 12.9716, 77.5946, to the server.
        waitFor("my position on the server", () -> friendSees(friend, "loc_lat").equals("12.9716"));
        assertEquals("77.5946", friendSees(friend, "loc_long"));

        new WebServiceHandler(null).getLocation(me, "13.05", "77.62", "Hebbal"); // with no screen to show on
        // The upload must still reach the server; finishBackgroundWork lets it complete before the
        // check.
        finishBackgroundWork();
        assertEquals("13.05", friendSees(friend, "loc_lat"));
    }

    @Test
    public void menuOpensEachScreenAndShowsRequestsOnlyFromHome() throws Exception {
        loginAs("a@x.com", "pass1", "Asha");
        MainActivity activity = startMain();
        assertTrue(requestsItemVisible(activity));

        int[] items = {R.id.notification, R.id.menu_saved_places, R.id.menu_tracking, R.id.menu_change_password, R.id.menu_home};
        Class<?>[] screens = {FragmentNotification.class, FragmentMySavedLocation.class, FragmentTrackingList.class,
                FragmentChangePassword.class, FragmentHome.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(activity));
            // The requests item shows only on home: false for the first four items and true after
            // the last one, menu_home.
            assertEquals(i == items.length - 1, requestsItemVisible(activity));
        }

        // Settings opens as an activity, not a fragment, so the check is on the started intent.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutClearsTheUserAndLoginThenStays() throws Exception {
        loginAs("a@x.com", "pass1", "Asha");
        MainActivity activity = startMain();

        shadowOf(activity).clickMenuItem(R.id.menu_log_out);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getLoginFlag());
        // Once cleared, the stored user id reads as the string "null".
        assertEquals("null", prefs.getUserId());
        // The login screen is built from the same intent that logout started, and it must stay
        // open rather than route back home.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        // Every intent it started is drained, and none may name MainActivity.
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getComponent()).contains("MainActivity"));
        }
    }
}
