/*
 * Entry screen that routes the user and gathers startup data. onCreate asks for fine location
 * permission, starts background push registration when no id is stored, wires a language spinner
 * that updates the locale, and sends an already logged-in user straight to MainActivity. On every
 * onResume, and again after the permission is granted, getLatLng picks where the country comes
 * from: the SIM's country when a SIM is present, otherwise the GPS position turned into an address
 * by a Geocoder in AsyncCallGetAddress. Both paths reach getCountryZipCode, which maps a country
 * id to a code from the countryCodes array and stores it through sharedPreferenceUtility.
 */
package com.welvirel.meetmeapplication.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.andexert.library.RippleView;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.utilites.GPSTracker;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LoginActivity extends ActionBarActivity {

    /*GCM Vars*/
    private String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    /**
     * Created lazily on the background thread the first time registration runs.
     */
    private GoogleCloudMessaging gcmObj;
    /**
     * Set by registerInBackground, which also writes it to preferences.
     */
    private String gcmRegistrationId;

    /**
     * Last position read from GPSTracker; stored as text in preferences and passed as strings to
     * the address task.
     */
    private double latitude, longitude;
    private SharedPreferenceUtility sharedPreferenceUtility;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the location
     * prompt.
     */
    private static final int PERMISSION_REQUEST_FINE_LOCATION = 1;
    /**
     * Built by buildAlertMessageNoGps and kept as a field so its button handlers and the
     * permission callback can dismiss it.
     */
    private AlertDialog alert;
    /**
     * Created in the address task's onPreExecute; both getCountryZipCode and onPostExecute dismiss
     * it.
     */
    private ProgressDialog progressDialog;
    private AsyncCallGetAddress asyncTask;
    private Spinner mSpinnerLanguage;
    /**
     * Index 0 is a prompt entry; the spinner listener matches positions 1 and 2.
     */
    private String[] languages = {"Select Language", "English", "عربى"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        sharedPreferenceUtility = new SharedPreferenceUtility(this);

        requestLocationPermission();

        //gcm id code
        if (sharedPreferenceUtility.getGCMId().equals("null")){
            registerInBackground();
        }

         mSpinnerLanguage = (Spinner) findViewById(R.id.spinner_language);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.view_category_spinner, languages);
        adapter.setDropDownViewResource(R.layout.spinner_checked_textview);

        //setting adapter to spinner
        mSpinnerLanguage.setAdapter(adapter);
        mSpinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {   Locale myLocale = new Locale("en-us");

                if (position == 1) {
                    sharedPreferenceUtility.setLanguage("en-us");
                    myLocale = new Locale("en-us");
                } else if (position == 2) {
                    sharedPreferenceUtility.setLanguage("ar");
                    myLocale = new Locale("ar");
                }

                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                config.setLayoutDirection(new Locale("en-us"));

                // Applies the locale to the application resources; views that are already inflated
                // keep their text until they are recreated.
                getApplicationContext().getResources().updateConfiguration(config, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {   }

        });



        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        RippleView rippleViewLogin = (RippleView) findViewById(R.id.ripple_login);
        rippleViewLogin.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent get_started = new Intent(LoginActivity.this, LoginActivityWithUS.class);
                startActivity(get_started);
            }
        });
        RippleView rippleViewSignUp = (RippleView) findViewById(R.id.ripple_sign_up);
        rippleViewSignUp.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                Intent get_started = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(get_started);
            }
        });
        // Checked after the listeners are set. A stored login flag skips this screen entirely,
        // while a profile flag opens SettingActivity on top of it without finishing.
        if (sharedPreferenceUtility.getLoginFlag()) {

            Intent resultIntent = new Intent(LoginActivity.this, MainActivity.class);
            resultIntent.putExtra("notification",false);
            startActivity(resultIntent);
            finish();
        } else if (sharedPreferenceUtility.getProfileFlag()) {

            startActivity(new Intent(LoginActivity.this, SettingActivity.class));
        }

    }

    /**
     * Registration runs in an AsyncTask because register blocks on network I/O. On an IOException
     * the id is not saved, so the next onCreate tries again.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    gcmRegistrationId = gcmObj.register(PROJECT_NUMBER);
                    msg = "Registration ID :" + gcmRegistrationId;
                    sharedPreferenceUtility.setGCMId(gcmRegistrationId);
                    Log.e("gcmgcmgcmgcm", msg);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (!TextUtils.isEmpty(gcmRegistrationId)) {

                }
            }
        }.execute(null, null, null);
    }

    /**
     * Only builds the dialog; callers show it. It can't be cancelled, so the user must choose Yes,
     * which opens the location settings, or No, which shows a warning.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.location_message))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        alert.dismiss();
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        alert.dismiss();
                        GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), "App will not work properly without GPS!", Snackbar.LENGTH_LONG));
                    }
                });
        alert = builder.create();
    }

    /**
     * Reruns the country lookup each time the screen returns, including when the user comes back
     * from the location settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getLatLng();
    }

    /**
     * Passing "no" means the country is read from the SIM; any other value is used directly as the
     * country id. Each countryCodes entry is split on commas, with field 1 as the id and field 0
     * as the code. For example, an entry whose second field is IN returns its first field when the
     * id is IN. If no entry matches, the default is returned and nothing is stored.
     */
    public String getCountryZipCode(String countryID) {
        String CountryCode = "91";
        if (countryID.equals("no")) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM country is upper-cased before it is compared with the array ids. It is saved
            // only if no country id is stored yet.
            countryID = telephonyManager.getSimCountryIso().toUpperCase();
            if (sharedPreferenceUtility.getCountryId().equals("null")) {
                sharedPreferenceUtility.setCountryId(countryID);
            }
        }
        String[] countries = this.getResources().getStringArray(R.array.countryCodes);
        for (String country : countries) {
            String[] fields = country.split(",");
            if (fields[1].trim().equals(countryID.trim())) {
                CountryCode = fields[0];
                sharedPreferenceUtility.setCountryCode(CountryCode);
                Log.e("UUUUUUUUUUUUUU", CountryCode);
                // progressDialog is null when no address task has run yet; the
                // NullPointerException that follows is caught and logged.
                try {
                    progressDialog.dismiss();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return CountryCode;
    }


    private void requestLocationPermission() {
        Log.e("reuesting", "requesting");
        // Requested on every onCreate; the answer arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_FINE_LOCATION);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_FINE_LOCATION:

                // An empty grantResults array, as on an interrupted request, is handled as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The lookup is repeated here only on API 23 and above, where permissions are
                    // granted at runtime.
                    if (Build.VERSION.SDK_INT > 22) {
                        if (alert != null && alert.isShowing()) {
                            alert.dismiss();
                        }
                        getLatLng();

                    }
                } else {
                    GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), "App will not work properly without GPS!", Snackbar.LENGTH_LONG));
                }

                break;
            default:
                break;
        }
    }

    private void getLatLng() {
        TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        // Without a SIM the country has to come from GPS; with a SIM, the SIM's country is used
        // and no location is read.
        if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            Log.e("SIM", "ABSENT");
            getCountryCodeFromLatLng();
        } else {
            Log.e("SIM", "PRESENT");
            getCountryZipCode("no");
        }
    }

    /**
     * Needs the GPS provider enabled and shows the no-GPS dialog otherwise. The position is stored
     * and the address task started only while no country id is saved, so the geocoder is not
     * called once a country is known.
     */
    private void getCountryCodeFromLatLng() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            GPSTracker gpsTracker = new GPSTracker(this);
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            if (sharedPreferenceUtility.getCountryId().equals("null")) {
                sharedPreferenceUtility.setLatit("" + latitude);
                sharedPreferenceUtility.setLongit("" + longitude);
                if (new GeneralUtilities(this).isNetworkConnected()) {
                    asyncTask = new AsyncCallGetAddress();
                    asyncTask.execute("" + latitude, "" + longitude);
                } else {
                    GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), "App will not work properly without Internet!", Snackbar.LENGTH_LONG));
                }
            }

        } else {
            buildAlertMessageNoGps();
            alert.show();
        }
    }

    /**
     * Geocoding blocks on the network, so it runs in doInBackground. Only one address is
     * requested, and its country code is saved and mapped to a code through getCountryZipCode.
     */
    private class AsyncCallGetAddress extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            List<Address> addresses = null;
            Geocoder geocoder = new Geocoder(LoginActivity.this, Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(Double.parseDouble(params[0]), Double.parseDouble(params[1]), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (addresses != null && addresses.size() > 0) {
                String countryCode = addresses.get(0).getCountryCode();
                // Only the first country id stored is kept; later lookups leave it unchanged.
                if (sharedPreferenceUtility.getCountryId().equals("null")) {
                    sharedPreferenceUtility.setCountryId(countryCode);
                    getCountryZipCode(countryCode);
                }

            }
            return null;
        }
        /**
         * Runs on the main thread after the lookup, so the loading dialog is dismissed whether or
         * not an address was found.
         */
        protected void onPostExecute(Void result) {
            Log.e("finished", "finished");
            progressDialog.dismiss();
            Log.e("finished", "finished");
        }
        /**
         * Shows a loading dialog that can't be cancelled before the lookup starts; each run puts a
         * new dialog object in the shared field.
         */
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.loading) + "...");
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) progressDialog.show();
        }
    }

}
