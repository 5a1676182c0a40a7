/*
 * Shows a map and a distance list for people being tracked, refreshed by polling a web endpoint.
 * The fragment's arguments choose the request: meeting members for a place id, or one tracking
 * request for the stored user. The first poll runs 5 seconds after the view is made and then every
 * 35 seconds, until onDestroyView clears the handler. Each answer is parsed into DistanceDataModel
 * rows kept in distanceArrayList across polls: the first poll fills it, and later polls update
 * rows matched by id or append new ones. Markers are redrawn on the cleared map, and the list
 * adapter is rebuilt or notified depending on whether the row count has changed since the first
 * poll.
 */
package com.welvirel.meetmeapplication.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.adapter.DistanceTrackingAdapter;
import com.welvirel.meetmeapplication.app.MyApplication;
import com.welvirel.meetmeapplication.model.DistanceDataModel;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTrackMap extends Fragment implements OnMapReadyCallback{

    /**
     * Replaced by the map handed to onMapReady; the polls, the map-type buttons and the list's
     * image clicks all need it to be set by then.
     */
    private GoogleMap mMap;
    ListView distanceListView;
    View rootView;
    TextView textViewUpgrade;
    /**
     * Created in onCreateView with no Looper argument, so it is bound to the main thread and every
     * poll starts there.
     */
    public Handler handler = null;
    MarkerOptions marker;
    /**
     * Static, so each new onCreateView replaces it with a runnable that reposts itself on that
     * instance's handler.
     */
    public static Runnable runnable = null;
    DistanceTrackingAdapter adapter, distanceTrackingAdapter;
    Bundle bundle;
    public FragmentManager manager;
    /**
     * Greatest distance in kilometres from the last findMax call; it is the scale value passed to
     * the list adapter.
     */
    public double max;
    /**
     * Reference point that every distance is measured to: the coordinates from the arguments, or
     * the user's stored coordinates.
     */
    Double latitute,longitute;
    /**
     * Scratch coordinates for the answer row being handled; they are overwritten for each row.
     */
    Double locLat, locLong;
    /**
     * Set to the same list object as distanceList after each answer, not to a copy.
     */
    ArrayList<Float> distanceMax = new ArrayList<>();
    String userImage,userId,address,uniqId;
    /**
     * Number of polls started; it is only ever incremented, and 1 marks the first poll, which
     * builds the list from scratch. The field survives view re-creation.
     */
    int counter = 0;
    /**
     * Written by distance() as a side effect; the parsing code reads it straight after each
     * distance() call.
     */
    float distanceInMeters;
    /**
     * Raw distances in metres of the current answer's rows with a non-zero latitude, used only to
     * find the maximum.
     */
    ArrayList<Float> distanceList = new ArrayList<>();
    /**
     * Rows shown in the list. They persist across polls and are updated in place, so the adapter
     * sees later changes after a notify.
     */
    ArrayList<DistanceDataModel> distanceArrayList = new ArrayList<>();
    /**
     * Row count after the first poll; later polls compare against it to decide between rebuilding
     * and notifying the adapter.
     */
    int listSize = 1;
    String url;
    private boolean isPremiumVersion = false;
    InterstitialAd interstitial;
    private ProgressDialog progressDialog;
    String LATITUTE,LOTITUTE;
    SeekBar seekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_track_map_premium, container, false);

        // Non-cancelable, and dismissed only when a poll answer arrives, so the screen stays
        // blocked until the first response.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading) + "...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // try loading a MapFragment
        Fragment fragment = new MapFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace drops any fragment already in the map container, so each new view gets a fresh
        // MapFragment.
        ft.replace(R.id.map, fragment);
        ft.commit();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both branches make the same call; whatever getMap returns here is overwritten
                // when onMapReady runs.
                mMap = ((MapFragment) fragment).getMap();
            } else {
                mMap = ((MapFragment) fragment).getMap();
            }
            ((MapFragment) fragment).getMapAsync(this);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        // Ads are only set up for users without the premium flag.
        isPremiumVersion = new SharedPreferenceUtility(getActivity()).getPremiumVersion();
        if (!isPremiumVersion) {

            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
            requestNewInterstitial(interstitial);
            // As soon as an ad finishes loading, it is shown.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    displayInterstitial();
                }
            });
        }
        address = new SharedPreferenceUtility(getActivity()).getAddress();
        uniqId=new SharedPreferenceUtility(getActivity()).getUniqueId();
        boolean isIndividual;
        bundle = getArguments();
        // getArguments must not be null here; a missing "isIndividual" key reads as false and
        // takes the meeting path.
        isIndividual = bundle.getBoolean("isIndividual");

        // Meeting path: the reference point comes from the "latit" and "lotit" argument strings,
        // which must parse as doubles, and the place id goes into the URL.
        if(isIndividual == false) {
            latitute = Double.parseDouble(bundle.getString("latit"));
            longitute = Double.parseDouble(bundle.getString("lotit"));
            userId = bundle.getString("uniqId");
            url = "http://tracker.example/api/api.php?app=fetch_meeting_member&m_place_unique_id=" + userId;
            Log.e("final url",url);
        }
        else{
            // Individual path: the reference point is the user's stored position, and the URL
            // pairs the request id from the arguments with the stored user id.
            latitute = Double.parseDouble(new SharedPreferenceUtility(getActivity()).getLatit());
            longitute = Double.parseDouble(new SharedPreferenceUtility(getActivity()).getLongit());

            String userId = new SharedPreferenceUtility(getActivity()).getUserId();
            String reqUserId = bundle.getString("reqUserId");
            url = "http://tracker.example/api/api.php?app=send_track_data&track_request_id=" + reqUserId
                    + "&track_user_id=" + userId;
            Log.e("IndTrackUrl",url);
        }

        Log.e(",,,,,,,,,,,,,,,,,,,,,",""+latitute);
        Log.e(",,,,,,,,,,,,,,,,,,,,,",""+longitute);
        manager = getFragmentManager();

        distanceListView = (ListView) rootView.findViewById(R.id.list_distance_tracking);
        // Back on this screen, the new list shows the rows the polls keep up to date.
        distanceListView.setAdapter(adapter);
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                // poll the server every 35 sec
                webService();
                // Reposting from inside run keeps the chain going; each next poll is scheduled 35
                // seconds after the current one is sent, not after its answer.
                handler.postDelayed(runnable, 35000);
            }
        };
        // The first poll is delayed 5 seconds; by then mMap is expected to be set, because
        // webService clears the map before anything else.
        handler.postDelayed(runnable, 5000);

        RadioGroup radio_group_map = (RadioGroup) rootView.findViewById(R.id.radio_group_map);
        radio_group_map.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each button maps to one GoogleMap type; any other checked id leaves the type
                // unchanged.
                if(i == R.id.btn_map){
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                else if(i == R.id.btn_satellite){
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                else if(i == R.id.btn_hybrid){
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });
        return rootView;
    }

    /**
     * Starts an asynchronous load with a default request; the AdListener attached by the caller
     * fires when it completes.
     */
    private void requestNewInterstitial(InterstitialAd interstitial) {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Shows the ad only if it has finished loading; otherwise it does nothing.
     */
    public void displayInterstitial(){
        if (interstitial.isLoaded()){
            interstitial.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Polling ends with the screen's view; onCreateView starts it again on the way back.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setActionBarTitle(getActivity().getResources().getString(R.string.track));
        // Tracking Screen Analytics
        MyApplication.getInstance().trackScreenView("Tracking Screen");
    }

    /**
     * Runs one poll: it clears the map, sends the request, and handles the answer in the listener,
     * which rebuilds markers and list rows.
     */
    private void webService(){
        counter = counter+1;
        // Markers are cleared before the answer arrives. An answer of "null" therefore leaves the
        // map empty until the next poll.
        mMap.clear();
        Log.e("rrrrlllurl",url);
        WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
        // The listener is set before getMeetOnRequest is called at the end, so the answer has
        // somewhere to go.
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String response) {
                // An answer that comes after the activity has gone has nowhere to show.
                if (getActivity() == null) {
                    return;
                }
                // Dismissed on every answer; after the first, the dialog is already gone.
                progressDialog.dismiss();
                Log.e("MeetOnResponse", response);
                // The literal text "null" means there is nothing to show; rows, list and adapter
                // are left as they were.
                if (!response.equals("null")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // The greatest distance is taken over this answer alone.
                        distanceList.clear();
                        Log.e("ARRSIZE",""+jsonArray.length());
                        // Shared by both matching loops below; after a search it holds the
                        // matching index, or the list size if nothing matched.
                        int j = -1;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Log.e("jsonjsonjson", "" + jsonArray.length());
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Rows with "user_f_name" are meeting members; all other rows are
                            // tracked users, with different field names.
                            if (jsonObject.has("user_f_name")) {
                                // Only members whose m_status is "1" are handled; any other status
                                // is skipped entirely.
                                if (jsonObject.getString("m_status").equals("1")) {
                                    locLat = Double.parseDouble(jsonObject.getString("user_latitude"));
                                    locLong = Double.parseDouble(jsonObject.getString("user_longitude"));
                                    userImage = "http://tracker.example/api/" + jsonObject.getString("user_image");
                                    String userDistanceName = jsonObject.getString("user_f_name");
                                    String userDistanceLName = jsonObject.getString("user_l_name");

                                    DistanceDataModel distanceDataModel = new DistanceDataModel();
                                    distanceDataModel.setmPlaceUniqueId(jsonObject.getString("m_place_unique_id"));
                                    distanceDataModel.setDistanceUserName(userDistanceName);
                                    distanceDataModel.setDistanceUserImage(userImage);
                                    distanceDataModel.setDistanceUserLName(userDistanceLName);
                                    String lastTime = jsonObject.getString("m_time");
                                    // Turns the server's epoch-seconds timestamp into relative
                                    // text, as worked in calculateUpdation.
                                    String updateAgo = calculateUpdation(lastTime);
                                    distanceDataModel.setLastUpdated(updateAgo);
                                    // A random icon is drawn for every member row, but existing
                                    // rows keep their first colour below.
                                    int markerColor = randomMarkerColor();
                                    distanceDataModel.setMarkerColor(markerColor);
                                    distanceDataModel.setLocLat(locLat);
                                    distanceDataModel.setLocLong(locLong);
                                    distanceDataModel.setRequestType("MeetOn");
                                    distanceDataModel.setmPlaceHostId(jsonObject.getString("m_member_host_id"));
                                    distanceDataModel.setmPlaceMemberId(jsonObject.getString("m_members_id"));

                                    Log.e("listlistlist", distanceArrayList + "");
                                    Log.e("latlatlat", String.valueOf(locLat));
                                    Log.e("longilongi", String.valueOf(locLong));
                                    // Also sets distanceInMeters, which the distanceList.add below
                                    // reads.
                                    float distance = distance(locLat, locLong, latitute, longitute);
                                    Log.e("aavxxx", userDistanceName + "____" + distance);
                                    distanceDataModel.setDistance(distance);
                                    distanceDataModel.setTrackType(jsonObject.getString("m_type"));

                                    Log.e("lalalalalala", "" + locLat);
                                    Log.e("lalalalalala", "" + locLong);
                                    Log.e("lalalalalala", "" + latitute);
                                    Log.e("lalalalalala", "" + longitute);
                                    // Only the exact string "0" counts as no position; such a row
                                    // is built but neither listed nor marked, and its distance is
                                    // not counted.
                                    if (jsonObject.getString("user_latitude").equals("0")) {
                                        // do nothing
                                    }
                                    else {
                                        Log.e("latt", "" + locLat);
                                        distanceList.add(distanceInMeters);
                                        // A row whose image URL equals the stored image is left
                                        // out of the list and the map, though its distance is
                                        // already in distanceList.
                                        if (new SharedPreferenceUtility(getActivity()).getImage().equals(userImage)) {
                                            // do nothing
                                        } else {
                                            // The first poll appends every qualifying row without
                                            // looking for duplicates.
                                            if (counter == 1) {
                                                distanceArrayList.add(distanceDataModel);
                                            } else {
                                                locLat = Double.parseDouble(jsonObject.getString("user_latitude"));
                                                locLong = Double.parseDouble(jsonObject.getString("user_longitude"));
                                                lastTime = jsonObject.getString("m_time");
                                                updateAgo = calculateUpdation(lastTime);
                                                float newDistance = distance(locLat, locLong, latitute, longitute);
                                                // The member's own entry, found by id; a member who
                                                // has just come in gets a new one.
                                                for (j = 0; j < distanceArrayList.size() && !distanceArrayList.get(j).getmPlaceMemberId().equals(distanceDataModel.getmPlaceMemberId()); j++) {
                                                }
                                                if (j == distanceArrayList.size()) {
                                                    distanceArrayList.add(distanceDataModel);
                                                } else {
                                                    Log.e("DATA=", "" + distanceArrayList.size() + "___" + i);
                                                    if (jsonObject.getString("user_latitude").equals("0")) {

                                                    } else {
                                                        distanceArrayList.get(j).setLocLat(locLat);
                                                        distanceArrayList.get(j).setLocLong(locLong);
                                                        // The marker colour is read back from the existing
                                                        // row so the member keeps the colour first drawn for
                                                        // them. The marker below then uses it, not the fresh
                                                        // random one.
                                                        markerColor = distanceArrayList.get(j).getMarkerColor();
                                                        distanceArrayList.get(j).setMarkerColor(markerColor);
                                                        distanceArrayList.get(j).setDistance(newDistance);
                                                        distanceArrayList.get(j).setLastUpdated(updateAgo);
                                                    }
                                                }
                                            }
                                            // The icon is the drawable resource id held in
                                            // markerColor.
                                            MarkerOptions marker = new MarkerOptions().position(
                                                    new LatLng(locLat, locLong)).icon(BitmapDescriptorFactory.fromResource(markerColor));
                                            // Rows of any other m_type are still listed but get no
                                            // marker.
                                            if(jsonObject.getString("m_type").equals("MT")){
                                                mMap.addMarker(marker);
                                            }
                                        }}
                                }
                            } else {
                                // Tracked-user rows use loc_lat and loc_long, and they are matched
                                // by loc_user_id instead of member id.
                                locLat = Double.parseDouble(jsonObject.getString("loc_lat"));
                                locLong = Double.parseDouble(jsonObject.getString("loc_long"));
                                userImage = "http://tracker.example/api/" + jsonObject.getString("user_image");
                                String locUserId = jsonObject.getString("loc_user_id");
                                String userDistanceName = jsonObject.getString("user_name");
                                String userDistanceLName = jsonObject.getString("user_lname");
                                DistanceDataModel distanceDataModel = new DistanceDataModel();
                                distanceDataModel.setDistanceUserName(userDistanceName);
                                distanceDataModel.setDistanceUserLName(userDistanceLName);
                                String lastTime = jsonObject.getString("user_time");
                                String updateAgo = calculateUpdation(lastTime);
                                distanceDataModel.setLastUpdated(updateAgo);
                                distanceDataModel.setDistanceUserImage(userImage);
                                distanceDataModel.setLocUserId(locUserId);
                                // Tracked users are always drawn blue.
                                distanceDataModel.setMarkerColor(R.drawable.blue);

                                    Log.e("listlistlist", "" + distanceArrayList);
                                    Log.e("latlatlat", String.valueOf(locLat));
                                    Log.e("longilongi", String.valueOf(locLong));
                                    // The return value is not used; the next line reads the same
                                    // number from distanceInMeters.
                                    distance(locLat, locLong, latitute, longitute);
                                    distanceDataModel.setDistance(distanceInMeters);
                                    distanceDataModel.setRequestType("Track");

                                    Log.e("lalalalalala", "" + locLat);
                                    Log.e("lalalalalala", "" + locLong);
                                    Log.e("lalalalalala", "" + latitute);
                                    Log.e("lalalalalala", "" + longitute);

                                    // As in the member branch, a loc_lat of "0" drops the row; the
                                    // location and track type are only set past this check.
                                    if (jsonObject.getString("loc_lat").equals("0")) {
                                        //do nothing
                                    } else {
                                        distanceDataModel.setLocLat(locLat);
                                        distanceDataModel.setLocLong(locLong);
                                        distanceDataModel.setTrackType(jsonObject.getString("track_type"));
                                        distanceList.add(distanceInMeters);

                                        // First poll: append without matching, as for members.
                                        if (counter == 1) {
                                            distanceArrayList.add(distanceDataModel);
                                        } else {
                                            locLat = Double.parseDouble(jsonObject.getString("loc_lat"));
                                            locLong = Double.parseDouble(jsonObject.getString("loc_long"));
                                            float newDistance = distance(locLat, locLong, latitute, longitute);
                                            lastTime = jsonObject.getString("user_time");
                                            updateAgo = calculateUpdation(lastTime);
                                            // The friend's own entry, found by id; a friend first
                                            // seen now gets a new one.
                                            for (j = 0; j < distanceArrayList.size() && !distanceArrayList.get(j).getLocUserId().equals(locUserId); j++) {
                                            }
                                            // A new row is appended, and j then indexes it, so the
                                            // writes below repeat values it already holds.
                                            if (j == distanceArrayList.size()) {
                                                distanceArrayList.add(distanceDataModel);
                                            }
                                            distanceArrayList.get(j).setLocLat(locLat);
                                            distanceArrayList.get(j).setLocLong(locLong);
                                            distanceArrayList.get(j).setDistance(newDistance);
                                            distanceArrayList.get(j).setLastUpdated(updateAgo);
                                        }
                                        // Only "MT" rows get a marker, always in blue.
                                        if(jsonObject.getString("track_type").equals("MT")) {
                                            MarkerOptions marker = new MarkerOptions().position(
                                                    new LatLng(locLat, locLong)).icon(BitmapDescriptorFactory.fromResource(R.drawable.blue));
                                            mMap.addMarker(marker);
                                        }
                                    }
                            }
                        }
                        Log.e("since",""+distanceArrayList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // getActivity was checked for null at the top of this callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rebinds the field to this answer's list, which holds only distances
                            // from the current answer.
                            distanceMax = distanceList;
                            if (counter == 1) {
                                // Recorded only on the first poll; later polls never update it.
                                listSize = distanceArrayList.size();
                            }
                            // Recomputes max on the first poll or when the row count differs from
                            // the first poll's count. Otherwise the previous scale is kept.
                            if (counter == 1 || distanceArrayList.size() != listSize) {
                                findMax(distanceMax);
                            }
                            if (counter == 1) {
                                // No rows on the first poll opens the dialog instead of building a
                                // list.
                                if (distanceArrayList.size() == 0) {
                                    dialogNotify();
                                } else {
                                    // The double max goes through its string form to a float; for
                                    // example 1.5 becomes "1.5" and then 1.5f.
                                    setAdapter(distanceArrayList, Float.valueOf(String.valueOf(max)));
                                }

                            } else {
                                // Because listSize keeps the first count, once the row count has
                                // changed, every later poll builds a new adapter.
                                if (distanceArrayList.size() != listSize) {
                                    setAdapter(distanceArrayList, Float.valueOf(String.valueOf(max)));
                                } else {
                                    try {
                                        // adapter is still null if the first answer produced no
                                        // rows and no row has come since; the catch covers that
                                        // case.
                                        adapter.notifyDataSetChanged();
                                    } catch (NullPointerException e) {
                                        Log.e("exce", e.toString());
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };
        webServiceHandler.getMeetOnRequest(url);
    }

    /**
     * Formats an epoch time given in seconds, as decimal digits, relative to now.
     */
    private String calculateUpdation(String lastUpdateTime) {
        long now = System.currentTimeMillis();
        Log.e("COMPARE ",lastUpdateTime + "______" + now);
        // Seconds are scaled to milliseconds. A minimum resolution of 0 allows second-level text;
        // for example, 120 seconds ago reads as "2 minutes ago" in English.
        String result = DateUtils.getRelativeTimeSpanString(Long.parseLong(lastUpdateTime) * 1000, now, 0).toString();
        Log.e("updated age",result);
        return result;
    }

    /**
     * Builds a new adapter over the given row list, using max as the distance scale. Its getView
     * adds a tap action on each row's user image.
     */
    private void setAdapter(final ArrayList<DistanceDataModel> distanceArrayList, float max) {
        try {
            adapter = new DistanceTrackingAdapter(getActivity(), R.layout.distance_meet_list, distanceArrayList, max) {
                @Override
                public View getView(final int position, View convertView, ViewGroup paren) {
                    View view = super.getView(position, convertView, paren);
                    ImageView imageView = (ImageView) view.findViewById(R.id.distance_user_image);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the image moves the camera only for "MT" rows, which are the
                            // rows that have markers.
                            if(distanceArrayList.get(position).getTrackType().equals("MT")) {
                                double locLat = distanceArrayList.get(position).getLocLat();
                                double logLong = distanceArrayList.get(position).getLocLong();
                                // Centres on the row's stored location at zoom level 12, animated.
                                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(locLat, logLong)).zoom(12).build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            }
                            else{
                                // do nothing
                            }
                        }
                    });
                    return view;
                }
            };
            // Replaces whatever adapter the list had, including the one set in onCreateView.
            distanceListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (IndexOutOfBoundsException IOBE) {
            IOBE.printStackTrace();
        }
    }


    /**
     * Returns the distance in metres between the two points, using Location.distanceTo, and stores
     * it in distanceInMeters for callers that read the field.
     */
    private float distance(Double lat, Double lot, Double sessionLat, Double sessionLot) {
        Location loc1 = new Location("");
        loc1.setLatitude(lat);
        loc1.setLongitude(lot);
        Location loc2 = new Location("");
        loc2.setLatitude(sessionLat);
        loc2.setLongitude(sessionLot);
        // For example, from (0, 0) to (1, 0), one degree of latitude, this gives about 110,600
        // metres.
        distanceInMeters = loc1.distanceTo(loc2);
        Log.e("distance max",""+distanceMax);
        Log.e("distance List",""+distanceList);
        Log.e("distance in meter",""+distanceInMeters);
        return distanceInMeters;
    }

    /**
     * Finds the largest value in metres and returns it in kilometres, also storing it in max.
     */
    private double findMax(ArrayList<Float> vals) {
        max = Double.NEGATIVE_INFINITY;
        for (float t:vals) {
            if (t > max) {
                max = t;
            }
        }
        // For [1500.0, 320.5] this gives max 1500 and then 1.5. An empty list leaves negative
        // infinity, which stays negative infinity after the division.
        max = max / 1000;
        Log.e("maximum",""+max);
        return max;
    }

    /**
     * Picks one of eight marker drawables with equal chance; different members can end up with the
     * same colour.
     */
    private int randomMarkerColor(){
        int[] colours = new int[] { R.drawable.blue,
                R.drawable.dark_orange, R.drawable.green, R.drawable.orange, R.drawable.pink,
                R.drawable.purple, R.drawable.sky, R.drawable.yellow };
        // nextInt with the array length returns an index from 0 to 7, so it is always in range.
        return colours[new Random().nextInt(colours.length)];
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Enabling the my-location layer needs the app's location permission to be granted by this
        // point.
        mMap.setMyLocationEnabled(true);

        // The listener is registered with an empty body, so location changes cause no action here.
        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
            }
        });

        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // The view stored as locationButton is found by going from the view with id 1 to its
        // parent, then to that parent's child with id 2. Its layout params must be RelativeLayout
        // params for the cast.
        View locationButton = ((View) rootView.findViewById(1).getParent()).findViewById(2);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
// this moves the location button to the bottom
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // setMargins takes pixels in the order left, top, right, bottom, so this sets a top margin
        // of 600 pixels.
        rlp.setMargins(0, 600, 10, 10);
    }

    /**
     * Tells the user that the first poll found nobody to show; the dialog can be closed with its
     * button or by cancelling it.
     */
    private void dialogNotify() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose);

        TextView tvDialogYes = (TextView) dialog.findViewById(R.id.btn_save_place);
        TextView textViewMsg = (TextView) dialog.findViewById(R.id.text_map_tracking);
        textViewMsg.setText(getActivity().getResources().getString(R.string.no_friend_accepted));

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the window's current attributes, so only height, width and gravity change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background leaves only the dialog layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        tvDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
