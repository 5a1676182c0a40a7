/*
 * Checks the tracking list screen that the menu of MainActivity opens. It shows a Meet On section
 * and an Individual section, and each section's header row counts as a list item. aTracksB sets up
 * one accepted track and one Meet On on the test server. openTracks opens the list and waits until
 * every item is laid out as a child. delete confirms the delete icon of a row chosen by position.
 * The tests cover opening a track on the map, deleting rows from either section, an unreachable
 * server, and destroying the activity while either of the screen's two requests is unanswered.
 */
package com.welvirel.meetmeapplication;

import android.app.Fragment;
import android.widget.ListView;

import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.fragment.FragmentTrackMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentTrackingListTest extends AppTestSupport {

    /**
     * User ids set by aTracksB; a is read back in the server checks after deletes.
     */
    private String a, b;

    /** A on the device, tracking B, in a Meet On at Office with B. */
    private MainActivity aTracksB() throws Exception {
        a = loginAs("a@x.com", "pass1", "Asha");
        b = register("b@x.com", "pass2", "Bala");
        acceptedTrack(a, b, "MT");
        api("app=user_meeton_request&members_ids=" + a + "," + b + "&m_lat=12.98&m_long=77.6&m_place_name=Office");
        return startMain();
    }

    private static ListView openTracks(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_tracking);
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.list_meeting_description);
        // Rows are later reached with getChildAt by position, so the wait needs a child view for
        // every item, which holds only while all items fit on screen.
        waitFor("the tracks", () -> list.getAdapter() != null && list.getChildCount() == list.getCount());
        return list;
    }

    private static void delete(ListView list, int row) {
        // Positions count the headers: before any delete, 0 and 2 are headers, 1 is the Meet On
        // and 3 is Bala.
        list.getChildAt(row).findViewById(R.id.delete_image_track).performClick();
        latestDialog().findViewById(R.id.dialog_textView_yes).performClick();
    }

    @Test
    public void listsTheSectionsOpensTheMapAndEndsATrack() throws Exception {
        MainActivity activity = aTracksB();
        ListView list = openTracks(activity);
        assertEquals("Tracks", activity.getSupportActionBar().getTitle());
        // Four items: two headers, one Meet On and one individual track.
        assertEquals(4, list.getCount());
        assertEquals("Meet On Tracks", text(list.getChildAt(0), R.id.textSeparator));
        assertEquals("Meet On Office", text(list.getChildAt(1), R.id.text_view_user_name));
        assertEquals("Individual Tracks", text(list.getChildAt(2), R.id.textSeparator));
        assertEquals("Bala", text(list.getChildAt(3), R.id.text_view_user_name));

        // Clicking position 3 opens the map for Bala; its arguments must mark an individual track
        // for B's id.
        list.performItemClick(list.getChildAt(3), 3, 3);
        shadowOf(getMainLooper()).idle();
        Fragment map = activity.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(map instanceof FragmentTrackMap);
        assertEquals(b, map.getArguments().getString("reqUserId"));
        assertTrue(map.getArguments().getBoolean("isIndividual"));

        ListView again = openTracks(activity);
        // Ending the track removes it from the server and leaves three items.
        delete(again, 3);
        waitFor("the track ended", () -> apiList("app=get_user_location&user_id=" + a).length() == 0);
        waitFor("the row gone", () -> again.getCount() == 3);
    }

    @Test
    public void deletingAMeetOnTrackKeepsTheIndividualHeader() throws Exception {
        MainActivity activity = aTracksB();
        ListView list = openTracks(activity);
        // Once the Meet On row goes, the Individual header moves from 2 to 1 and must still render
        // as a header, with Bala now at 2.
        delete(list, 1);
        waitFor("A out of the Meet On", () -> apiList("app=fetch_meeton_data&m_members_id=" + a).length() == 0);
        waitFor("the row gone", () -> list.getCount() == 3 && list.getChildCount() == 3);
        assertNotNull("Individual Tracks stays a header", list.getChildAt(1).findViewById(R.id.textSeparator));
        assertEquals("Bala", text(list.getChildAt(2), R.id.text_view_user_name));
    }

    @Test
    public void deletingTwoRowsBeforeTheFirstAnswerDeletesBoth() throws Exception {
        MainActivity activity = aTracksB();
        ListView list = openTracks(activity);
        // Both deletes are confirmed before either answer returns, so position 3 is still Bala;
        // both must take effect, leaving only the two headers.
        delete(list, 1);
        delete(list, 3);
        waitFor("both rows gone", () -> list.getAdapter().getCount() == 2);
        assertEquals(0, apiList("app=get_user_location&user_id=" + a).length());
        assertEquals(0, apiList("app=fetch_meeton_data&m_members_id=" + a).length());
    }

    @Test
    public void anUnreachableServerStillEndsTheWait() throws Exception {
        MainActivity activity = aTracksB();
        System.setProperty("http.proxyPort", "1"); // nothing listens there
        ListView list = openTracks(activity);
        // Both requests fail, yet the two headers show and the wait dialog is closed, so a failure
        // still ends the wait.
        assertEquals("the two headers", 2, list.getCount());
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void leavingBeforeEitherAnswerComesIsNoCrash() throws Exception {
        aTracksB();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        withBackgroundWorkHeld(() -> {
            shadowOf(first.get()).clickMenuItem(R.id.menu_tracking);
            shadowOf(getMainLooper()).idle();
            first.pause().stop().destroy(); // before the Meet On tracks come
        });
        finishBackgroundWork();

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        withBackgroundWorkHeld(() -> {
            shadowOf(second.get()).clickMenuItem(R.id.menu_tracking);
            shadowOf(getMainLooper()).idle();
        });
        awaitBackgroundWork(); // the Meet On tracks are in, not yet handled
        withBackgroundWorkHeld(() -> {
            shadowOf(getMainLooper()).idle();
            second.pause().stop().destroy(); // before the individual tracks come
        });
        // The test passes if neither late answer throws after its activity is destroyed.
        finishBackgroundWork();
    }
}
