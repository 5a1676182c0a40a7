/*
 * Binds each friend to a list_contact row showing the full name, a picture loaded by Picasso and a
 * send button. Tapping send posts a track request from the current user to that friend. On status
 * "OK" the friend's full name is written to frndName and DialogClass's simple dialog opens; any
 * other status shows the server's message in a snackbar on the hosting activity.
 */
package com.welvirel.meetmeapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.model.Users;
import com.welvirel.meetmeapplication.utilites.DialogClass;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows friends as list_contact rows with the send button instead of the checkbox. Send asks to
 * track that friend.
 */
public class UserListAdapter extends ArrayAdapter<Users> {

    /** The friend last asked, shown by DialogClass.dialogSimple. */
    public static String frndName;
    /**
     * Must be an Activity, because the error snackbar casts it to find the content view.
     */
    private Context context;
    private LayoutInflater vi;

    public UserListAdapter(Context context, int resource, ArrayList<Users> objects) {
        super(context, resource, objects);
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The button visibility is set only when a row is first inflated; recycled rows keep
            // it because every row of this adapter has the same setup.
            convertView = vi.inflate(R.layout.list_contact, null);
            convertView.findViewById(R.id.btn_check).setVisibility(View.GONE);
            convertView.findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
        }
        final Users user = getItem(position);
        TextView userName = (TextView) convertView.findViewById(R.id.txt_name);
        userName.setText(user.getUser_fname() + " " + user.getUser_lname());
        // Picasso resizes the picture to 250 by 250 and fits it inside; a picture that fails to
        // load shows ic_landmark instead.
        Picasso.with(context)
                .load(user.getUser_image())
                .resize(250, 250).noFade()
                .centerInside().error(R.drawable.ic_landmark)
                .into((ImageView) convertView.findViewById(R.id.image_meet_on_friend));

        // The listener is replaced on every bind, so a recycled row sends the request for the user
        // now at its position, not the one it first showed.
        convertView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTrackRequest(user);
            }
        });
        return convertView;
    }

    private void sendTrackRequest(final Users user) {
        WebServiceHandler webServiceHandler = new WebServiceHandler(context);
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("OK")) {
                        // frndName is set before dialogSimple is called so the dialog can read
                        // this friend's name.
                        frndName = user.getUser_fname() + " " + user.getUser_lname();
                        DialogClass.dialogSimple(context);
                    } else {
                        GeneralUtilities.showSnackbar(Snackbar.make(((Activity) context).findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The requesting user's id goes first, the friend's id second.
        webServiceHandler.getTrack(new SharedPreferenceUtility(context).getUserId(), user.getUser_id());
    }
}
