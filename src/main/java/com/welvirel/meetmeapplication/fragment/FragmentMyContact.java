/*
 * Shows the user's friends through UserListAdapter and provides two package helpers that
 * FragmentMeetOnList also uses. loadFriends fetches the user list and stores the raw answer in the
 * preferences before handing it to the caller's listener; toUsers parses such an answer into
 * Users. The stored copy is what lets the Meet On list skip its own fetch, and each creation of
 * this view fetches again and refreshes it.
 */
package com.welvirel.meetmeapplication.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.adapter.UserListAdapter;
import com.welvirel.meetmeapplication.app.MyApplication;
import com.welvirel.meetmeapplication.model.Users;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's friends, each with a button that asks to track that friend.
 */
public class FragmentMyContact extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        final ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        // The list stays empty until the answer arrives, because the adapter is only set inside
        // the listener.
        loadFriends(getActivity(), new WebServiceListener() {
            @Override
            public void onRequestCompleted(String response) {
                listView.setAdapter(new UserListAdapter(getActivity(), R.layout.list_contact, toUsers(response)));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle(getActivity().getResources().getString(R.string.friends));
        MyApplication.getInstance().trackScreenView("Friends Screen");
    }

    /**
     * Fetches the other users, keeps the answer for the Meet On list and hands it to listener.
     */
    static void loadFriends(Context context, final WebServiceListener listener) {
        final SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(context);
        WebServiceHandler webServiceHandler = new WebServiceHandler(context);
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String response) {
                // The answer is stored before it is handed on, so the caller and later readers of
                // the preferences see the same text, whether or not it parses as a list.
                sharedPreferenceUtility.setContactResponse(response);
                listener.onRequestCompleted(response);
            }
        };
        // The request carries the current user's id as its user_id parameter.
        webServiceHandler.getMeetOnRequest("http://backend.example/api/api.php?app=fetch_users&user_id=" + sharedPreferenceUtility.getUserId());
    }

    /**
     * Turns the friends answer into Users; an answer that is not a list gives none.
     */
    static ArrayList<Users> toUsers(String response) {
        ArrayList<Users> users = new ArrayList<>();
        try {
            // An answer that is not a JSON array throws here and gives an empty list; a bad entry
            // stops the loop but keeps the users parsed before it. Example: three entries with the
            // second missing user_l_name returns one user.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Users user = new Users();
                user.setUser_id(jsonObject.getString("user_id"));
                user.setUser_fname(jsonObject.getString("user_f_name"));
                user.setUser_lname(jsonObject.getString("user_l_name"));
                // The server gives a relative image path, so the API base is prefixed to give
                // Picasso a full address.
                user.setUser_image("http://backend.example/api/" + jsonObject.getString("user_image"));
                users.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }
}
