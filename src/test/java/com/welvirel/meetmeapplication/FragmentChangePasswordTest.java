package com.welvirel.meetmeapplication;

import android.view.View;
import android.widget.EditText;

import com.welvirel.meetmeapplication.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentChangePasswordTest extends AppTestSupport {

    private static String login(String password) {
        try {
            return new JSONObject(api("app=user_login&user_email=a@x.com&user_pass=" + password)).getString("status");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a snackbar waits behind the one on screen. */
    private static boolean snackbarWaiting() throws Exception {
        // Uses reflection on the support library's manager. If no snackbar has been shown yet, its
        // instance is null and reading mNextSnackbar from it throws.
        Class<?> manager = Class.forName("android.support.design.widget.SnackbarManager");
        Field instance = manager.getDeclaredField("sSnackbarManager");
        Field next = manager.getDeclaredField("mNextSnackbar");
        instance.setAccessible(true);
        next.setAccessible(true);
        return next.get(instance.get(null)) != null;
    }

    private static void change(View root, String oldPassword, String newPassword) {
        ((EditText) root.findViewById(R.id.password)).setText(oldPassword); // no view holds the focus
        ((EditText) root.findViewById(R.id.retype_password)).setText(newPassword);
        root.findViewById(R.id.btn_reset).performClick();
    }

    @Test
    public void onlyTheRightOldPasswordChangesIt() throws Exception {
        loginAs("a@x.com", "pass1", "Asha");
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_change_password);
        shadowOf(getMainLooper()).idle();
        View root = activity.findViewById(R.id.container);

        // The refused change must send nothing to the server, which the pass3 login at the end
        // confirms.
        change(root, "wrong", "pass3");
        waitFor("the refusal", () -> shows(activity, "Password doesn't match"));

        change(root, "pass1", "pass2");
        // The answer's message waits behind the refusal, in a queue that holds it only weakly: run
        // the main looper a task at a time until it waits there, then collect garbage.
        long end = System.currentTimeMillis() + 30000;
        while (!snackbarWaiting()) {
            assertTrue("timed out waiting for the answer", System.currentTimeMillis() < end);
            // An idle looper means the answer is still in background work, so the loop sleeps
            // instead of running tasks.
            if (shadowOf(getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(getMainLooper()).runOneTask();
            }
        }
        System.gc();
        // The success message must still appear after the collection.
        waitFor("the success message", () -> shows(activity, "Password Updated"));
        assertEquals("OK", login("pass2"));
        assertEquals("FAIL", login("pass1"));
        assertEquals("FAIL", login("pass3")); // requests run in order: the refused one sent nothing
        assertEquals("pass2", prefs.getPassword());
    }

    @Test
    public void anAnswerAfterTheScreenHasGoneStillKeepsTheNewPassword() throws Exception {
        loginAs("a@x.com", "pass1", "Asha");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_change_password);
        shadowOf(getMainLooper()).idle();

        // Background tasks wait at the gate until the lambda ends, so the activity is destroyed
        // before the request is even sent.
        withBackgroundWorkHeld(() -> {
            change(controller.get().findViewById(R.id.container), "pass1", "pass2");
            controller.pause().stop().destroy(); // a rotation, say, before the answer comes
        });
        // Releases the request and runs whatever it hands the main looper, with no screen left to
        // receive it.
        finishBackgroundWork();
        assertEquals("pass2", prefs.getPassword());
        assertEquals("OK", login("pass2"));
    }
}
