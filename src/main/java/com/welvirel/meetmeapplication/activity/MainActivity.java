package com.welvirel.meetmeapplication.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.fragment.FragmentChangePassword;
import com.welvirel.meetmeapplication.fragment.FragmentHome;
import com.welvirel.meetmeapplication.fragment.FragmentMySavedLocation;
import com.welvirel.meetmeapplication.fragment.FragmentNotification;
import com.welvirel.meetmeapplication.fragment.FragmentTrackMap;
import com.welvirel.meetmeapplication.fragment.FragmentTrackingList;
import com.welvirel.meetmeapplication.utilites.GPSTracker;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;

/**
 * Holds the app's screens, one fragment at a time in R.id.container. Started from a push message
 * ("notification" true), it opens the screen that the message's category names.
 */
public class MainActivity extends ActionBarActivity {

    private SharedPreferenceUtility sharedPreferenceUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPreferenceUtility = new SharedPreferenceUtility(this);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, firstFragment()).commit();
        }

        // Those who track this user see the position sent here.
        GPSTracker gpsTracker = new GPSTracker(this);
        new WebServiceHandler(this).getLocation(sharedPreferenceUtility.getUserId(), "" + gpsTracker.getLatitude(),
                "" + gpsTracker.getLongitude(), sharedPreferenceUtility.getAddress());
    }

    private Fragment firstFragment() {
        Intent intent = getIntent();
        if (!intent.getBooleanExtra("notification", false)) {
            return new FragmentHome();
        }
        String category = intent.getStringExtra("category");
        if ("Accept track Request".equals(category) || "Accept Meeton Track Request".equals(category)) {
            // The push service put isIndividual, reqUserId, uniqId, latit and lotit in the extras.
            Fragment fragment = new FragmentTrackMap();
            fragment.setArguments(intent.getExtras());
            return fragment;
        }
        return new FragmentNotification();
    }

    /**
     * Shows fragment in the container and adds the change to the back stack. Callers use it on a
     * new MainActivity(), so it works through the given manager alone.
     */
    public void replaceFragment(Fragment fragment, FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The notification item stays hidden until FragmentHome shows it.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.notification) {
            replaceFragment(new FragmentNotification(), getFragmentManager());
        } else if (id == R.id.menu_home) {
            replaceFragment(new FragmentHome(), getFragmentManager());
        } else if (id == R.id.menu_saved_places) {
            replaceFragment(new FragmentMySavedLocation(), getFragmentManager());
        } else if (id == R.id.menu_tracking) {
            replaceFragment(new FragmentTrackingList(), getFragmentManager());
        } else if (id == R.id.menu_change_password) {
            replaceFragment(new FragmentChangePassword(), getFragmentManager());
        } else if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.menu_log_out) {
            sharedPreferenceUtility.clearSharedPreferences();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
