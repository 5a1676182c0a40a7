/*
 * Fetches the current user's saved places and shows them through SaveLocationAdapter. The answer
 * is parsed into UserDataModel objects, and the adapter built from them is kept in the static
 * field so SaveLocationAdapter can refresh the list later. In the shown code the meetOnButton
 * argument changes only the title.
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
import com.welvirel.meetmeapplication.adapter.SaveLocationAdapter;
import com.welvirel.meetmeapplication.model.UserDataModel;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's saved places from the server. Opened with "meetOnButton" true, it is the list to
 * pick a Meet On place from.
 */
public class FragmentMySavedLocation extends Fragment {

    /** SaveLocationAdapter refreshes the list through this after a rename. */
    public static SaveLocationAdapter adapter;
    /**
     * False when the fragment was opened without arguments.
     */
    private boolean meetOnButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        final ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        meetOnButton = getArguments() != null && getArguments().getBoolean("meetOnButton");

        WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String response) {
                // An answer that is not a list, or a bad entry, ends parsing in the catch; the
                // adapter is still built from the places read so far, so the list shows those or
                // none.
                ArrayList<UserDataModel> places = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        UserDataModel place = new UserDataModel();
                        // The place id is read as an int, so a non-numeric value throws and ends
                        // parsing at that entry.
                        place.setPlaceId(jsonObject.getInt("place_id"));
                        place.setAddress(jsonObject.getString("place_name"));
                        place.setLatitude(jsonObject.getString("place_lat"));
                        place.setLongitude(jsonObject.getString("place_long"));
                        places.add(place);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The static adapter is replaced on every answer, so it always refers to the list
                // shown last.
                adapter = new SaveLocationAdapter(getActivity(), R.layout.list_save_inflate, places);
                listView.setAdapter(adapter);
            }
        };
        webServiceHandler.getAllSaveLocation(new SharedPreferenceUtility(getActivity()).getUserId());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the title comes back when this screen returns from the back stack.
        int title = meetOnButton ? R.string.meet_on : R.string.my_saved_places;
        ((MainActivity) getActivity()).setActionBarTitle(getActivity().getResources().getString(title));
    }
}
