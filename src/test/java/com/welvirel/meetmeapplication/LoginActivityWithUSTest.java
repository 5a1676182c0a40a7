/*
 * Checks the email and password login screen against the test server; the activity is rebuilt
 * before every test, and logIn fills both fields and clicks login. A wrong password must show the
 * server's message and leave the login flag unset. The right one must start MainActivity, finish
 * the screen, and store the user's id, name and password. The last test checks that the show/hide
 * icon switches the password field's input type one way and back.
 */
package com.welvirel.meetmeapplication;

import android.widget.EditText;

import com.welvirel.meetmeapplication.activity.LoginActivityWithUS;
import com.welvirel.meetmeapplication.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityWithUSTest extends AppTestSupport {

    private LoginActivityWithUS activity;
    private EditText password;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(LoginActivityWithUS.class).setup().get();
        password = (EditText) activity.findViewById(R.id.edit_password_id);
    }

    private void logIn(String pass) {
        ((EditText) activity.findViewById(R.id.edit_email_id)).setText("a@x.com");
        password.setText(pass); // no view holds the focus
        activity.findViewById(R.id.ripple_login).performClick();
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndRightOneLogsIn() throws Exception {
        String userId = register("a@x.com", "pass1", "Asha");
        logIn("wrong");
        waitFor("the refusal", () -> shows(activity, "Invalid email or password"));
        assertFalse(prefs.getLoginFlag());

        logIn("pass1");
        // peekNextStartedActivity looks without taking the intent, so getNextStartedActivity on
        // the next line still finds it.
        waitFor("home", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(prefs.getLoginFlag());
        assertEquals(userId, prefs.getUserId());
        assertEquals("Asha", prefs.getUserName());
        assertEquals("pass1", prefs.getPassword());
    }

    @Test
    public void showHidePasswordSwitchesBothWays() {
        activity.findViewById(R.id.image_hide).performClick();
        // The two input types are compared as plain numbers; each click must switch to the other
        // one.
        assertEquals(144, password.getInputType());
        activity.findViewById(R.id.image_hide).performClick();
        assertEquals(129, password.getInputType());
    }
}
