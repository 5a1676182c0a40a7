/*
 * Shows a change-password form with two fields, each with an icon that toggles between hidden and
 * visible text. On submit it checks that both fields are filled and that the first matches the
 * password stored in shared preferences, then sends the whole stored profile with the new password
 * to the web service. Only when the response status is "OK" is the new password saved locally and
 * a confirmation shown; a mismatch shows a message without contacting the server.
 */
package com.welvirel.meetmeapplication.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.app.MyApplication;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChangePassword extends Fragment {


    Button updateButton;
    private View rootView;
    EditText oldPassword, newPassword;
    String password, emailId, mobileNO;
    String userLoginImage, userId, firstName, lastName, gcmId;
    private ImageView imageHide, imageHideNew;

    public FragmentChangePassword() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only once and reused when the fragment's view is recreated, while
        // the lookups and listeners below are redone each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        }

        updateButton = (Button) rootView.findViewById(R.id.btn_reset);

        oldPassword = (EditText) rootView.findViewById(R.id.password);

        newPassword = (EditText) rootView.findViewById(R.id.retype_password);

        oldPassword.setFilters(new InputFilter[]{GeneralUtilities.filter});
        newPassword.setFilters(new InputFilter[]{GeneralUtilities.filter});


        imageHide = (ImageView) rootView.findViewById(R.id.image_hide);
        imageHideNew = (ImageView) rootView.findViewById(R.id.image_hide_new);

        // toggle between hidden and visible password
        imageHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between a masked text field and a visible password field; any other
                // input type is left as it is, so the toggle only acts from one of these two exact
                // states.
                if (oldPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    oldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else if (oldPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        imageHideNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    newPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else if (newPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });


        // Profile values are read once when the view is created; updateUserData takes the full
        // profile, so these go back unchanged along with the new password.
        userLoginImage = new SharedPreferenceUtility(getActivity()).getPicturePath();
        firstName = new SharedPreferenceUtility(getActivity()).getUserName();
        lastName = new SharedPreferenceUtility(getActivity()).getUserLName();
        emailId = new SharedPreferenceUtility(getActivity()).getEmail();
        password = new SharedPreferenceUtility(getActivity()).getPassword();
        mobileNO = new SharedPreferenceUtility(getActivity()).getMobile();
        gcmId = new SharedPreferenceUtility(getActivity()).getGCMId();
        userId = new SharedPreferenceUtility(getActivity()).getUserId();


        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                final String oldpass = oldPassword.getText().toString();
                final String newpass = newPassword.getText().toString();


                // An empty first field is reported before the second is checked, so at most one
                // error shows per tap.
                if (oldpass.length() <= 0) {
                    oldPassword.setError("Reqiured Field");
                } else if (newpass.length() <= 0) {
                    newPassword.setError("Reqiured Field");
                } else {

                    // The stored password is read again on each tap, so a password saved by an
                    // earlier successful update is the one compared.
                    String password = new SharedPreferenceUtility(getActivity()).getPassword();
                    String userCountryCode = new SharedPreferenceUtility(getActivity()).getCountryCode();

                    // The old password is checked against the local copy only, and no request is
                    // sent when they differ.
                    if (password.equals(oldpass)) {


                        // The answer may come after the user has left this screen.
                        final Activity activity = getActivity();
                        WebServiceHandler webServiceHandler = new WebServiceHandler(activity);

                        // The listener is assigned before updateUserData is called, so it is in
                        // place when the response arrives.
                        webServiceHandler.webServiceListener = new WebServiceListener() {
                            @Override
                            public void onRequestCompleted(String response) {
                                Log.e("aaaaa", response);

                                try {
                                    JSONObject jsonObject = new JSONObject(response);

                                    // Any status other than "OK" leaves the stored password as it
                                    // was and shows nothing; unparsable JSON or a missing status
                                    // key throws JSONException, which is caught and only printed.
                                    if (jsonObject.getString("status").equals("OK")) {

                                        new SharedPreferenceUtility(activity).setPassword(newpass);


                                        GeneralUtilities.showSnackbar(Snackbar.make(activity.findViewById(android.R.id.content), "Password Updated Successsfully ", Snackbar.LENGTH_LONG));

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        };


                        webServiceHandler.updateUserData(firstName, lastName, emailId, newpass, userCountryCode, mobileNO, gcmId, userLoginImage, userId);


                    } else {

                        GeneralUtilities.showSnackbar(Snackbar.make(getActivity().findViewById(android.R.id.content), "Password doesn't match", Snackbar.LENGTH_LONG));

                    }


                }


            }
        });


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reports a view of this screen by name through MyApplication each time the fragment
        // resumes, including returns from other screens.
        MyApplication.getInstance().trackScreenView("Change Password Screen");


    }

}
