/*
 * Checks where LoginActivity sends the user at launch and what it stores, with the geocoder shadow
 * from AppTestSupport in place. next skips started intents that have no component, such as the
 * permission request, and returns the next activity's class name or null. The first test walks the
 * routes by stored flags: with none set the screen stays, the profile flag leads to
 * SettingActivity, and the login flag leads to MainActivity. The other two check that the country
 * code comes from the SIM, or from the location fix when no SIM is present.
 */
package com.welvirel.meetmeapplication;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import com.welvirel.meetmeapplication.activity.LoginActivity;
import com.welvirel.meetmeapplication.activity.LoginActivityWithUS;
import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.activity.SettingActivity;
import com.welvirel.meetmeapplication.activity.SignUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = AppTestSupport.LeedsGeocoder.class)
public class LoginActivityTest extends AppTestSupport {

    private LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The next activity started, past the permission request. */
    private static String next(LoginActivity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        // Null means nothing was started past the skipped intents.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void launchRoutesByWhoIsThereAndButtonsOpenLogInAndSignUp() {
        LoginActivity activity = launch();
        assertNull(next(activity));
        assertFalse(activity.isFinishing());
        // The stored push id reads the string "null" until the registration answer has been
        // handled.
        waitFor("the push registration", () -> !prefs.getGCMId().equals("null"));
        assertFalse("the id alone is kept", prefs.getGCMId().contains("Registration"));
        // Handling the language choice can change the default locale, so it is saved here and
        // restored after the selection runs, keeping later tests on the same locale.
        Locale locale = Locale.getDefault();
        ((Spinner) activity.findViewById(R.id.spinner_language)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Locale.setDefault(locale);
        // Item 2 of the spinner stores the language code "ar".
        assertEquals("ar", prefs.getLanguage());
        activity.findViewById(R.id.ripple_login).performClick();
        assertEquals(LoginActivityWithUS.class.getName(), next(activity));
        activity.findViewById(R.id.ripple_sign_up).performClick();
        assertEquals(SignUpActivity.class.getName(), next(activity));

        prefs.setProfileFlag(true);
        activity = launch();
        assertEquals(SettingActivity.class.getName(), next(activity));

        // The profile flag is still set here, so the login flag takes precedence, and the activity
        // finishes behind MainActivity.
        prefs.setLoginFlag(true);
        activity = launch();
        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countryCodeComesFromTheSim() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        launch();
        assertEquals("91", prefs.getCountryCode());
        assertEquals("IN", prefs.getCountryId());
    }

    @Test
    public void withoutSimCountryCodeComesFromTheGpsFix() {
        // With the SIM absent, the code must come from the fix, which the geocoder shadow turns
        // into "44" and "GB".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        launch();
        waitFor("the country code", () -> prefs.getCountryCode().equals("44"));
        assertEquals("GB", prefs.getCountryId());
    }
}
