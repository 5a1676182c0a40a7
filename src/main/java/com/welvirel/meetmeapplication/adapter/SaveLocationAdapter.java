/*
 * Binds a list of saved places into rows that show each address with edit, delete, share and
 * invite controls. getView fills or reuses a row through ViewHolder and wires its listeners. Edit
 * and delete first store the row's place id in the shared placeId field and then open a dialog,
 * and the dialog's server request sends that field. The server's answer, delivered to a
 * WebServiceListener, decides whether the row is renamed or removed; a delete also drops the place
 * from the local database. Sharing hands a text message to the system chooser, and inviting opens
 * FragmentMeetOnList with the row's coordinates.
 */
package com.welvirel.meetmeapplication.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.database.DataBaseHandler;
import com.welvirel.meetmeapplication.fragment.FragmentMeetOnList;
import com.welvirel.meetmeapplication.fragment.FragmentMySavedLocation;
import com.welvirel.meetmeapplication.model.UserDataModel;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the same list that is passed to ArrayAdapter; getCount reads its size, and the delete
 * dialog removes from it directly.
 */
public class SaveLocationAdapter extends ArrayAdapter<UserDataModel> {
    LayoutInflater vi;
    int Resource;
    ArrayList<UserDataModel> list;
    /**
     * A single holder field is shared by every getView call and holds the holder of whichever row
     * is being bound at that moment.
     */
    ViewHolder holder;
    Context context;
    Activity activityContext;
    /**
     * Set by the edit and delete click listeners just before their dialog opens. The edit and
     * delete requests send this value, so it holds the place id of the last row whose edit or
     * delete icon was tapped.
     */
    int placeId;
    private MainActivity mainActivity;

    public SaveLocationAdapter(Context context, int resource, ArrayList<UserDataModel> object) {
        super(context, resource, object);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // The cast requires context to be an Activity; its fragment manager is used when an invite
        // opens the meet-on screen.
        this.activityContext = (Activity) context;
        Resource = resource;
        list = object;
    }

    /**
     * Counts from list, so a row removed from list disappears on the next notifyDataSetChanged.
     */
    public int getCount() {
        return list.size();
    }

    /**
     * Inflates list_save_inflate only when no view is given for reuse. Listeners are set again on
     * every call, so a reused row acts on the position it shows now rather than the one it was
     * first built for.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder(null, null, null, null, null, null);
            convertView = vi.inflate(R.layout.list_save_inflate, null);
            holder.textName = (TextView) convertView.findViewById(R.id.text_name);
            holder.editImage = (ImageView) convertView.findViewById(R.id.edit_image);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_image);
            holder.btnInvite = (Button) convertView.findViewById(R.id.btn_invite);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.share_image);
            holder.rippleView = (RippleView) convertView.findViewById(R.id.ripple_invite);
            // The holder is kept as the view's tag so that a reused row can skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
            // Each field is reassigned from its own getter, which leaves it unchanged; the holder
            // already holds the views found when the row was inflated, shareImage included.
            holder.textName = holder.getTextName();
            holder.editImage = holder.getEditImage();
            holder.deleteImage = holder.getdeleteImage();
            holder.btnInvite = holder.getbtnInvite();
            holder.rippleView = holder.getRippleView();
        }
        // When list is null the row is returned with whatever text and listeners it already had.
        if (list != null) {
            holder.textName.setText(list.get(position).getAddress());
            holder.editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before the dialog opens because the dialog's request reads placeId,
                    // not the row.
                    placeId = list.get(position).getPlaceId();
                    Log.e("id", "" + placeId);
                    dialogUpdateLocation(position);
                }
            });

            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    placeId = list.get(position).getPlaceId();
                    dialogDelete(position);

                }
            });

            /** Share this location to your friends **/
            holder.shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The coordinates are passed on as the model's strings, with no parsing or
                    // formatting.
                    String latit = list.get(position).getLatitude();
                    String lotit = list.get(position).getLongitude();
                    String address = list.get(position).getAddress();
                    shareIt(latit, lotit, address);
                }
            });

            holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    // The row's values go to FragmentMeetOnList as string arguments under the keys
                    // latit, lotit and address.
                    String Lat = list.get(position).getLatitude();
                    String Lot = list.get(position).getLongitude();
                    String Address = list.get(position).getAddress();
                    Bundle bundle = new Bundle();
                    bundle.putString("latit", Lat);
                    bundle.putString("lotit", Lot);
                    bundle.putString("address", Address);
                    Log.e("looooooooo", Lot);
                    Log.e("laaaaaaaaaaa", Lat);
                    mainActivity = new MainActivity();
                    Fragment detail = new FragmentMeetOnList();
                    detail.setArguments(bundle);
                    // The fragment manager given to replaceFragment comes from activityContext,
                    // the activity that hosts this list.
                    mainActivity.replaceFragment(detail, activityContext.getFragmentManager());
                }
            });

        }
        return convertView;
    }

    /**
     * Builds a plain-text message from the address and the coordinates, including a map query of
     * the form lat,lot, and lets the user pick the receiving app through a chooser titled Meet Me.
     */
    private void shareIt(String lat, String lot, String address) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Add data to the intent, the receiving app will decide what to do with it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        String msg = address + " Location Address is Latitude:" + lat + " Longitude:" + lot + " Google Map with directions: http://maps.google.com/maps?q=loc:" + lat + "," + lot + " \nBy Meet Me App: http://app.example/";
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        context.startActivity(Intent.createChooser(shareIntent, "Meet Me"));
    }

    /**
     * Opens a dialog asking for a new name for the row at position. The request sends the shared
     * placeId. On an ok status, the model captured at click time is renamed and
     * FragmentMySavedLocation's static adapter is refreshed.
     */
    public void dialogUpdateLocation(final int position){
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_location);

        final EditText edittext = (EditText) dialog.findViewById(R.id.editD);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogMessage);
        RelativeLayout rrOk = (RelativeLayout) dialog.findViewById(R.id.rrDialogOk);
        tvMessage.setText(context.getResources().getString(R.string.edit_your_location));
        // The window is stretched to full width, sized to its content in height and centred
        // horizontally. The transparent background leaves only what the dialog layout draws itself
        // visible.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // On OK, send the new location name; the dialog closes once the server answers
        rrOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // An empty name sends nothing and leaves the dialog open, as saving a place does.
                 final String locationName = edittext.getText().toString();
                 if (locationName.length() == 0) {
                     return;
                 }
                 // The row itself is renamed, as rows above it may go before the answer comes.
                 final UserDataModel place = list.get(position);
                 /** EditSave Location Web Service Call **/
                WebServiceHandler webServiceHandler = new WebServiceHandler(context);
                webServiceHandler.webServiceListener = new WebServiceListener() {
                    @Override
                    public void onRequestCompleted(String data) {
                        // Any response closes the dialog. The row takes the new name only once
                        // the server has saved it.
                        dialog.dismiss();
                        Log.e("Delete-Save_Location", data);
                        try {
                            // optString gives an empty string when status is absent, which fails
                            // the check. The match ignores case, so both "OK" and "ok" count as
                            // success.
                            if (new JSONObject(data).optString("status").equalsIgnoreCase("ok")) {
                                place.setAddress(locationName);
                                // The refresh goes through the adapter held in
                                // FragmentMySavedLocation's static field.
                                FragmentMySavedLocation.adapter.notifyDataSetChanged();
                            }
                            // When the response is a JSON object rather than an array, this parse
                            // throws a JSONException that is caught below; by then the rename
                            // above has already been applied.
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i <= jsonArray.length(); i++) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // placeId is turned into a string, and the name is sent exactly as typed, without
                // trimming.
                webServiceHandler.editSaveLocation(placeId + "", locationName);
            }
        });

        //now that the dialog is set up, it's time to show it
        dialog.show();
    }

        /*
        * Delete Dialog
        * */
        private void dialogDelete(final int position) {
            // Asks for confirmation before deleting the row at position. Yes sends the request and
            // closes the dialog at once. The row and its database entry are removed later, and
            // only when the answer's status is ok in any letter case.
            final Dialog dialog = new Dialog(context);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_save_layout);

            TextView tvDialogNo = (TextView) dialog.findViewById(R.id.dialog_textView_no);
            TextView tvDialogYes = (TextView) dialog.findViewById(R.id.dialog_textView_yes);
            TextView tvmessage = (TextView) dialog.findViewById(R.id.tv_set_message);
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            tvmessage.setText(context.getResources().getString(R.string.delete_your_location));
            tvDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tvDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The row, and the local one, go only once the server has deleted the place.
                        final UserDataModel place = list.get(position);
                        WebServiceHandler webServiceHandler = new WebServiceHandler(context);
                        webServiceHandler.webServiceListener = new WebServiceListener() {
                            @Override
                            public void onRequestCompleted(String data) {
                                Log.e("Delete-Save_Location", data);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    if (jsonObject.optString("status").equalsIgnoreCase("ok")) {
                                        DataBaseHandler database = new DataBaseHandler(context);
                                        // The local database entry is deleted by the model's own
                                        // place id, while the request sent the shared placeId.
                                        database.DeleteFromTable(place.getPlaceId());
                                        // Removing the captured object rather than an index keeps
                                        // the right row even if the list changed while the request
                                        // was pending; ArrayList.remove drops the first element
                                        // equal to it.
                                        list.remove(place);
                                        notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        webServiceHandler.deleteSaveLocation(placeId + "");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            //now that the dialog is set up, it's time to show it
            dialog.show();
        }

    /**
     * Caches one row's views so that reuse avoids repeated lookups. getView always builds it with
     * nulls and fills the fields after inflation.
     */
    class ViewHolder {
        private TextView textName;
        private ImageView editImage, deleteImage, shareImage;
        private Button btnInvite;
        private RippleView rippleView;

        public ViewHolder(TextView textName, ImageView editImage, ImageView deleteImage, Button btnInvite, ImageView shareImage, RippleView rippleView) {
            this.textName = textName;
            this.editImage = editImage;
            this.deleteImage = deleteImage;
            this.btnInvite = btnInvite;
            this.shareImage = shareImage;
            this.rippleView = rippleView;
        }

        public TextView getTextName() {
            return textName;
        }

        public ImageView getEditImage() {
            return editImage;
        }

        public ImageView getdeleteImage() {
            return deleteImage;
        }

        public Button getbtnInvite() {
            return btnInvite;
        }

        public ImageView getShareImage() {
            return shareImage;
        }

        public RippleView getRippleView() {
            return rippleView;
        }
    }
}
