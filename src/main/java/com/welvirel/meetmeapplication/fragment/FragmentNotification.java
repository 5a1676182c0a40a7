/*
 * Builds the notification list from two server calls made one after the other: track requests
 * first, then, inside that callback, Meet On invitations, so both sets are in received before
 * showNotifications runs. Each entry becomes a NotificationModel whose key joins its type, the
 * other user's id, the place id and the status. showNotifications reconciles the notifications
 * table with these keys: stored rows still matched are kept, the others deleted, unmatched
 * received entries appended, and the list is then drawn from the table.
 */
package com.welvirel.meetmeapplication.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.adapter.NotificationAdapter;
import com.welvirel.meetmeapplication.app.MyApplication;
import com.welvirel.meetmeapplication.database.DataBaseHandler;
import com.welvirel.meetmeapplication.model.NotificationModel;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests made to the user: track requests, then Meet On invitations. The server's answers
 * are kept in the notifications table, which the list shows.
 */
public class FragmentNotification extends Fragment {

    /**
     * Kept as fields so the nested callbacks and addRequests can reach them.
     */
    private ListView listView;
    private String userId;
    /**
     * Collects the entries of both answers across the two callbacks.
     */
    private final ArrayList<NotificationModel> received = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        userId = new SharedPreferenceUtility(getActivity()).getUserId();

        WebServiceHandler trackHandler = new WebServiceHandler(getActivity());
        trackHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String response) {
                // The Meet On request is sent only after the track answer is parsed, which keeps
                // track entries ahead of invitations in received.
                addRequests(response, "Track");
                WebServiceHandler meetOnHandler = new WebServiceHandler(getActivity());
                meetOnHandler.webServiceListener = new WebServiceListener() {
                    @Override
                    public void onRequestCompleted(String response) {
                        addRequests(response, "MeetOn");
                        // Runs only once both answers have been added.
                        showNotifications();
                    }
                };
                meetOnHandler.getMeetOnNotification(userId);
            }
        };
        trackHandler.getTrackNotification(userId);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle(getActivity().getResources().getString(R.string.notifications));
        MyApplication.getInstance().trackScreenView("Notification Screen");
    }

    /** Adds each entry of a send_data_to_ios ("Track") or meet_on_data ("MeetOn") answer. */
    private void addRequests(String response, String type) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                NotificationModel model = new NotificationModel();
                String name = jsonObject.getString("user_f_name");
                model.setUserFname(name);
                model.setUserImage("http://backend.example/api/" + jsonObject.getString("user_image"));
                model.setNotificationType(type);
                // The current user is always the one asked.
                model.setTrackReqUserId(userId);
                // For a track request the other user's id fills userId, trackUserId and
                // trackOrMemberId; for an invitation the host's id fills the first two and
                // memberHostId, while trackOrMemberId is the current user.
                if (type.equals("Track")) {
                    model.setUserId(jsonObject.getString("track_user_id"));
                    model.setTrackUserId(jsonObject.getString("track_user_id"));
                    model.setTrackOrMemberId(jsonObject.getString("track_user_id"));
                    model.setNotificationStatus(jsonObject.getString("track_status"));
                    // A track_status of "1" gives the is-tracking message; any other value gives
                    // the request message.
                    model.setUserReqMessage(model.getNotificationStatus().equals("1")
                            ? name + " Is Tracking Your Location" : name + " wants to track your location");
                } else {
                    // Invitations also set the place unique id, which track entries never set.
                    model.setUserId(jsonObject.getString("m_member_host_id"));
                    model.setTrackUserId(jsonObject.getString("m_member_host_id"));
                    model.setMemberHostId(jsonObject.getString("m_member_host_id"));
                    model.setTrackOrMemberId(userId);
                    model.setPlaceUniqueId(jsonObject.getString("m_place_unique_id"));
                    model.setNotificationStatus(jsonObject.getString("m_status"));
                    model.setUserReqMessage(name + " invites you to Meet On at " + jsonObject.getString("m_place_name"));
                }
                received.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the stored requests that the server no longer lists as they are, stores the new ones
     * and shows the table, so each row has the server's status.
     */
    private void showNotifications() {
        DataBaseHandler dataBaseHandler = new DataBaseHandler(getActivity());
        ArrayList<NotificationModel> list = new ArrayList<>();
        ArrayList<String> receivedKeys = new ArrayList<>();
        // The received keys are built once and looked up for every stored row.
        for (NotificationModel model : received) {
            receivedKeys.add(key(model));
        }
        ArrayList<String> storedKeys = new ArrayList<>();
        // A stored row whose key is not received is deleted by its notification id; a matched row
        // stays in list, in table order, and its key is noted.
        for (NotificationModel model : dataBaseHandler.getNotifications()) {
            if (receivedKeys.contains(key(model))) {
                list.add(model);
                storedKeys.add(key(model));
            } else {
                dataBaseHandler.deleteNotification(model.getNotificationId());
            }
        }
        // Entries before this index were already in the table; the ones appended after it are new.
        int stored = list.size();
        for (NotificationModel model : received) {
            // Example: a stored Track,5,P,0 row and a received Track,5,P,1 entry have different
            // keys, so the stored row is deleted and the received one added; a status change
            // replaces the row.
            if (!storedKeys.contains(key(model))) {
                list.add(model);
            }
        }
        // The whole list is passed with the index where the new entries start and the list's size.
        dataBaseHandler.insertNotifications(list, stored, list.size());
        // The adapter gets the table read back after the insert, not list.
        listView.setAdapter(new NotificationAdapter(getActivity(), R.layout.fragment_notification_list_item, dataBaseHandler.getNotifications()));
    }

    private static String key(NotificationModel model) {
        // Example: an invitation from host 12 for place P with status 0 gives "MeetOn,12,P,0".
        return model.getNotificationType() + "," + model.getTrackUserId() + "," + model.getPlaceUniqueId() + "," + model.getNotificationStatus();
    }
}
