/*
 * Loads the stored first name, last name and distance unit into the form, and on save sends the
 * edited names with the other stored profile values to the server. Only when the server answers
 * with status "OK" are the new values written to the preferences, the profile flag cleared, the
 * login flag set and MainActivity opened. Any other status shows the server's message in a
 * snackbar and leaves the stored values as they were. The distance unit is stored locally only; it
 * is not part of the update request.
 */
package com.welvirel.meetmeapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile: first and last name and the distance unit, KM or MI. Saving sends them with
 * the rest of the stored profile, then opens the home screen.
 */
public class SettingActivity extends ActionBarActivity {

    /**
     * These views are kept as fields because the save click listener reads them again; radioKm
     * stays local since the unit is derived from radioMi alone.
     */
    private EditText editFirstName, editLastName;
    private RadioButton radioMi;
    private SharedPreferenceUtility sharedPreferenceUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));
        sharedPreferenceUtility = new SharedPreferenceUtility(this);

        editFirstName = (EditText) findViewById(R.id.edit_first_name);
        editLastName = (EditText) findViewById(R.id.edit_last_name);
        RadioButton radioKm = (RadioButton) findViewById(R.id.radio_km);
        radioMi = (RadioButton) findViewById(R.id.radio_mi);

        // A stored value equal to the text "null" counts as no name, so the field stays empty
        // instead of showing that word.
        if (!sharedPreferenceUtility.getUserName().equals("null")) {
            editFirstName.setText(sharedPreferenceUtility.getUserName());
        }
        if (!sharedPreferenceUtility.getUserLName().equals("null")) {
            editLastName.setText(sharedPreferenceUtility.getUserLName());
        }
        // Any stored unit other than "MI", including an empty one, checks KM, so one of the two
        // buttons is always checked when the screen opens.
        if (sharedPreferenceUtility.getDistanceRadio().equals("MI")) {
            radioMi.setChecked(true);
        } else {
            radioKm.setChecked(true);
        }

        Button btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String firstName = editFirstName.getText().toString();
                final String lastName = editLastName.getText().toString();
                // The unit is read from radioMi only: checked gives "MI", anything else gives
                // "KM".
                final String distanceUnit = radioMi.isChecked() ? "MI" : "KM";
                // Only the first name is required; an empty last name is sent as it is.
                if (firstName.length() <= 0) {
                    editFirstName.setError("Enter your First Name");
                    return;
                }
                WebServiceHandler webServiceHandler = new WebServiceHandler(SettingActivity.this);
                webServiceHandler.webServiceListener = new WebServiceListener() {
                    @Override
                    public void onRequestCompleted(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply that is not JSON or has no status field ends in the catch
                            // below, where it is only logged.
                            if (jsonObject.getString("status").equals("OK")) {
                                // The captured final values are stored, not the current field
                                // text, so the preferences match exactly what the server accepted.
                                sharedPreferenceUtility.setUserName(firstName);
                                sharedPreferenceUtility.setUserLName(lastName);
                                sharedPreferenceUtility.setDistanceRadio(distanceUnit);
                                sharedPreferenceUtility.setProfileFlag(false);
                                sharedPreferenceUtility.setLoginFlag(true);
                                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                                // CLEAR_TOP brings back an existing MainActivity in the task and
                                // removes the activities above it; finish closes this screen in
                                // either case.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Everything except the two names comes unchanged from the preferences, so this
                // request changes only the names on the server.
                webServiceHandler.updateUserData(firstName, lastName, sharedPreferenceUtility.getEmail(), sharedPreferenceUtility.getPassword(),
                        sharedPreferenceUtility.getCountryCode(), sharedPreferenceUtility.getMobile(), sharedPreferenceUtility.getGCMId(),
                        sharedPreferenceUtility.getPicturePath(), sharedPreferenceUtility.getUserId());
            }
        });
    }
}
