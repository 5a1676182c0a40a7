/*
 * Shows a map screen that tracks where the user is and lets them share that place, save it under a
 * name, invite contacts or open saved places. The camera target of the map is kept in lat and lot
 * by a listener set up in onMapReady, and the save dialog reads those two fields. On each resume
 * the device fix is read from GPSTracker and stored in latitude, longitude and shared preferences.
 * It is then reverse-geocoded on a worker thread into full_address, which the share message reads.
 * Saving needs a map update first, and sharing uses whatever onResume and the geocoder last wrote.
 */
package com.welvirel.meetmeapplication.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.app.MyApplication;
import com.welvirel.meetmeapplication.database.DataBaseHandler;
import com.welvirel.meetmeapplication.utilites.GPSTracker;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragment that also receives the map callback, so getMapAsync(this) leads to onMapReady below.
 */
public class FragmentHome extends Fragment implements OnMapReadyCallback {

    private View rootView;
    private TextView textLat, textLong, text_address;
    private GPSTracker gpsTracker;
    private ImageView imgPoint;
    private MainActivity mainActivity;
    private GoogleMap mMap;
    /**
     * latitude and longitude hold the last device fix as text (set in onResume), while
     * full_address is filled by the geocoding task; all three feed shareit.
     */
    private String longitude, latitude, LocationName, userId, full_address, uniqueId;
    /**
     * Camera target of the map, written only by the my-location listener in onMapReady; both stay
     * null until that listener first fires.
     */
    private Double lat, lot;
    private SharedPreferenceUtility sharedPreferenceUtility;
    private ProgressDialog progressDialog;

    /**
     * Builds the layout, wires the four action buttons and the map-type radio group, and puts a
     * MapFragment into the map container before it checks GPS.
     */
    @TargetApi(17)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home_premium, container, false);
        setHasOptionsMenu(true);
        sharedPreferenceUtility = new SharedPreferenceUtility(getActivity());

        //Buttons
        RippleView rippleViewShare = (RippleView) rootView.findViewById(R.id.ripple_share);
        rippleViewShare.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Shares the last onResume fix and geocoded address, not the map centre.
                shareit();
            }
        });

        RippleView rippleViewSavePlace = (RippleView) rootView.findViewById(R.id.ripple_save_place);
        rippleViewSavePlace.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The pin is shown only while the confirm dialog is open; both dialog buttons hide
                // it again.
                imgPoint.setVisibility(View.VISIBLE);
                diaLogLoc();
            }
        });

        RippleView rippleViewInvite = (RippleView) rootView.findViewById(R.id.ripple_invite_friend);
        rippleViewInvite.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Switches to the contact list through replaceFragment, using this fragment's
                // manager.
                Fragment fragment = new FragmentMyContact();
                MainActivity mainActivity = new MainActivity();
                mainActivity.replaceFragment(fragment, getFragmentManager());
            }
        });

        RippleView rippleViewMeetOn = (RippleView) rootView.findViewById(R.id.ripple_meet_on);
        rippleViewMeetOn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Bundle bundle = new Bundle();
                // Tells the saved-location screen it was opened from the meet-on button.
                bundle.putBoolean("meetOnButton", true);
                Fragment fragmentMySavedLocation = new FragmentMySavedLocation();
                fragmentMySavedLocation.setArguments(bundle);
                // Uses the mainActivity field, which is assigned further down in onCreateView and
                // so is set before any click can happen.
                mainActivity.replaceFragment(fragmentMySavedLocation, getFragmentManager());
            }
        });
        // Read once when the view is created; the server save in dialogSave sends this value.
        userId = sharedPreferenceUtility.getUserId();

        Fragment fragment = new MapFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Uses this fragment's own manager, so the MapFragment is placed in the view with id map.
        // commit only schedules the transaction.
        ft.replace(R.id.map, fragment);
        ft.commit();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both branches do the same thing. mMap is assigned again in onMapReady, so the
                // map-type buttons work on whichever GoogleMap was stored last.
                mMap = ((MapFragment) fragment).getMap();
            } else {
                mMap = ((MapFragment) fragment).getMap();
            }
            ((MapFragment) fragment).getMapAsync(this);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        uniqueId = sharedPreferenceUtility.getUniqueId();
        //TO check if GPS is ON or OFF
        goMapView();

        // The pin view is looked up here, before any button can be clicked, so the save-place
        // handler and the dialogs can toggle it.
        imgPoint = (ImageView) rootView.findViewById(R.id.pin);
        mainActivity = new MainActivity();

        RadioGroup radio_group_map = (RadioGroup) rootView.findViewById(R.id.radio_group_map);
        radio_group_map.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any other checked id leaves the map type unchanged.
                if (checkedId == R.id.btn_map) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else if (checkedId == R.id.btn_satellite) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (checkedId == R.id.btn_hybrid) {


                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                }
            }
        });
        return rootView;
    }

    //Warns with a snackbar if GPS is turned off
    private void goMapView() {

        // Only the GPS provider is checked. Network-based location being on does not stop the
        // warning.
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gps_enabled) {

            // The snackbar is attached to the activity's content view, so it appears over the
            // whole screen and not just this fragment.
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "App will not work Properly, Location is not Turned On !", Snackbar.LENGTH_LONG);
            GeneralUtilities.showSnackbar(snackbar);

        }
    }

    //TO return a dialog to confirm about saving location
    private void diaLogLoc() {
        // First of two dialogs: No only hides the pin, while Yes hides it and opens the naming
        // dialog. The dialog can be cancelled and has no cancel listener, so backing out leaves
        // the pin visible.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_layout);

        TextView tvDialogNo = (TextView) dialog.findViewById(R.id.dialog_textView_no);
        TextView tvDialogYes = (TextView) dialog.findViewById(R.id.dialog_textView_yes);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the dialog's current window attributes, then overrides only size and
        // gravity, so the dialog fills the width and is centred horizontally.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background lets the custom layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgPoint.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        tvDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgPoint.setVisibility(View.GONE);
                dialog.dismiss();
                dialogSave();
            }
        });

        dialog.show();
    }

    //For a dialog box for saving location name
    private void dialogSave() {

        // Second dialog: asks for a name, then stores the current map centre both in the local
        // database and on the server.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_location);

        final EditText edittext = (EditText) dialog.findViewById(R.id.editD);

        TextView view = (TextView) dialog.findViewById(R.id.tvDialogMessage);
        RelativeLayout rrOk = (RelativeLayout) dialog.findViewById(R.id.rrDialogOk);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rrOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LocationName = edittext.getText().toString();
                                        // With an empty name, or before the map has a position,
                                        // nothing is tracked or saved locally or remotely, and the
                                        // dialog stays open for another try.
                                        if (LocationName.length() > 0 && lat == null) {
                                            // Reuses the GPS-off message when no camera position
                                            // has been received yet, and the dialog stays open.
                                            GeneralUtilities.showSnackbar(Snackbar.make(getActivity().findViewById(android.R.id.content), "App will not work Properly, Location is not Turned On !", Snackbar.LENGTH_LONG));
                                        } else if (LocationName.length() > 0) {
                                            //track the save place event
                                            MyApplication.getInstance().trackEvent("Save Place", "Place Saved", "Save Place event");

                                            new GPSTracker(getActivity());
                                            // The same text forms of lat and lot go to both the
                                            // database and the server, so the two copies match
                                            // digit for digit.
                                            String Lat = Double.toString(lat);
                                            String Lng = Double.toString(lot);
                                            Log.e("xxxxx", "" + String.valueOf(lat));
                                            Log.e("xxxxx", "" + String.valueOf(lot));
                                            Log.e("name", "" + LocationName);

                                            DataBaseHandler database = new DataBaseHandler(getActivity());

                                            // A row id above zero means the insert succeeded.
                                            // Either way the server save still runs next.
                                            long rowId = database.insertIntoDetailTable(Lat, Lng, LocationName);
                                            if (rowId > 0) {
                                                Log.e("effected row", "" + rowId);
                                            } else {
                                                Log.e("sdf", "no row created");
                                            }

                                            //save location to server
                                            WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
                                            // The listener is attached before setSaveLocation is
                                            // called so that the request's reply reaches it.
                                            webServiceHandler.webServiceListener = new WebServiceListener() {
                                                @Override
                                                public void onRequestCompleted(String response) {
                                                    Log.e("Save_Place_TO_Server", response);
                                                    try {
                                                        // A reply that is not a JSON array throws
                                                        // JSONException, which is only printed.
                                                        JSONArray jsonArray = new JSONArray(response);

                                                        for (int i = 0; i <= jsonArray.length(); i++) {
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            };
                                            webServiceHandler.setSaveLocation(LocationName, userId, Lat, Lng);
                                            // The dialog closes right after the request is issued
                                            // and does not wait for the server reply.
                                            dialog.dismiss();
                                        }

                                    }
                                }
        );
        dialog.show();
    }

    //on clicking share button
    private void shareit() {
        // Plain-text send intent shown through a chooser, so the user picks the app that receives
        // the message.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        // Before the first successful geocode full_address is null, and string concatenation
        // writes it as the word null. The maps query is built from the same latitude and longitude
        // strings shown in the text.
        String shareMessage = "My Current Location Address is " + full_address + ". Latitude " + latitude + ", Longitude " + longitude +
                ". Google Map link with directions is http://maps.google.com/maps?q=loc:" + latitude + "," + longitude + ". This message was created by Meet Me App. " +
                "You can download Meet Me App to share and save your favorite locations, track your friends, and much more. " +
                "Download the application from the official store it is available Free! for IOS and Android. " +
                "Please visit the app website to get the store download link" + " " + "http://placeshare.example/";
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, "Meet Me"));
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {


        // Replaces any GoogleMap taken from getMap earlier, so later calls go to the map that is
        // known to be ready.
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);
        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Stores the camera target rather than the location argument. The saved point is
                // therefore the map centre, where the pin image sits.
                lat = mMap.getCameraPosition().target.latitude;
                lot = mMap.getCameraPosition().target.longitude;

                Log.e("Latit", "" + String.valueOf(lat));
                Log.e("Lotit", "" + String.valueOf(lot));

            }
        });
        final UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
        // The view found here is treated as the my-location button. Its layout params must be
        // RelativeLayout.LayoutParams, or the cast below throws.
        View locationButton = ((View) rootView.findViewById(1).getParent())
                .findViewById(2);

        RelativeLayout.LayoutParams rlp =
                (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // position at the bottom
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Margins are left, top, right and bottom in pixels, so the button gets 600 px of top
        // margin and 10 px on the right and bottom.
        rlp.setMargins(0, 600, 10, 10);


    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        // findItem returns null if the activity's menu has no notification item, so that item must
        // already be inflated.
        menu.findItem(R.id.notification).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).setActionBarTitle(getActivity().getResources().getString(R.string.home));
        MyApplication.getInstance().trackScreenView("Meet On List");

        // The local lat declared below shadows the lat field, so the map-centre value used for
        // saving is not changed here.
        gpsTracker = new GPSTracker(getActivity());
        final Double lat = gpsTracker.getLatitude();
        final Double longt = gpsTracker.getLongitude();
        Double altit = gpsTracker.getAltitute();

        latitude = Double.toString(lat);
        longitude = Double.toString(longt);

        // The fix is written as text, for example 12.5 becomes "12.5". The text views below show
        // whatever getLatit and getLongit return after this write.
        sharedPreferenceUtility.setLatit("" + lat);
        sharedPreferenceUtility.setLongit("" + longt);

        textLat = (TextView) rootView.findViewById(R.id.text_lattitiude);
        textLong = (TextView) rootView.findViewById(R.id.text_langitude);
        text_address = (TextView) rootView.findViewById(R.id.text_address);

        TextView txt_approx_latitude = (TextView) rootView.findViewById(R.id.txt_approx_latitude);
        // Shows the altitude reading in the view with id txt_approx_latitude.
        txt_approx_latitude.setText("" + altit);

        String lastLat = sharedPreferenceUtility.getLatit();
        String lastLong = sharedPreferenceUtility.getLongit();

        textLat.setText(lastLat);
        textLong.setText(lastLong);

        //Check GPS enables or not
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // The address lookup runs only when GPS is on and a network is connected; otherwise
        // text_address keeps its previous text.
        if (gps_enabled) {
            boolean isInternetPresent = new GeneralUtilities(getActivity()).isNetworkConnected();
            if (isInternetPresent) {
                // Coordinates are passed as strings and parsed back with Double.parseDouble in
                // doInBackground.
                new AsyncCallGetAddress().execute(lat + "", longt + "");
            }
        }

    }

    /**
     * Reverse-geocodes one coordinate pair. A blocking progress dialog is shown in onPreExecute
     * and dismissed in onPostExecute, both on the UI thread.
     */
    private class AsyncCallGetAddress extends AsyncTask<String, Void, Void> {

        String curtaddress, city, feature_name, state, country, zip;

        @Override
        protected Void doInBackground(String... params) {

            List<Address> addresses = null;
            Geocoder geocoder;

            geocoder = new Geocoder(getActivity(), Locale.getDefault());

            try {
                // Asks for at most one result. An IOException leaves addresses null, so nothing
                // below is updated.
                addresses = geocoder.getFromLocation(Double.parseDouble(params[0]), Double.parseDouble(params[1]), 1);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // With no result, full_address keeps its earlier value, and onPostExecute shows that
            // earlier value again.
            if (null != addresses && addresses.size() > 0) {


                curtaddress = addresses.get(0).getAddressLine(0);
                city = addresses.get(0).getLocality();
                feature_name = addresses.get(0).getFeatureName();
                state = addresses.get(0).getAdminArea();
                zip = addresses.get(0).getPostalCode();
                country = addresses.get(0).getCountryName();

                Log.e("CHECKKIIKNGGGGGGG", "current address--" + curtaddress + "___city--" + city + "____state---" + state +
                        "____zip---" + zip + "____country--" + country + "____feature" + feature_name);

                // Joins the four parts with spaces, and any part the geocoder left null appears as
                // the word null. The result is also stored in shared preferences.
                full_address = curtaddress + " " + city + " " + state + " " + country;
                sharedPreferenceUtility.setAddress(full_address);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread, so it can touch views. It reads the full_address that
            // doInBackground wrote on the worker thread.
            progressDialog.dismiss();
            text_address.setText(full_address);
        }

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getActivity().getResources().getString(R.string.loading) + "...");
            // The dialog cannot be cancelled, so it stays up until the lookup finishes and
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

}
