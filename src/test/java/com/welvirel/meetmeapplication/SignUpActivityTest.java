/*
 * Tests SignUpActivity's form. fill builds a new activity on each call and types the email, both
 * passwords and a number; signUp taps the button. The first test submits a short password, then a
 * mismatched retype, then an unaccepted terms box, checks each refusal and that no account exists.
 * The second picks a country by search, opens and closes the terms, accepts them and signs up,
 * then checks the login on the server, the stored user id and profile flag, and that a second
 * sign-up with the same email is refused.
 */
package com.welvirel.meetmeapplication;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.welvirel.meetmeapplication.activity.SettingActivity;
import com.welvirel.meetmeapplication.activity.SignUpActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SignUpActivityTest extends AppTestSupport {

    /**
     * Replaced on each fill, so signUp and the checks always act on the newest form.
     */
    private SignUpActivity activity;

    private void fill(String email, String password, String retype) {
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_email_name)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_password_name)).setText(password);
        ((EditText) activity.findViewById(R.id.edit_retype_password_name)).setText(retype);
        ((EditText) activity.findViewById(R.id.edit_number)).setText("98765");
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.edit_number));
    }

    private void signUp() {
        activity.findViewById(R.id.btn_sign_in).performClick();
    }

    @Test
    public void refusedFormsSendNothing() {
        // "abc" has three characters, one below the four-character minimum.
        fill("a@x.com", "abc", "abc");
        signUp();
        assertEquals("Please enter password between 4 to 10 characters",
                ((EditText) activity.findViewById(R.id.edit_password_name)).getError().toString());
        fill("a@x.com", "pass1", "pass2");
        signUp();
        // The mismatch is shown as a message rather than a field error, so the test waits for the
        // text to appear.
        waitFor("the mismatch message", () -> shows(activity, "Please Enter the same password"));
        fill("a@x.com", "pass1", "pass1");
        signUp();
        assertEquals("Please accept Terms and Conditions",
                ((CheckBox) activity.findViewById(R.id.checkboxAccept)).getError().toString());
        // A login that gives FAIL shows that none of the three refused forms created the account.
        assertTrue(api("app=user_login&user_email=a@x.com&user_pass=pass1").contains("FAIL"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signUpRegistersTheUserAndOpensTheProfile() throws Exception {
        fill("a@x.com", "pass1", "pass1");
        activity.findViewById(R.id.text_country).performClick();
        Dialog countries = latestDialog();
        ListView list = (ListView) countries.findViewById(R.id.list_contry);
        ((SearchView) countries.findViewById(R.id.search_view)).setQuery("kingdom", false);
        // The query "kingdom" leaves a single row, so item 0 is United Kingdom.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertFalse(countries.isShowing());
        assertEquals("United Kingdom", text(activity.getWindow().getDecorView(), R.id.text_country));
        TextView terms = (TextView) activity.findViewById(R.id.text_term);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Dialog termsDialog = latestDialog();
        assertNotNull(termsDialog.findViewById(R.id.webViewTerm));
        termsDialog.findViewById(R.id.textOk).performClick();
        assertFalse(termsDialog.isShowing());
        ((CheckBox) activity.findViewById(R.id.checkboxAccept)).setChecked(true);
        signUp();

        waitFor("the profile screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject user = new JSONObject(api("app=user_login&user_email=a@x.com&user_pass=pass1"));
        assertEquals("OK", user.getString("status"));
        // The user id kept in prefs must equal the one the server gives for this login.
        assertEquals(user.getString("user_id"), prefs.getUserId());
        assertTrue(prefs.getProfileFlag());

        // Same email with a new password and the terms accepted, so the only reason left for a
        // refusal is the registered email.
        fill("a@x.com", "pass2", "pass2");
        ((CheckBox) activity.findViewById(R.id.checkboxAccept)).setChecked(true);
        signUp();
        waitFor("the refusal", () -> shows(activity, "Email already registered"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
