/*
 * Runs a two-step password reset. The Send button reads the typed email and asks the web service
 * for a reset, and a reply whose status is OK opens a dialog that collects a token. Submitting a
 * non-empty token sends the email and token to the service. An OK reply then opens
 * TokenPasswordActivity with the email and closes this screen, while any other status shows the
 * server's message in a snackbar. The email is kept in forgotEmail between the two steps, so the
 * dialog and the token request rely on a Send click having set it first.
 */
package com.welvirel.meetmeapplication.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity  extends ActionBarActivity {

    EditText enterEmail;
    Button btnSend;
    /**
     * Email captured on the Send click; read again by the dialog message, the token request and
     * the extra passed to TokenPasswordActivity.
     */
    String forgotEmail;
    /**
     * Token typed in the dialog, set just before the token request is sent.
     */
    String tokenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_activity);
        getSupportActionBar().setTitle("Forgot Password");

        enterEmail = (EditText) findViewById(R.id.edit_forgot);
        btnSend = (Button) findViewById(R.id.btn_send);


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is dismissed using the clicked button's window token before the
                // request is made.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // The text is taken as typed, with no format or empty check before the request.
                forgotEmail = enterEmail.getText().toString();

                WebServiceHandler webServiceHandler = new WebServiceHandler(ForgetPasswordActivity.this);
                // The listener is assigned before the request call below and receives the reply as
                // a string, which is parsed as JSON.
                webServiceHandler.webServiceListener = new WebServiceListener() {
                    @Override
                    public void onRequestCompleted(String response) {
                        Log.e("WebResponse", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a status of exactly OK counts as success. A reply without a
                            // status key throws JSONException, which is only logged, so nothing is
                            // shown to the user.
                            if (jsonObject.getString("status").equals("OK")) {
                                dialogForgotPassword();
                            }else {

                                // getString throws here if the reply has no message key, and that
                                // exception is caught below; the token step uses optString
                                // instead.
                                GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), jsonObject.getString("message"), Snackbar.LENGTH_LONG));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                webServiceHandler.getForgotPassword(forgotEmail);




            }
        });
    }

    /**
     * Builds and shows the token-entry dialog on the dialog_location layout, whose OK area sends
     * the token request.
     */
    private void dialogForgotPassword() {

        final Dialog dialog = new Dialog(ForgetPasswordActivity.this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_location);
        final EditText edittext = (EditText) dialog.findViewById(R.id.editD);
        final TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogMessage);
        tvMessage.setText(forgotEmail+"\n Enter your Token Here");

        final RelativeLayout layoutOk = (RelativeLayout) dialog.findViewById(R.id.rrDialogOk);

        // Copies the window's current attributes, then makes the dialog full width, wraps its
        // height and centers it horizontally.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        // Removes the default window background so only the layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tokenId = edittext.getText().toString();

                // An empty token does nothing and leaves the dialog open.
                if (tokenId.length() > 0) {

                     WebServiceHandler webServiceHandler = new WebServiceHandler(ForgetPasswordActivity.this);
                     webServiceHandler.webServiceListener = new WebServiceListener() {
                        @Override
                        public void onRequestCompleted(String response) {
                            Log.e("WebResponse", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("status").equals("OK")) {
                                    Intent intent = new Intent(ForgetPasswordActivity.this, TokenPasswordActivity.class);

                                    intent.putExtra("email", forgotEmail);
                                    startActivity(intent);
                                    // finish removes this screen, so going back from the next
                                    // screen skips the reset form.
                                    finish();
                                }else {

                                    // optString does not throw when the message key is missing,
                                    // unlike the first step.
                                    GeneralUtilities.showSnackbar(Snackbar.make(findViewById(android.R.id.content), jsonObject.optString("message"), Snackbar.LENGTH_LONG));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    webServiceHandler.getToken(forgotEmail, tokenId);
                    // The dialog closes as soon as the request is started, before the reply
                    // arrives, so a rejected token needs a new Send click to bring the dialog
                    // back.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

}
