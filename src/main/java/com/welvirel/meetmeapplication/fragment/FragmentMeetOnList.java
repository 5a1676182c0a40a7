/*
 * Lists the friends with a checkbox each and, on send, invites the host and every ticked friend to
 * a Meet On at the place given in the arguments. The friends come from the answer
 * FragmentMyContact.loadFriends stores in the preferences; only when none is stored is the list
 * fetched anew. The users field is shared by the adapter and the send handler, so the handler
 * reads isChecked from the same Users objects the rows show. A reply with status "OK" pops this
 * screen off the back stack.
 */
package com.welvirel.meetmeapplication.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.adapter.ContactAdapter;
import com.welvirel.meetmeapplication.model.Users;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invites the ticked friends to Meet On at the place given in the arguments "latit", "lotit" and
 * "address".
 */
public class FragmentMeetOnList extends Fragment {

    /**
     * Starts empty, so a press before the friends arrive finds nothing ticked and shows the
     * select-friend message.
     */
    private ArrayList<Users> users = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_meet_on_list, container, false);
        final ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        final Bundle bundle = getArguments();
        final String userId = new SharedPreferenceUtility(getActivity()).getUserId();

        WebServiceListener showFriends = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String response) {
                users = FragmentMyContact.toUsers(response);
                listView.setAdapter(new ContactAdapter(getActivity(), R.layout.list_contact, users));
            }
        };
        // A stored answer equal to "null" means nothing is cached, so the network path runs;
        // otherwise the listener is called right away with the cached answer, before the view is
        // returned.
        String contactResponse = new SharedPreferenceUtility(getActivity()).getContactResponse();
        if (contactResponse.equals("null")) {
            FragmentMyContact.loadFriends(getActivity(), showFriends);
        } else {
            showFriends.onRequestCompleted(contactResponse);
        }

        Button btnSend = (Button) rootView.findViewById(R.id.btn_meet_on_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host's id goes first, then the ticked friends'.
                String membersIds = userId;
                // Example: host 7 with friends 12 and 30 ticked gives "7,12,30".
                for (Users user : users) {
                    if (user.isChecked()) {
                        membersIds += "," + user.getUser_id();
                    }
                }
                // The string equals the host's id only when nothing was appended, that is, when no
                // friend is ticked.
                if (membersIds.equals(userId)) {
                    GeneralUtilities.showSnackbar(Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.select_friend), Snackbar.LENGTH_LONG));
                    return;
                }
                WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
                webServiceHandler.webServiceListener = new WebServiceListener() {
                    @Override
                    public void onRequestCompleted(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's message is shown whatever the status; only "OK" also
                            // closes the screen.
                            GeneralUtilities.showSnackbar(Snackbar.make(getActivity().findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG));
                            if (jsonObject.getString("status").equals("OK")) {
                                getFragmentManager().popBackStack();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The arguments must hold latit, lotit and address; a missing key gives null from
                // getString, and that null is passed on as it is.
                webServiceHandler.getMeetOn(membersIds, bundle.getString("latit"), bundle.getString("lotit"), bundle.getString("address"));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle(getActivity().getResources().getString(R.string.meet_on));
    }
}
