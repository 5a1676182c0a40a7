/*
 * Tests that the Meet On screen invites the friends ticked in it to a saved place. openInvite logs
 * in as Asha, registers Bob and Cara, saves Office and Park for Asha through the api, then starts
 * MainActivity, taps Meet On and taps Invite on Park's row. friend looks up a row of the friends
 * list by its shown name, and invitations reads back the invitations the server holds for a user.
 * The first test checks that an empty selection is refused and that a send with two friends
 * reaches both; the second checks that a friends list already kept in prefs is shown instead.
 */
package com.welvirel.meetmeapplication;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.fragment.FragmentMeetOnList;
import com.welvirel.meetmeapplication.fragment.FragmentMySavedLocation;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MeetOnListTest extends AppTestSupport {

    /**
     * Ids that register returns, set by openInvite, so the tests can read each friend's
     * invitations afterwards.
     */
    String bob, cara;

    /** Saves Office and Park, opens Meet On from Home and invites friends to Park. */
    MainActivity openInvite() throws Exception {
        String me = loginAs("a@x.com", "pass1", "Asha");
        bob = register("b@x.com", "pass2", "Bob");
        cara = register("c@x.com", "pass3", "Cara");
        api("app=save_location&place_name=Office&user_id=" + me + "&place_lat=12.5&place_long=77.1");
        api("app=save_location&place_name=Park&user_id=" + me + "&place_lat=13.0&place_long=78.0");
        MainActivity activity = startMain();
        activity.findViewById(R.id.ripple_meet_on).performClick();
        // row gives null for a name that is not laid out yet, so tapping Invite before both rows
        // appear would throw a NullPointerException.
        waitFor("two places", () -> SavedPlacesTest.list(activity).getChildCount() == 2);
        assertEquals("Meet On", activity.getSupportActionBar().getTitle());
        SavedPlacesTest.row(activity, "Park").findViewById(R.id.ripple_invite).performClick();
        return activity;
    }

    /**
     * Scans only the child views the ListView has laid out and matches txt_name exactly; null
     * means "not there yet", which the waitFor conditions rely on.
     */
    static View friend(MainActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.txt_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    JSONArray invitations(String who) {
        return apiList("app=meet_on_data&track_request_id=" + who);
    }

    @Test
    public void tickedFriendsAreInvitedToThePlace() throws Exception {
        MainActivity activity = openInvite();
        waitFor("the friends", () -> friend(activity, "Bob Test") != null && friend(activity, "Cara Test") != null);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentMeetOnList);
        // The friends list fetched for this screen is kept in prefs, so Cara appears in the stored
        // response.
        assertTrue(prefs.getContactResponse().contains("Cara"));

        activity.findViewById(R.id.btn_meet_on_send).performClick();
        waitFor("the refusal", () -> shows(activity, "Please select at least one friend"));
        // Zero invitations for Bob shows the refused send reached the server with nothing.
        assertEquals(0, invitations(bob).length());

        ((CheckBox) friend(activity, "Bob Test").findViewById(R.id.btn_check)).performClick();
        ((CheckBox) friend(activity, "Cara Test").findViewById(R.id.btn_check)).performClick();
        activity.findViewById(R.id.btn_meet_on_send).performClick();
        // Returning to FragmentMySavedLocation marks the send as done, so the server is queried
        // only after it.
        waitFor("back on the places", () -> activity.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentMySavedLocation);
        assertEquals("Park", invitations(bob).getJSONObject(0).getString("m_place_name"));
        assertEquals("Park", invitations(cara).getJSONObject(0).getString("m_place_name"));
        // user_f_name on the invitation is the inviter's first name, Asha, not the invitee's.
        assertEquals("Asha", invitations(cara).getJSONObject(0).getString("user_f_name"));
    }

    @Test
    public void theKeptFriendsListIsUsedWithoutAsking() throws Exception {
        // Seeded before openInvite so the kept response is already in prefs when the friends list
        // loads.
        prefs.setContactResponse("[{\"user_id\":\"9\",\"user_f_name\":\"Kept\",\"user_l_name\":\"Friend\",\"user_image\":\"x.png\"}]");
        MainActivity activity = openInvite();
        waitFor("the kept friend", () -> friend(activity, "Kept Friend") != null);
        // Bob is registered, yet he is neither shown nor written into prefs, so the kept response
        // was neither fetched again nor replaced.
        assertFalse(shows(activity, "Bob Test"));
        assertFalse(prefs.getContactResponse().contains("Bob"));
    }
}
