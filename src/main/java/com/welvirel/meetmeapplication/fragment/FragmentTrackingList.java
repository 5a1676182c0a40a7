/*
 * Shows the user's tracks as one list in two sections, meet-on tracks and then individual tracks,
 * loaded from the tracking web API; each row can be opened on a map or deleted. onCreateView
 * builds the adapter, shows a blocking progress dialog and starts the meet-on request. That
 * request's callback adds the individual header and starts the individual request, whose callback
 * dismisses the dialog and attaches the adapter to the list view. The two requests run one after
 * the other, and every row goes into the one shared adapter. A deleted row leaves the list only
 * when the server answers with status OK.
 */
package com.welvirel.meetmeapplication.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.adapter.SavedMeetOnPlaceList;
import com.welvirel.meetmeapplication.adapter.TrackingListAdapter;
import com.welvirel.meetmeapplication.app.MyApplication;
import com.welvirel.meetmeapplication.model.TrackModel;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the platform Fragment, so getActivity returns null once the fragment is detached, which
 * the loading callbacks check before touching the screen.
 */
public class FragmentTrackingList extends Fragment {

    ListView listViewTracking;
    ArrayList<TrackModel> trackModelArrayList;
    /**
     * The single adapter that both loading callbacks append to, that the list view shows, and that
     * delete callbacks remove rows from.
     */
    private TrackingListAdapter trackingListAdapter;
    private ProgressDialog progressDialog;
    SavedMeetOnPlaceList adapter;
    /**
     * Read once in onCreateView; both URLs embed the same user id under different query keys.
     */
    private String userId, individualTrackingUrl, meetOnTrackingUrl;

    public FragmentTrackingList() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_track_list_premium, container, false);

        userId = new SharedPreferenceUtility(getActivity()).getUserId();
        // The id is appended raw, so with a user id of 42 the query ends in user_id=42, and the
        // meet-on URL below ends in m_members_id=42.
        individualTrackingUrl = "http://tracker-api.example/api/api.php?app=get_user_location&user_id=" + userId;
        meetOnTrackingUrl = "http://tracker-api.example/api/api.php?app=fetch_meeton_data&m_members_id=" + userId;

        trackModelArrayList = new ArrayList<>();
        // Wraps the base getView so that each built row can get a delete handler bound to its own
        // position.
        trackingListAdapter = new TrackingListAdapter(getActivity()) {
            @Override
            public View getView(final int position, View convertView, ViewGroup paren) {
                View view = super.getView(position, convertView, paren);
                // Only rows of view type 0 look up the delete icon; rows of any other type are
                // returned exactly as the base adapter built them.
                if (trackingListAdapter.getItemViewType(position) == 0) {
                    ImageView imgDeleteTrack = (ImageView) view.findViewById(R.id.delete_image_track);
                    // A new listener is set on every getView call, so a recycled row view deletes
                    // the position it now shows, not the one it was first built for.
                    imgDeleteTrack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The name is logged before the dialog opens; a row with a null name
                            // throws here and the dialog is not shown.
                            Log.e("data",trackingListAdapter.getItem(position).getTrackUserName());
                            dialogDelete(position);
                        }
                    });
                }
                return view;
            }
        };

        // Not cancelable, so the user stays on this screen until the individual-track callback
        // dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading) + "...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // GET MEET ON TRACKING API
        getMeetOnTracks(meetOnTrackingUrl);

        listViewTracking = (ListView) rootView.findViewById(R.id.list_meeting_description);

        /* setting header for specific section */
        TrackModel trackModel = new TrackModel();
        // The meet-on header is added only after the request has started. It comes before the
        // meet-on rows only if the answer is handled after this method returns.
        trackModel.setTrackUserName(getActivity().getResources().getString(R.string.meet_on)+" "+getActivity().getResources().getString(R.string.track));
        trackingListAdapter.addSectionHeaderItem(trackModel);

        listViewTracking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Rows whose name equals either literal, ignoring case, are treated as headers
                    // and ignore taps; any other row opens the map.
                    if (!trackingListAdapter.getItem(position).getTrackUserName().equalsIgnoreCase("Meet On Tracks") && !trackingListAdapter.getItem(position).getTrackUserName().equalsIgnoreCase("Individual Tracks")) {
                        Log.e("TEST USER NAME", trackingListAdapter.getItem(position).getTrackUserName());
                        // "MeetOn" is the map type getMeetOnTracks gives its rows. Any other type,
                        // such as the "Track" that individual rows carry, takes the individual
                        // branch.
                        if (trackingListAdapter.getItem(position).getTrackMapType().equals("MeetOn")) {
                            MyApplication.getInstance().trackEvent("Tracking Friends", "Meet On Tracking", "Meet On Track Event");
                            Fragment fragment=new FragmentTrackMap();
                            Bundle bundle=new Bundle();
                            // FragmentTrackMap gets the place unique id and the coordinates,
                            // passed as the strings the server sent; the individual branch sends
                            // only the tracked user's id.
                            bundle.putBoolean("isIndividual",false);
                            bundle.putString("uniqId", trackingListAdapter.getItem(position).getTrackMeetPlaceUniqueId());
                            bundle.putString("latit", trackingListAdapter.getItem(position).getTrackLocLat());
                            bundle.putString("lotit", trackingListAdapter.getItem(position).getTrackLocLong());
                            fragment.setArguments(bundle);
                            new MainActivity().replaceFragment(fragment, getFragmentManager());
                        } else {
                            MyApplication.getInstance().trackEvent("Tracking Friends", "Individual Tracking", "Individual Track Event");
                            Fragment fragment=new FragmentTrackMap();
                            Bundle bundle=new Bundle();
                            bundle.putString("reqUserId", trackingListAdapter.getItem(position).getTrackLocUserId());
                            bundle.putBoolean("isIndividual",true);
                            fragment.setArguments(bundle);
                            new MainActivity().replaceFragment(fragment, getFragmentManager());
                        }
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        });
        return rootView;
    }

    /**
     * Calling get services api of ALL MEET-ON TRACKS
     * @param url : fetch_meeton_data
     */
    private void getMeetOnTracks(String url) {
        WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String s) {
                // An answer that comes after the screen has gone has nowhere to show.
                if (getActivity() == null) {
                    return;
                }
                Log.e("Meet On Track Resp", s);
                try {
                    // A literal "null" answer means no meet-on rows; parsing is skipped, but the
                    // chain still goes on to the individual request.
                    if (!s.equals("null")) {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getString throws when a key is missing, which ends the loop: rows
                            // added before the bad entry stay, and later entries are dropped.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String trackMapType = "MeetOn";
                            String meetId = jsonObject.getString("m_id");
                            // The shown name is the place name with a prefix, so a place "Park" is
                            // listed as "Meet On Park". The place name is also stored on its own
                            // below.
                            String userName = "Meet On "+jsonObject.getString("m_place_name");
                            // The server's image path is appended to the API base, so "/u/a.png"
                            // becomes the base followed by /u/a.png.
                            String userImage = "http://tracker-api.example/api" + jsonObject.getString("user_image");
                            String placeName = jsonObject.getString("m_place_name");
                            String placeUniqueId = jsonObject.getString("m_place_unique_id");
                            String memberHostId = jsonObject.getString("m_member_host_id");
                            String memberId = jsonObject.getString("m_members_id");
                            String userLocLat = jsonObject.getString("m_lat");
                            String userLocLong = jsonObject.getString("m_long");
                            String userTrackStatus = jsonObject.getString("m_status");
                            String userTrackType = jsonObject.getString("m_type");

                            TrackModel trackModel = new TrackModel();
                            trackModel.setTrackMapType(trackMapType);
                            trackModel.setTrackMeetId(meetId);
                            trackModel.setTrackUserName(userName);
                            trackModel.setTrackUserImage(userImage);
                            trackModel.setTrackMeetPlace(placeName);
                            trackModel.setTrackMeetPlaceUniqueId(placeUniqueId);
                            trackModel.setTrackMeetMemberHostId(memberHostId);
                            trackModel.setTrackMeetMemberId(memberId);
                            trackModel.setTrackLocLat(userLocLat);
                            trackModel.setTrackLocLong(userLocLong);
                            trackModel.setTrackStatus(userTrackStatus);
                            trackModel.setTrackType(userTrackType);
                            // Rows are appended in the order the server sent them, after the
                            // meet-on header.
                            trackingListAdapter.addItem(trackModel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An answer that is not a list still goes on to the individual tracks.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This header comes after every meet-on row parsed above, so the
                        // individual rows added next sit beneath it.
                        TrackModel trackModel = new TrackModel();
                        trackModel.setTrackUserName(getActivity().getResources().getString(R.string.individual)+" "+getActivity().getResources().getString(R.string.track));
                        trackingListAdapter.addSectionHeaderItem(trackModel);

                        // GET INDIVIDUAL TRACKING API
                        getIndividualTracks(individualTrackingUrl);
                    }
                });
            }
        };
        webServiceHandler.getMeetOnRequest(url);
    }

    /**
     * Calling get services api of INDIVIDUAL TRACKS
     * @param url : get_user_location
     */
    private void getIndividualTracks(String url) {
        WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String s) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("Individual Track Resp", s);
                try {
                    // Same rule as the meet-on answer: a "null" answer adds no rows but still ends
                    // the loading below.
                    if (!s.equals("null")) {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // "Track" is the value dialogDelete tests to choose the
                            // cancel-tracking endpoint for this row.
                            String trackMapType = "Track";
                            String userName = jsonObject.getString("user_name");
                            String userImage = "http://tracker-api.example/api" + jsonObject.getString("user_image");
                            String userLocLat = jsonObject.getString("loc_lat");
                            String userLocLong = jsonObject.getString("loc_long");
                            String userTrackStatus = jsonObject.getString("loc_status");
                            // This id becomes reqUserId when the row is opened on the map, and the
                            // id sent to the cancel endpoint when it is deleted.
                            String userLocId = jsonObject.getString("loc_user_id");
                            String userTrackType = jsonObject.getString("track_type");

                            TrackModel trackModel = new TrackModel();
                            trackModel.setTrackMapType(trackMapType);
                            trackModel.setTrackUserName(userName);
                            trackModel.setTrackUserImage(userImage);
                            trackModel.setTrackLocLat(userLocLat);
                            trackModel.setTrackLocLong(userLocLong);
                            trackModel.setTrackStatus(userTrackStatus);
                            trackModel.setTrackLocUserId(userLocId);
                            trackModel.setTrackType(userTrackType);
                            trackingListAdapter.addItem(trackModel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list shows, and the dialog goes, whatever the answer was.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the last request whatever it returned, so the blocking dialog
                        // is always closed once both answers have been handled.
                        progressDialog.dismiss();
                        setAdapter(trackModelArrayList);
                    }
                });
            }
        };
        webServiceHandler.getMeetOnRequest(url);
    }

    /**
     * Attaches the shared adapter to the list view. Until this runs, after both requests, the list
     * shows nothing even though rows are already in the adapter.
     */
    private void setAdapter(ArrayList<TrackModel> trackModelArrayList) {
        /* Setting adapter on ListView */
        listViewTracking.setAdapter(trackingListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle(getActivity().getResources().getString(R.string.track));
        MyApplication.getInstance().trackScreenView("Tracking List Screen");
    }

    /**
     * position is the adapter position captured in getView, headers included, and is used only to
     * read the row at confirm time.
     */
    private void dialogDelete(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_layout);
        TextView tvDialogNo = (TextView) dialog.findViewById(R.id.dialog_textView_no);
        TextView tvDialogYes = (TextView) dialog.findViewById(R.id.dialog_textView_yes);
        TextView tvmessage = (TextView) dialog.findViewById(R.id.tv_set_message);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the window's current attributes and then changes only size and gravity, so the
        // dialog spans the screen width and is as tall as its content.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvmessage.setText("Delete this Location");
        tvDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Rows typed "Track" cancel a tracking link by the tracked user's id; every other
                // row, meet-on rows included, removes a meet-on entry by place unique id.
                if(trackingListAdapter.getItem(position).getTrackMapType().equals("Track")){
                    String userId = new SharedPreferenceUtility(getActivity()).getUserId();
                    String reqUserId = trackingListAdapter.getItem(position).getTrackLocUserId();
                    // The tracked user's id goes first, as userLocId, and the current user's id
                    // second.
                    callCancelTrackApi(reqUserId, userId ,position);
                }
                else{
                    String userId = new SharedPreferenceUtility(getActivity()).getUserId();
                    String mPlaceUniqueId=trackingListAdapter.getItem(position).getTrackMeetPlaceUniqueId();
                    removeMeetOnNotification(userId,mPlaceUniqueId,position);
                }
            }
        });
        dialog.show();
    }

    /**
     * Calling delete services api of MEET ON NOTIFICATION
     * @param userId
     * @param mPlaceUniqueId
     */
    private void removeMeetOnNotification(String userId,String mPlaceUniqueId,final int position) {
        // The row is found again when the answer comes, as rows above it may have gone meanwhile.
        final TrackModel item = trackingListAdapter.getItem(position);
        WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String s) {
                Log.e("Meet on remove resp", s);
                try {
                    // An answer that is not a JSON object throws and is only logged, so the row
                    // stays in the list.
                    JSONObject object = new JSONObject(s);
                    // optString yields an empty string when "status" is missing, so only an exact
                    // "OK" removes the row.
                    if (object.optString("status").equals("OK")) {
                        trackingListAdapter.remove(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        webServiceHandler.removeMeetOnNotification(userId, mPlaceUniqueId);
    }

    /* Cancel Tracking API */
    private void callCancelTrackApi(String userLocId,final String userId,final int position) {
        // Like the meet-on removal, this keeps the row object, not its index, so the row removed
        // is the one confirmed even if positions shift before the answer arrives.
        final TrackModel item = trackingListAdapter.getItem(position);
        WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String s) {
                Log.e("change_track_status", s);
                try {
                    JSONObject object = new JSONObject(s);
                    // Any status other than exactly "OK", including a missing one, leaves the row
                    // in place.
                    if (object.optString("status").equals("OK")) {
                        trackingListAdapter.remove(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The endpoint gets the current user's id first and the tracked user's id second, the
        // reverse of this method's parameter order.
        webServiceHandler.setChangeTrackStatus(userId, userLocId);
    }


}
