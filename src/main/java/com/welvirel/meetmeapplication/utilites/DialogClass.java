/*
 * Builds and shows the app's small dialogs from static methods that each take an Android Context.
 * Every dialog is set up the same way: no title bar, full screen width, wrapped height, centred
 * horizontally and a transparent window background. Saving takes two steps. The confirmation
 * dialog's Yes button closes it and opens the naming dialog, whose OK button reads the device
 * position and inserts a row into the local database. The update dialog instead sends the new name
 * and the place id to the web service and closes when the reply arrives. Both naming dialogs write
 * the entered text to the shared static LocationName.
 */
package com.welvirel.meetmeapplication.utilites;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.adapter.UserListAdapter;
import com.welvirel.meetmeapplication.database.DataBaseHandler;
import com.welvirel.meetmeapplication.model.UserDataModel;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DialogClass {
    Double lat, lot;
    private GoogleMap mMap;
    /**
     * Static, so every dialog shares it; it holds the text entered at the last OK press in either
     * naming dialog, including empty text.
     */
    static String LocationName;

    int regTagForgot=2;

    /*
              * dialog for user invite
              * @param at actiity Context
              * */
    public static void dialogSimple(Context cntxt) {
        // Shows the friend name held in UserListAdapter.frndName and closes itself after four
        // seconds; the user can also cancel it sooner.
        final Dialog dialog = new Dialog(cntxt);
        dialog.setCancelable(true);
        // Android requires window features to be requested before the content view is set and
        // throws if the order is swapped.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_invite);

        TextView tvMessage = (TextView) dialog.findViewById(R.id.text_dialog_user);
        tvMessage.setText(UserListAdapter.frndName);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting and changes only
        // height, width and gravity.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background leaves only the layout's own views visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // open  the dialog
        dialog.show();


        // Counts 4000 ms in 1000 ms ticks. onTick does nothing, so only onFinish matters, and it
        // dismisses the dialog once the four seconds pass.
        new CountDownTimer(4000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                dialog.dismiss();

            }

        }.start();
    }

    /*
              * dialog for before saveing location
              * @param at actiity Context
              * */
    public static void dialogLocationSave(final Context cntxt) {
        // Asks the user to confirm saving. No only closes the dialog; Yes closes it and hands over
        // to dialogSavedLocation with the same Context.
        final Dialog dialog = new Dialog(cntxt);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_layout);


        TextView tvDialogNo = (TextView) dialog.findViewById(R.id.dialog_textView_no);
        TextView tvDialogYes = (TextView) dialog.findViewById(R.id.dialog_textView_yes);


        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        tvDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPSTracker gpsTracker = new GPSTracker(cntxt);
                // Closing this dialog before opening the next keeps just one dialog on screen.
                dialog.dismiss();
                DialogClass.dialogSavedLocation(cntxt);
            }
        });
        // open  the dialog
        dialog.show();


    }

    /*
              * dialog for  saveing current location
              * @param at actiity Context
              * */
    public static void dialogSavedLocation(final Context cntxt) {
        // Asks for a name for the current spot and stores it with the device position; cntxt is
        // final because the click listener captures it.
        final Dialog dialog = new Dialog(cntxt);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_location);

        final EditText edittext = (EditText) dialog.findViewById(R.id.editD);
        final TextView view = (TextView) dialog.findViewById(R.id.tvDialogMessage);
        RelativeLayout rrOk = (RelativeLayout) dialog.findViewById(R.id.rrDialogOk);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        rrOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationName = edittext.getText().toString();
                // Empty text does nothing and the dialog stays open, so no row is written without
                // a name.
                if (LocationName.length() > 0) {

                    GPSTracker gpsTracker = new GPSTracker(cntxt);
                    // The position is read when OK is pressed, not when the dialog opened, so it
                    // reflects where the device is at that moment.
                    Double latit = gpsTracker.getLatitude();
                    Double logit = gpsTracker.getLongitude();
                    // Coordinates are stored as text; for example, 28.6139 becomes "28.6139" via
                    // Double.toString.
                    String latitude = Double.toString(latit);
                    String longitude = Double.toString(logit);
                    Log.e("xxxxx", "" + latit);
                    Log.e("xxxxx", "" + logit);
                    Log.e("name", "" + LocationName);

                    DataBaseHandler database = new DataBaseHandler(cntxt);
                    // insertIntoDetailTable receives latitude, longitude and name in that order. A
                    // returned id above zero is logged as created and anything else as no row, and
                    // the dialog closes in both cases.
                    long rowId = database.insertIntoDetailTable(latitude, longitude, LocationName);
                    if (rowId > 0) {
                        Log.e("effected row", "" + rowId);
                    } else {
                        Log.e("sdf", "no row created");
                    }

                    dialog.dismiss();
                }
            }
        });


        // open  the dialog
        dialog.show();


    }

    /*
              * dialog for  updating saved location
              * @param at actiity Context
              * */
    public static void dialogUpdateLocation(final Context cntxt, final int placeId, final ArrayList<UserDataModel> listSave) {
        // Renames a saved place on the server: placeId picks the place and the OK text becomes its
        // new name.
        final Dialog dialog = new Dialog(cntxt);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_location);

        final EditText edittext = (EditText) dialog.findViewById(R.id.editD);
        final TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogMessage);
        RelativeLayout rrOk = (RelativeLayout) dialog.findViewById(R.id.rrDialogOk);

        // Reuses the save dialog's layout and only swaps the heading text.
        tvMessage.setText("Edit Your Location");

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        rrOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the save dialog, an empty name sends nothing and leaves the dialog open.
                LocationName = edittext.getText().toString();
                if (LocationName.length() == 0) {
                    return;
                }

                // A new handler is made for each OK press, and its listener is set before the
                // request starts so the reply has somewhere to go.
                WebServiceHandler webServiceHandler = new WebServiceHandler(cntxt);
                webServiceHandler.webServiceListener = new WebServiceListener() {
                    @Override
                    public void onRequestCompleted(String response) {
                        // The dialog closes when the server reply arrives, not when OK is pressed,
                        // so it stays on screen while the request is pending.
                        dialog.dismiss();
                        Log.e("Delete-Save_Location", response);
                        try {
                            // The reply is parsed as a JSON array; text that is not an array lands
                            // in the catch, which only prints a stack trace.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i <= jsonArray.length(); i++) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Concatenating with "" turns the int id into text; for example, 12 becomes "12".
                webServiceHandler.editSaveLocation("" + placeId, LocationName);

            }
        });


        // open  the dialog
        dialog.show();


    }
}
