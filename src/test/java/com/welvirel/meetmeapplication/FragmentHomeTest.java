/*
 * Exercises the home screen that MainActivity opens on, using the shared GPS fix and a geocoder
 * that returns one Leeds address. The first test checks the shown coordinates, altitude and
 * address, and the text shared through a chooser. The second saves a named place through the
 * confirm and name dialogs, then finds it both on the server and in the local database. The third
 * clears every last known fix and checks that saving then stores nothing anywhere.
 */
package com.welvirel.meetmeapplication;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.database.DataBaseHandler;
import com.welvirel.meetmeapplication.model.UserDataModel;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = AppTestSupport.LeedsGeocoder.class)
public class FragmentHomeTest extends AppTestSupport {

    @Test
    public void homeShowsThePositionAndAddressAndSharesThem() throws Exception {
        loginAs("a@x.com", "pass1", "Asha");
        MainActivity activity = startMain();
        View root = activity.findViewById(R.id.container);

        // These are the values of the fix set before each test. Altitude 920 is a double, so it
        // shows as 920.0.
        assertEquals("12.9716", text(root, R.id.text_lattitiude));
        assertEquals("77.5946", text(root, R.id.text_langitude));
        assertEquals("920.0", text(root, R.id.txt_approx_latitude));
        // The address comes later than the coordinates, so it is waited for. It is the address
        // line, locality, admin area and country, joined by spaces.
        waitFor("the address", () -> text(root, R.id.text_address).equals("12 High St Leeds England United Kingdom"));
        assertEquals("Home", activity.getSupportActionBar().getTitle());

        root.findViewById(R.id.ripple_share).performClick();
        // The share intent arrives wrapped in a chooser, so its text is read from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("12 High St Leeds England United Kingdom. Latitude 12.9716, Longitude 77.5946"));
    }

    @Test
    public void savingAPlaceKeepsItLocallyAndOnTheServer() throws Exception {
        String userId = loginAs("a@x.com", "pass1", "Asha");
        MainActivity activity = startMain();
        View root = activity.findViewById(R.id.container);

        root.findViewById(R.id.ripple_save_place).performClick();
        Dialog confirm = latestDialog();
        assertEquals(View.VISIBLE, root.findViewById(R.id.pin).getVisibility());
        confirm.findViewById(R.id.dialog_textView_yes).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.pin).getVisibility());

        Dialog name = latestDialog();
        name.findViewById(R.id.rrDialogOk).performClick();
        assertTrue("an empty name keeps the dialog open", name.isShowing());
        ((EditText) name.findViewById(R.id.editD)).setText("Tom & Jerry's #1");
        name.findViewById(R.id.rrDialogOk).performClick();
        waitFor("the place on the server", () -> apiList("app=send_all_save_location&user_id=" + userId).length() == 1);
        JSONArray places = apiList("app=send_all_save_location&user_id=" + userId);
        assertEquals("Tom & Jerry's #1", places.getJSONObject(0).getString("place_name"));
        assertEquals("12.9716", places.getJSONObject(0).getString("place_lat"));

        // The local row keeps the name in address and keeps the longitude as the same text.
        UserDataModel local = new DataBaseHandler(app).getDetails().get(0);
        assertEquals("Tom & Jerry's #1", local.getAddress());
        assertEquals("77.5946", local.getLongitude());
    }

    @Test
    public void savingBeforeTheMapHasAPositionSavesNothing() throws Exception {
        String userId = loginAs("a@x.com", "pass1", "Asha");
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Clearing the last known fix of both providers leaves the app without a position when it
        // starts.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        MainActivity activity = startMain();
        View root = activity.findViewById(R.id.container);

        root.findViewById(R.id.ripple_save_place).performClick();
        latestDialog().findViewById(R.id.dialog_textView_yes).performClick();
        Dialog name = latestDialog();
        ((EditText) name.findViewById(R.id.editD)).setText("Office");
        name.findViewById(R.id.rrDialogOk).performClick();
        assertTrue("the dialog stays for another try", name.isShowing());
        waitFor("the warning", () -> shows(activity, "Location is not Turned On"));
        assertEquals(0, apiList("app=send_all_save_location&user_id=" + userId).length());
        // With nothing stored, getDetails returns null rather than an empty list.
        assertNull(new DataBaseHandler(app).getDetails());
    }
}
