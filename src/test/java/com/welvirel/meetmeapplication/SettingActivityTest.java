/*
 * Tests SettingActivity's profile form: an empty first name sets an error on the field and opens
 * no dialog, while a filled form saves both names to the server, stores the chosen distance unit,
 * swaps the profile flag in prefs for the login flag and starts MainActivity.
 */
package com.welvirel.meetmeapplication;

import android.widget.EditText;
import android.widget.RadioButton;

import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.activity.SettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestSupport {

    @Test
    public void emptyFirstNameIsRefused() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Enter your First Name", ((EditText) activity.findViewById(R.id.edit_first_name)).getError().toString());
        // No dialog is open, so the refusal is shown only as the field's error.
        assertNull(latestDialog());
    }

    @Test
    public void savedProfileReachesTheServerAndOpensHome() throws Exception {
        String userId = register("a@x.com", "pass1", "First Name");
        // These prefs mirror what sign-up leaves behind, a user id and a set profile flag, as
        // SignUpActivityTest checks, so the form saves for the registered user.
        prefs.setUserId(userId);
        prefs.setEmail("a@x.com");
        prefs.setPassword("pass1");
        prefs.setProfileFlag(true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_first_name)).setText("Asha");
        ((EditText) activity.findViewById(R.id.edit_last_name)).setText("Rao");
        ((RadioButton) activity.findViewById(R.id.radio_mi)).setChecked(true);
        activity.findViewById(R.id.btn_save).performClick();

        waitFor("home", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the same credentials reads back the names that the save sent to the
        // server.
        JSONObject user = new JSONObject(api("app=user_login&user_email=a@x.com&user_pass=pass1"));
        assertEquals("Asha", user.getString("user_name"));
        assertEquals("Rao", user.getString("user_l_name"));
        // The checked radio_mi button is stored in prefs as the distance unit "MI".
        assertEquals("MI", prefs.getDistanceRadio());
        assertTrue(prefs.getLoginFlag());
        assertFalse(prefs.getProfileFlag());
    }
}
