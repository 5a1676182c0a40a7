/*
 * Lets the user set a new password for the email passed in the launching Intent. On a reset tap,
 * the two fields are compared, and if they match, WebServiceHandler.getChangePassword is called.
 * Its listener shows the server's message and closes the screen on success.
 */
package com.welvirel.meetmeapplication.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenPasswordActivity extends AppCompatActivity {

    EditText etpassword;
    EditText etretypePassword;
    String password;
    String retypePassword;
    Button btnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_token_password);
        getSupportActionBar().setTitle("Change Password");
        etpassword = (EditText) findViewById(R.id.password);
        etretypePassword = (EditText) findViewById(R.id.retype_password);
        btnReset = (Button) findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                password = etpassword.getText().toString();
                retypePassword = etretypePassword.getText().toString();
                // Only emptiness of the first field is checked, with no length bounds here; a
                // mismatch shows the same-password Snackbar.
                if (password.equals("")) {
                    etpassword.setError("Password can not be empty");
                } else if (password.equals(retypePassword)) {

                    WebServiceHandler webServiceHandler = new WebServiceHandler(TokenPasswordActivity.this);
                    webServiceHandler.webServiceListener=new WebServiceListener() {
                        @Override
                        public void onRequestCompleted(String response) {
                            Log.e("WebResponse", response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // On success, the top-level "message" is shown as a toast and the
                                // screen finishes. On failure, the message is read from a nested
                                // "results" object instead. A missing key ends in a printed
                                // JSONException with nothing shown.
                                if (jsonObject.getString("status").equals("OK")) {

                                    String message = jsonObject.optString("message");
                                    Toast.makeText(TokenPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), new JSONObject(response).getJSONObject("results").getString("message") , Snackbar.LENGTH_LONG));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    };

                    // The launching Intent must carry an "email" extra, because getExtras() is
                    // used without a check.
                    String forgotEmail = getIntent().getExtras().getString("email");
                    webServiceHandler.getChangePassword(forgotEmail, password);
                } else {
                    GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), "Please Enter the same password ", Snackbar.LENGTH_LONG));
                }
            }
        });

    }
}
