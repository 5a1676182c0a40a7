/*
 * Drives the forgotten-password flow against the test server. An unknown email is refused, a wrong
 * token is rejected without starting anything, and the right token opens TokenPasswordActivity for
 * that email. That screen then refuses empty and mismatched passwords before it changes the
 * password. The token never appears on screen: it is taken from what the run prints to standard
 * output, which is redirected into out and restored in a finally block.
 */
package com.welvirel.meetmeapplication;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.welvirel.meetmeapplication.activity.ForgetPasswordActivity;
import com.welvirel.meetmeapplication.activity.TokenPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordActivityTest extends AppTestSupport {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ForgetPasswordActivity activity;

    private void send(String email) {
        ((EditText) activity.findViewById(R.id.edit_forgot)).setText(email); // no view holds the focus
        activity.findViewById(R.id.btn_send).performClick();
    }

    /** Asks for a token for email and enters into the token dialog what entry makes of it. */
    private void askAndEnter(String email, UnaryOperator<String> entry) {
        int shown = ShadowDialog.getShownDialogs().size();
        send(email);
        // Waits for at least two new dialogs since the send, and then takes the latest as the
        // token dialog. For example, with 3 shown before, it waits for a fifth.
        waitFor("the token dialog", () -> ShadowDialog.getShownDialogs().size() > shown + 1);
        Dialog dialog = latestDialog();
        Matcher token = Pattern.compile("TOKEN for " + email + ": (\\d+)").matcher(out.toString());
        String last = null;
        // Keeps the last match, so the second request enters the newest printed token. With no
        // match, last stays null and entry receives null.
        while (token.find()) {
            last = token.group(1);
        }
        ((EditText) dialog.findViewById(R.id.editD)).setText(entry.apply(last));
        dialog.findViewById(R.id.rrDialogOk).performClick();
    }

    @Test
    public void tokenOpensTheResetWhichChangesThePassword() throws Exception {
        register("a@x.com", "pass1", "Asha");
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
            send("b@x.com");
            waitFor("the unknown email", () -> shows(activity, "Email not registered"));
            // Prefixing 1 always changes the text, so 4821 becomes 14821 and the server must
            // refuse it.
            askAndEnter("a@x.com", token -> "1" + token);
            waitFor("the refusal", () -> shows(activity, "Invalid token"));
            // A refused token must not start any screen.
            assertNull(shadowOf(activity).getNextStartedActivity());

            askAndEnter("a@x.com", token -> token);
        } finally {
            System.setOut(console);
        }
        // peek leaves the intent queued, so the next line can take it and inspect it.
        waitFor("the reset screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent reset = shadowOf(activity).getNextStartedActivity();
        assertEquals(TokenPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("a@x.com", reset.getStringExtra("email"));

        TokenPasswordActivity tokenActivity = Robolectric.buildActivity(TokenPasswordActivity.class, reset).setup().get();
        EditText password = (EditText) tokenActivity.findViewById(R.id.password);
        tokenActivity.findViewById(R.id.btn_reset).performClick();
        // The empty field is caught by the screen itself, so the error is already set straight
        // after the click, with no wait.
        assertEquals("Password can not be empty", String.valueOf(password.getError()));
        password.setText("new22");
        ((EditText) tokenActivity.findViewById(R.id.retype_password)).setText("new2");
        tokenActivity.findViewById(R.id.btn_reset).performClick();
        waitFor("the mismatch refusal", () -> shows(tokenActivity, "Please Enter the same password"));
        ((EditText) tokenActivity.findViewById(R.id.retype_password)).setText("new22");
        tokenActivity.findViewById(R.id.btn_reset).performClick();
        waitFor("the reset", tokenActivity::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // Logging in through the API with new22 shows that the server, not just the screen, holds
        // the new password.
        assertTrue(api("app=user_login&user_email=a@x.com&user_pass=new22").contains("\"OK\""));
    }
}
