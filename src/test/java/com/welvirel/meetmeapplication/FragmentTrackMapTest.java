/*
 * Drives the track map screen end to end against the test server. Each test sets up users, tracks
 * or a Meet On through api calls, opens FragmentTrackMap in MainActivity with an argument Bundle,
 * and advances the main looper clock so the map's timed polls run. poll opens the map and waits
 * for the first result. rows reads each adapter row back as "name, distance". nextPollShows moves
 * the clock to a later poll and waits for an expected row. Expected distances come from
 * Location.distanceBetween, measured from the friend's position to the reference point: the
 * device's fix for an individual track, or the meeting place for a Meet On.
 */
package com.welvirel.meetmeapplication;

import android.app.Dialog;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.fragment.FragmentTrackMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentTrackMapTest extends AppTestSupport {

    /** Opens the track map, lets its first poll run and returns the rows: name and distance. */
    private static List<String> poll(MainActivity activity, Bundle args) {
        FragmentTrackMap map = new FragmentTrackMap();
        map.setArguments(args);
        open(activity, map);
        // Five seconds of looper time lets the map's first scheduled poll go out; its answer may
        // come later, hence the wait that follows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView list = list(activity);
        // The first poll ends either with an adapter set on the list or with the "No friend"
        // dialog when nobody has accepted; waiting on the adapter alone would fail
        // saysSoWhenNoFriendAccepted.
        waitFor("the first poll", () -> list.getAdapter() != null
                || shows(latestDialog().getWindow().getDecorView(), "No friend"));
        return rows(activity);
    }

    private static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.list_distance_tracking);
    }

    private static List<String> rows(MainActivity activity) {
        ListView list = list(activity);
        List<String> rows = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter yet gives an empty
        // result rather than a NullPointerException; aFriendFirstSeenOnALaterPollIsListed expects
        // that empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so rows can be read even
            // when they are not laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.text_distance_user_name) + ", " + text(row, R.id.text_distance_user_distance));
        }
        return rows;
    }

    /** Moves the clock to the next poll and waits until the rows hold row. */
    private static void nextPollShows(MainActivity activity, String row) {
        // Thirty-five seconds of clock moves past the map's next poll time in these tests; the
        // wait then gives that poll's answer time to be shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(35));
        waitFor(row, () -> rows(activity).contains(row));
    }

    /**
     * Rounds to whole metres before dividing, as the KM text expects: 9876.4 m rounds to 9876 and
     * gives "9.876 KM".
     */
    private static String km(double lat, double lng, double fromLat, double fromLng) {
        return Math.round(metres(lat, lng, fromLat, fromLng)) / 1000d + " KM";
    }

    /**
     * Arguments for a one-friend track, the same two keys the tracking list sets when it opens the
     * map (FragmentTrackingListTest checks them).
     */
    private static Bundle individual(String reqUserId) {
        Bundle args = new Bundle();
        args.putBoolean("isIndividual", true);
        args.putString("reqUserId", reqUserId);
        return args;
    }

    /**
     * distanceBetween writes the distance in metres into result[0], so a one-slot array is enough.
     */
    private static float metres(double lat, double lng, double fromLat, double fromLng) {
        float[] result = new float[1];
        Location.distanceBetween(lat, lng, fromLat, fromLng, result);
        return result[0];
    }

    /**
     * Ids of the two users, set by aTracksB and read by later api calls in the same test; JUnit
     * makes a fresh instance per test, so they start null each time.
     */
    private String a, b;

    /** A logged in here, tracking B on the map. */
    private void aTracksB() throws Exception {
        a = loginAs("a@x.com", "pass1", "Asha");
        b = register("b@x.com", "pass2", "Bala");
        // Argument order makes A the tracker and B the tracked user.
        acceptedTrack(a, b, "MT");
    }

    /** A on the device, tracking B on the map, B last seen at lat, lng. */
    private MainActivity aTracksBAt(double lat, double lng) throws Exception {
        aTracksB();
        // B's position is posted before the activity starts, so the very first poll already finds
        // it.
        api("app=user_location&user_id=" + b + "&loc_lat=" + lat + "&loc_long=" + lng + "&loc_add=Hebbal");
        return startMain();
    }

    @Test
    public void showsTheTrackedFriendsDistanceInKmAndMi() throws Exception {
        MainActivity activity = aTracksBAt(13.05, 77.62);
        // Measured to 12.9716, 77.5946, the device's own fix in these tests, as MainActivityTest
        // sees it reported to the server.
        float d = metres(13.05, 77.62, 12.9716, 77.5946);

        assertEquals(Arrays.asList("Bala Test, " + Math.round(d) / 1000d + " KM"), poll(activity, individual(b)));
        assertEquals("Tracks", activity.getSupportActionBar().getTitle());
        SeekBar bar = (SeekBar) list(activity).getAdapter().getView(0, null, list(activity)).findViewById(R.id.distance_user_seekbar);
        // The bar's max is the whole kilometres of the farthest friend, truncated: 9876.4 m gives
        // 9; with B the only friend, the progress sits at that max.
        assertEquals("the farthest friend ends the bar", (int) (d / 1000), bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());
        // The new unit shows once the map is opened again: the MI text divides the rounded metres
        // by 1609 and keeps three decimals, so 9876 m gives "6.138 MI".
        prefs.setDistanceRadio("MI");
        assertEquals(Arrays.asList("Bala Test, " + String.format("%.03f", Math.round(d) / 1609d) + " MI"),
                poll(activity, individual(b)));
    }

    @Test
    public void removingTheFriendEndsTheTrack() throws Exception {
        MainActivity activity = aTracksBAt(13.05, 77.62);
        poll(activity, individual(b));
        ListView list = (ListView) activity.findViewById(R.id.list_distance_tracking);

        // The close icon asks for confirmation; only the yes in that dialog sends the removal,
        // after which both the server's list and the adapter must empty.
        list.getAdapter().getView(0, null, list).findViewById(R.id.distance_user_close_image).performClick();
        latestDialog().findViewById(R.id.dialog_textView_yes).performClick();
        waitFor("the track ended", () -> apiList("app=get_user_location&user_id=" + a).length() == 0);
        waitFor("the row gone", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void backOnTheMapTheFriendIsStillListed() throws Exception {
        MainActivity activity = aTracksBAt(13.05, 77.62);
        List<String> rows = poll(activity, individual(b));
        shadowOf(activity).clickMenuItem(R.id.menu_home);
        shadowOf(getMainLooper()).idle();
        activity.getFragmentManager().popBackStackImmediate(); // back, as the platform does it
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentTrackMap);
        // Back on the map, polling must carry on: the next poll shows the same row that was read
        // before leaving.
        nextPollShows(activity, rows.get(0));
    }

    @Test
    public void aFriendFirstSeenOnALaterPollIsListed() throws Exception {
        aTracksB();
        MainActivity activity = startMain();
        assertEquals("B has sent no position yet", Arrays.asList(), poll(activity, individual(b)));

        // B's first position arrives only now, between polls; the next poll must add the row
        // rather than keep the empty list from the first one.
        api("app=user_location&user_id=" + b + "&loc_lat=13.05&loc_long=77.62&loc_add=Hebbal");
        nextPollShows(activity, "Bala Test, " + km(13.05, 77.62, 12.9716, 77.5946));
    }

    @Test
    public void leavingTheMapEndsItsPolling() throws Exception {
        aTracksB();
        // The controller is kept so the activity can be taken through pause, stop and destroy
        // while its poll is pending.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        FragmentTrackMap map = new FragmentTrackMap();
        map.setArguments(individual(b));
        open(controller.get(), map);

        // Holding background work keeps the first poll's request from answering until the activity
        // is gone; finishBackgroundWork then lets that late answer run.
        withBackgroundWorkHeld(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5)); // the first poll goes out
            controller.pause().stop().destroy(); // before its answer comes
        });
        finishBackgroundWork();
        // The late answer must not schedule a further poll; hasCallbacks checks the map's handler
        // for the runnable it posts.
        assertFalse("no poll is left to run", map.handler.hasCallbacks(FragmentTrackMap.runnable));
    }

    @Test
    public void saysSoWhenNoFriendAccepted() throws Exception {
        String a = loginAs("a@x.com", "pass1", "Asha");
        String b = register("b@x.com", "pass2", "Bala");
        // Only a track request is sent, not accepted, so the map has no friend to show.
        api("app=user_track_request_single_user&user_id=" + a + "&track_request_id=" + b);
        poll(startMain(), individual(b));
        Dialog dialog = latestDialog();
        assertEquals("No friend has accepted your request yet", text(dialog.getWindow().getDecorView(), R.id.text_map_tracking));
        // btn_save_place is the button in this dialog, and clicking it must close the dialog.
        dialog.findViewById(R.id.btn_save_place).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMeetOnMapShowsTheMembersWhoAccepted() throws Exception {
        String a = loginAs("a@x.com", "pass1", "Asha");
        String b = register("b@x.com", "pass2", "Bala");
        String c = register("c@x.com", "pass3", "Chitra");
        // The Meet On's id is read from the request's JSON answer and names it in every later
        // call.
        String meetOn = new JSONObject(api("app=user_meeton_request&members_ids=" + a + "," + b + "," + c
                + "&m_lat=12.98&m_long=77.6&m_place_name=Office")).getString("m_place_unique_id");
        // Only B accepts at first; C is a member with a position but has not accepted, so C must
        // not be listed yet.
        api("app=accept_meeton&m_place_unique_id=" + meetOn + "&m_members_id=" + b + "&m_member_host_id=" + a + "&m_type=DT");
        api("app=user_location&user_id=" + b + "&loc_lat=13.05&loc_long=77.62&loc_add=Hebbal");
        api("app=user_location&user_id=" + c + "&loc_lat=13.1&loc_long=77.7&loc_add=Yelahanka");
        Bundle args = new Bundle();
        args.putBoolean("isIndividual", false);
        args.putString("uniqId", meetOn);
        // latit and lotit carry the meeting place as strings; Meet On distances are measured from
        // there, not from the device.
        args.putString("latit", "12.98");
        args.putString("lotit", "77.6");
        MainActivity activity = startMain();

        List<String> rows = poll(activity, args);
        assertTrue(rows.toString(), rows.contains("Bala Test, " + km(13.05, 77.62, 12.98, 77.6)));
        assertFalse(rows.toString(), rows.toString().contains("Chitra"));

        // C accepts and B moves between polls, so one later poll must both update B's distance and
        // add C's row.
        api("app=accept_meeton&m_place_unique_id=" + meetOn + "&m_members_id=" + c + "&m_member_host_id=" + a + "&m_type=DT");
        api("app=user_location&user_id=" + b + "&loc_lat=13.2&loc_long=77.7&loc_add=Airport");
        nextPollShows(activity, "Bala Test, " + km(13.2, 77.7, 12.98, 77.6));
        waitFor("Chitra, who accepted since", () -> rows(activity).contains("Chitra Test, " + km(13.1, 77.7, 12.98, 77.6)));
        assertEquals(rows(activity).toString(), 3, rows(activity).size());

        // The host removes both friends before the first answer comes.
        ListView list = list(activity);
        for (int i = 1; i <= 2; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.distance_user_close_image).performClick();
            latestDialog().findViewById(R.id.dialog_textView_yes).performClick();
        }
        waitFor("both gone", () -> rows(activity).size() == 1);
        // After both removals the server must list a single member of the Meet On.
        assertEquals(1, apiList("app=fetch_meeting_member&m_place_unique_id=" + meetOn).length());
    }
}
