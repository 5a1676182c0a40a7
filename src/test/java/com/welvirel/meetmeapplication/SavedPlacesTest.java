/*
 * Tests the My Saved Places screen: listing, renaming, deleting with a confirmation and sharing a
 * place. openFromMenu logs in, saves Office and Park through the api, starts MainActivity and
 * opens the screen from the menu. row finds a list row by its text_name, placeNames reads the
 * user's places back from the server as JSON text, and rename drives a row's edit dialog until the
 * new name is listed. list and row are static because MeetOnListTest uses them on its places list.
 */
package com.welvirel.meetmeapplication;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.database.DataBaseHandler;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SavedPlacesTest extends AppTestSupport {

    /**
     * Set by openFromMenu and read by placeNames, so placeNames works only after openFromMenu has
     * run.
     */
    String userId;

    /** Logs in, saves Office and Park on the server and opens My Saved Places from the menu. */
    MainActivity openFromMenu() throws Exception {
        userId = loginAs("a@x.com", "pass1", "Asha");
        api("app=save_location&place_name=Office&user_id=" + userId + "&place_lat=12.5&place_long=77.1");
        api("app=save_location&place_name=Park&user_id=" + userId + "&place_lat=13.0&place_long=78.0");
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_saved_places);
        // row gives null until rows are laid out, so the helper waits for both before any test
        // looks one up.
        waitFor("two rows", () -> list(activity).getChildCount() == 2);
        return activity;
    }

    static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    static View row(MainActivity activity, String name) {
        ListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches exactly, so "Office" does not find a row named "Head Office".
            if (text(list.getChildAt(i), R.id.text_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    String placeNames() {
        return apiList("app=send_all_save_location&user_id=" + userId).toString();
    }

    void rename(MainActivity activity, String from, String to) {
        row(activity, from).findViewById(R.id.edit_image).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editD)).setText(to);
        dialog.findViewById(R.id.rrDialogOk).performClick();
        // Waiting for both the closed dialog and a row with the new name means the rename was
        // confirmed in the list, not only typed.
        waitFor("the renamed row", () -> !dialog.isShowing() && row(activity, to) != null);
    }

    @Test
    public void savedPlacesAreListedAndRenamedForGood() throws Exception {
        MainActivity activity = openFromMenu();
        assertEquals("My Saved Places", activity.getSupportActionBar().getTitle());
        assertTrue(shows(activity, "Office"));
        assertTrue(shows(activity, "Park"));

        rename(activity, "Office", "Head Office");
        assertNull(row(activity, "Office"));
        // placeNames is also the failure message, so a failed check prints the server's list.
        assertTrue(placeNames(), placeNames().contains("\"place_name\":\"Head Office\""));

        // Keeping the old ListView shows that the menu built a new list, and the new name must
        // appear in that rebuilt list as well.
        ListView before = list(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_saved_places);
        waitFor("the list again", () -> list(activity) != before && row(activity, "Head Office") != null);
    }

    @Test
    public void deleteAsksFirstAndShareNamesThePlace() throws Exception {
        DataBaseHandler local = new DataBaseHandler(app);
        local.insertIntoDetailTable("12.5", "77.1", "Office"); // its row id is Office's place id
        MainActivity activity = openFromMenu();

        row(activity, "Office").findViewById(R.id.delete_image).performClick();
        Dialog confirm = latestDialog();
        // Answering No must leave Office both listed and on the server.
        confirm.findViewById(R.id.dialog_textView_no).performClick();
        assertTrue(row(activity, "Office") != null && placeNames().contains("Office"));
        assertEquals("kept on the device too", "Office", local.getDetails().get(0).getAddress());

        row(activity, "Office").findViewById(R.id.delete_image).performClick();
        latestDialog().findViewById(R.id.dialog_textView_yes).performClick();
        waitFor("the row gone", () -> list(activity).getChildCount() == 1 && row(activity, "Office") == null);
        assertTrue(placeNames(), !placeNames().contains("Office") && placeNames().contains("Park"));
        // getDetails gives null once the local table is empty, so the confirmed delete also
        // removed Office's row on the device.
        assertNull(local.getDetails());

        row(activity, "Park").findViewById(R.id.share_image).performClick();
        // Share starts a chooser wrapping the send intent, so the shared text is read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("Park Location Address is Latitude:13.0 Longitude:78.0"));
    }

    @Test
    public void renamingARowWhileOneAboveIsDeletedRenamesThatRow() throws Exception {
        MainActivity activity = openFromMenu();
        row(activity, "Office").findViewById(R.id.delete_image).performClick();
        latestDialog().findViewById(R.id.dialog_textView_yes).performClick();
        // rename waits for a City Park row, so the edit tapped after the delete above must rename
        // Park, the row that was below Office.
        rename(activity, "Park", "City Park");
        assertNull(row(activity, "Office"));
    }
}
