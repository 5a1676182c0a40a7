/*
 * Email and password login screen. The login button checks connectivity, validates the email
 * pattern and a non-empty password, then sends both through WebServiceHandler. An OK reply records
 * an analytics event, saves the user's profile fields and a KM distance setting to shared
 * preferences, sets the login flag and replaces this screen with MainActivity; any other status
 * shows the server's message. The screen also toggles password visibility, links to sign-up and
 * the forgotten-password screen, and shows a registration message when started with the
 * isSuccessRegister extra.
 */
package com.welvirel.meetmeapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.app.MyApplication;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityWithUS extends ActionBarActivity {

    private ImageView imageHide;
    private EditText edit_email_id, edit_password_id;
    private SharedPreferenceUtility sharedPreferenceUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_with_activity);
        // Keeps the keyboard hidden when the screen opens, until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        sharedPreferenceUtility = new SharedPreferenceUtility(this);
        // Only the presence of the extra is checked, not its value.
        if (getIntent().hasExtra("isSuccessRegister")) {
            GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), "Registered Successfully, Please Login !", Snackbar.LENGTH_LONG));
        }

        edit_email_id = (EditText) findViewById(R.id.edit_email_id);
        edit_password_id = (EditText) findViewById(R.id.edit_password_id);
        imageHide = (ImageView) findViewById(R.id.image_hide);


        // Switches between masked and visible text by comparing the exact input type. Any other
        // type, such as one with extra flags, matches neither branch and is left as it is.
        imageHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit_password_id.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    edit_password_id.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else if (edit_password_id.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    edit_password_id.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        RippleView rippleViewSignUp = (RippleView) findViewById(R.id.ripple_sign_up);
        rippleViewSignUp.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                // Hides the keyboard from the ripple view's window before the sign-up screen
                // opens.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rippleView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent get_started = new Intent(LoginActivityWithUS.this, SignUpActivity.class);
                startActivity(get_started);
            }
        });
        TextView forget_password = (TextView) findViewById(R.id.forget_password);

        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent get_started = new Intent(LoginActivityWithUS.this, ForgetPasswordActivity.class);
                startActivity(get_started);
            }
        });


        RippleView rippleViewLogin = (RippleView) findViewById(R.id.ripple_login);
        rippleViewLogin.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rippleView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Connectivity is checked before validation, so with no network the fields get no
                // error marks.
                if ((new GeneralUtilities(LoginActivityWithUS.this)).isNetworkConnected()) {
                    String email = edit_email_id.getText().toString();
                    String password = edit_password_id.getText().toString();

                    boolean ifEmailIsValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();

                    // The checks run in order and stop at the first failure. For example, an empty
                    // email marks only the email field, even when the password is empty too.
                    if (email.length() <= 0) {
                        edit_email_id.setError("Enter your Email");
                    } else if (!ifEmailIsValid) {
                        edit_email_id.setError("Enter Valid Email");

                    } else if (password.equals("")) {
                        edit_password_id.setError("Enter Password Properly");
                    } else {
                        WebServiceHandler webServiceHandler = new WebServiceHandler(LoginActivityWithUS.this);
                        webServiceHandler.webServiceListener = new WebServiceListener() {
                            @Override
                            public void onRequestCompleted(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getString("status").equals("OK")) {
                                        /** analytics event*/
                                        MyApplication.getInstance().trackEvent("Sign In", "Success Sign Id", "Sign In event");
                                        sharedPreferenceUtility.setLoginFlag(true);
                                        String userId = jsonObject.getString("user_id");
                                        String userLoginName = jsonObject.getString("user_name");
                                        // The stored image path is the server's user_image value
                                        // appended to a fixed base address.
                                        String picturePath = "http://app-backend.example/api/" + jsonObject.getString("user_image");
                                        String userLastName = jsonObject.getString("user_l_name");
                                        String emailId = jsonObject.getString("user_email");
                                        String password = edit_password_id.getText().toString();
                                        String userMobile = jsonObject.getString("user_mobile");
                                        sharedPreferenceUtility.setUserName(userLoginName);
                                        sharedPreferenceUtility.setUserId(userId);
                                        sharedPreferenceUtility.setImage(picturePath);
                                        sharedPreferenceUtility.setEmail(emailId);
                                        sharedPreferenceUtility.setPassword(password);
                                        sharedPreferenceUtility.setMobile(userMobile);
                                        sharedPreferenceUtility.setUserLName(userLastName);
                                        // Each successful login resets the distance unit
                                        // preference to KM.
                                        sharedPreferenceUtility.setDistanceRadio("KM");
                                        Intent intent = new Intent(LoginActivityWithUS.this, MainActivity.class);
                                        startActivity(intent);
                                        // finish takes the login form off the back stack once
                                        // MainActivity is open.
                                        finish();
                                    } else {

                                        // optString does not throw when the reply has no message
                                        // key.
                                        GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG));

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The listener is assigned before this call, and the reply is handled in
                        // its onRequestCompleted.
                        webServiceHandler.getLogin(email, password);


                    }
                } else {
                    GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), "No Internet Connection Available ", Snackbar.LENGTH_LONG));

                }
            }
        });
    }
}
