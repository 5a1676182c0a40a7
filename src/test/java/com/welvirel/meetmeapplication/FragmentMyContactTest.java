/*
 * Opens the friends screen from the home screen and checks that it lists a second registered user
 * and keeps the server's answer in the preferences. Pressing send on that row must create a
 * request from A to B on the server, after which an invite dialog names B.
 */
package com.welvirel.meetmeapplication;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.welvirel.meetmeapplication.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FragmentMyContactTest extends AppTestSupport {

    @Test
    public void sendingAsksToTrackTheFriendAndNamesThem() throws Exception {
        String a = loginAs("a@x.com", "pass1", "Asha");
        String b = register("b@x.com", "pass2", "Bala");
        MainActivity activity = startMain();
        activity.findViewById(R.id.ripple_invite_friend).performClick();
        waitFor("the friends", () -> shows(activity, "Bala Test"));
        assertEquals("Friends", activity.getSupportActionBar().getTitle());
        assertTrue(prefs.getContactResponse().contains("\"user_id\":\"" + b + "\""));

        View row = ((ListView) activity.findViewById(R.id.list_view)).getChildAt(0);
        // A friend's row shows the send button, with the check button hidden.
        assertEquals(View.GONE, row.findViewById(R.id.btn_check).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_send).getVisibility());
        row.findViewById(R.id.btn_send).performClick();
        // The server must then list exactly one request for B, sent by A.
        waitFor("the request", () -> apiList("app=send_data_to_ios&track_request_id=" + b).length() == 1);
        JSONObject request = apiList("app=send_data_to_ios&track_request_id=" + b).getJSONObject(0);
        assertEquals(a, request.getString("track_user_id"));
        assertEquals("0", request.getString("track_status"));
        // The dialog may show after the request is stored, so the wait looks for its user name
        // view.
        waitFor("the invite dialog", () -> latestDialog().findViewById(R.id.text_dialog_user) != null);
        Dialog invite = latestDialog();
        assertEquals("Bala Test", text(invite.getWindow().getDecorView(), R.id.text_dialog_user));
    }
}
