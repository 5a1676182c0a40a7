/*
 * Checks the requests screen from B's side, after A has sent both a track request and a Meet On
 * invitation at Office. requestsFromA builds that state on the server, logs in as B and starts
 * MainActivity. openRequests opens the screen through the menu and waits until every row has a
 * view, so rows can be reached by index. The tests accept each kind of request, remove rows,
 * reopen the list and race a removal against an accept, checking the server after each step.
 */
package com.welvirel.meetmeapplication;

import android.view.View;
import android.widget.ListView;

import com.welvirel.meetmeapplication.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FragmentNotificationTest extends AppTestSupport {

    /**
     * Filled in by requestsFromA, so each test must call it before using these.
     */
    private String a, b, meetOn;

    /** B on the device, with A's track request and A's Meet On invitation at Office. */
    private MainActivity requestsFromA() throws Exception {
        a = register("a@x.com", "pass1", "Asha");
        b = loginAs("b@x.com", "pass2", "Bala");
        api("app=user_track_request_single_user&user_id=" + a + "&track_request_id=" + b);
        // The Meet On lists both users as members. Its unique id is kept so the accepted entry can
        // be found later.
        meetOn = new JSONObject(api("app=user_meeton_request&members_ids=" + a + "," + b
                + "&m_lat=12.98&m_long=77.6&m_place_name=Office")).getString("m_place_unique_id");
        return startMain();
    }

    private static ListView openRequests(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.notification);
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // Without this wait, getChildAt could return null for rows not yet laid out.
        waitFor("the requests", () -> list.getAdapter() != null && list.getChildCount() == list.getCount());
        return list;
    }

    private static void click(ListView list, int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
    }

    @Test
    public void acceptsATrackAsMapAndAMeetOnAsDistance() throws Exception {
        MainActivity activity = requestsFromA();
        ListView list = openRequests(activity);
        assertEquals("Requests", activity.getSupportActionBar().getTitle());
        // The track request is row 0 and the Meet On invitation is row 1.
        assertEquals(2, list.getCount());
        assertEquals("Asha wants to track your location", text(list.getChildAt(0), R.id.text_distance_user_name));
        assertEquals("Asha invites you to Meet On at Office", text(list.getChildAt(1), R.id.text_distance_user_name));

        click(list, 0, R.id.user_check_image);
        // Map tracking accepts the track as type MT; the distance choice below accepts the Meet On
        // as DT.
        latestDialog().findViewById(R.id.text_map_tracking).performClick();
        waitFor("the accepted track", () -> shows(activity, "Asha Is Tracking Your Location"));
        JSONObject track = apiList("app=get_user_location&user_id=" + a).getJSONObject(0);
        assertEquals(b, track.getString("loc_user_id"));
        assertEquals("MT", track.getString("track_type"));

        click(list, 1, R.id.user_check_image);
        latestDialog().findViewById(R.id.text_distance_tracking).performClick();
        waitFor("the accepted Meet On", () -> apiList("app=fetch_meeton_data&m_members_id=" + b).length() == 1);
        JSONObject accepted = apiList("app=fetch_meeton_data&m_members_id=" + b).getJSONObject(0);
        assertEquals(meetOn, accepted.getString("m_place_unique_id"));
        assertEquals("1", accepted.getString("m_status"));
        assertEquals("DT", accepted.getString("m_type"));
    }

    @Test
    public void removingEndsTheRequestsAndReopeningListsOnlyWhatTheServerHas() throws Exception {
        MainActivity activity = requestsFromA();
        openRequests(activity);
        // Opened a second time, so any duplicate rows from the first load would show up in the
        // count.
        ListView list = openRequests(activity);
        assertEquals("reopened, each request once", 2, list.getCount());

        click(list, 0, R.id.distance_user_close_image);
        latestDialog().findViewById(R.id.dialog_textView_yes).performClick();
        waitFor("the track ended", () -> apiList("app=send_data_to_ios&track_request_id=" + b).length() == 0);
        waitFor("the row gone", () -> list.getChildCount() == 1);
        // With the track row gone, the Meet On is now row 0.
        click(list, 0, R.id.distance_user_close_image);
        latestDialog().findViewById(R.id.dialog_textView_yes).performClick();
        waitFor("B out of the Meet On", () -> apiList("app=meet_on_data&track_request_id=" + b).length() == 0);

        api("app=user_track_request_single_user&user_id=" + a + "&track_request_id=" + b);
        // A fresh track request shows after reopening, and after change_track_status it no longer
        // does, so the list reflects only what the server holds.
        assertEquals(1, openRequests(activity).getCount());
        api("app=change_track_status&track_user_id=" + a + "&track_request_id=" + b);
        assertEquals(0, openRequests(activity).getCount());
    }

    @Test
    public void removingRowsBeforeTheFirstAnswerRemovesEach() throws Exception {
        MainActivity activity = requestsFromA();
        // A third request, from another user, makes three rows.
        api("app=user_track_request_single_user&user_id=" + register("c@x.com", "pass3", "Chitra") + "&track_request_id=" + b);
        ListView list = openRequests(activity);
        // Rows 0, 1 and 2 are clicked without waiting for any answer, while all three are still
        // drawn in their places.
        for (int row = 0; row < 3; row++) {
            click(list, row, R.id.distance_user_close_image);
            latestDialog().findViewById(R.id.dialog_textView_yes).performClick();
        }
        waitFor("every row gone", () -> list.getAdapter().getCount() == 0);
        assertEquals(0, apiList("app=send_data_to_ios&track_request_id=" + b).length());
        assertEquals(0, apiList("app=meet_on_data&track_request_id=" + b).length());
    }

    @Test
    public void acceptingOneRequestLeavesTheOthersPending() throws Exception {
        MainActivity activity = requestsFromA();
        ListView list = openRequests(activity);
        click(list, 0, R.id.user_check_image);
        latestDialog().findViewById(R.id.text_map_tracking).performClick();
        waitFor("the accepted track", () -> shows(activity, "Asha Is Tracking Your Location"));

        list = openRequests(activity);
        // The Meet On stays at status 0 after the track is accepted.
        assertEquals("0", apiList("app=meet_on_data&track_request_id=" + b).getJSONObject(0).getString("m_status"));
        assertEquals("the Meet On can still be accepted", View.VISIBLE,
                list.getChildAt(1).findViewById(R.id.user_check_image).getVisibility());
    }

    @Test
    public void acceptingARowWhileOneAboveIsRemovedAcceptsThatRow() throws Exception {
        ListView list = openRequests(requestsFromA());
        click(list, 0, R.id.distance_user_close_image);
        latestDialog().findViewById(R.id.dialog_textView_yes).performClick();
        // Row 1 is clicked before the removal's answer arrives, while that row is still the Meet
        // On.
        click(list, 1, R.id.user_check_image);
        latestDialog().findViewById(R.id.text_distance_tracking).performClick();
        // The check image turns invisible on the accepted row, which is left alone in the list
        // once the removed row goes.
        waitFor("the Meet On accepted, alone in the list", () -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.user_check_image).getVisibility() == View.INVISIBLE);
    }
}
