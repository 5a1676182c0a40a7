/*
 * Binds a list of NotificationModel entries to list rows, each showing the sender's image (loaded
 * with Picasso), the request message, an accept icon shown only while the entry's status is "0",
 * and a reject icon. Tapping reject opens a confirm dialog. On Yes, the server is asked to remove
 * a MeetOn or track notification, and on an "OK" reply the entry is dropped from the list and the
 * view refreshed. Tapping accept copies the row's type and ids into adapter fields, checks that
 * GPS is on, then offers map or distance tracking. The chosen accept call reads those fields, and
 * on "OK" it updates the local database and sets the entry's status to "1", which hides the accept
 * icon on the next redraw.
 */
package com.welvirel.meetmeapplication.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.database.DataBaseHandler;
import com.welvirel.meetmeapplication.model.NotificationModel;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the caller's ArrayList by reference, the same list handed to ArrayAdapter, so list.remove
 * in the reply handlers shrinks that list, and notifyDataSetChanged then redraws from it.
 */
public class NotificationAdapter extends ArrayAdapter<NotificationModel> {

    /**
     * One field reused by every getView call; it refers only to the holder of the row being bound
     * at that moment, not to a store per row.
     */
    ViewHolder holder;
    Context context;
    /**
     * Written by the accept-icon tap for the last tapped row and read later by the two accept
     * methods; requestUserId is refreshed only for non-MeetOn types and uniqId only for MeetOn
     * ones, so the other one keeps whatever an earlier tap left in it.
     */
    String userId, memberHostId, notifyType, uniqId, requestUserId;
    LayoutInflater vi;
    int Resource;
    ArrayList<NotificationModel> list;

    public NotificationAdapter(Context context, int resource, ArrayList<NotificationModel> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        Resource = resource;
        this.list = objects;
    }

    /**
     * Counts from the same list the removal handlers shrink, so after a remove and
     * notifyDataSetChanged the visible row count drops by one.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Recycles convertView when one is given, otherwise inflates the item layout and stores a
     * holder in its tag; then binds the entry at position and attaches click handlers that capture
     * that position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // A null convertView means there is no recycled row, so the four views are looked up once
        // and kept in the tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder(null, null, null, null);
            v = vi.inflate(R.layout.fragment_notification_list_item, null);
            holder.userName = (TextView) v.findViewById(R.id.text_distance_user_name);
            holder.distanceUserImage = (ImageView) v.findViewById(R.id.distance_user_image);
            holder.userCheckImage = (ImageView) v.findViewById(R.id.user_check_image);
            holder.imageViewReject = (ImageView) v.findViewById(R.id.distance_user_close_image);
            v.setTag(holder);
        } else {
            // A recycled row already carries its holder; the getter calls hand back the same view
            // references the fields already hold.
            holder = (ViewHolder) v.getTag();
            holder.userName = holder.getUserName();
            holder.distanceUserImage = holder.getDistanceUserImage();
            holder.userCheckImage = holder.getUserCheckImage();
            holder.imageViewReject = holder.getRejectImage();
        }

        // Status "0" shows the accept icon; any other value, such as the "1" set after accepting,
        // hides it with INVISIBLE, so the icon keeps its space in the layout.
        if (this.list.get(position).getNotificationStatus().equals("0")) {
            holder.userCheckImage.setVisibility(View.VISIBLE);
            // setOnClickListener keeps only the last listener given, so the one set here is
            // replaced by the handler attached further down for every row.
            holder.userCheckImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            holder.userCheckImage.setVisibility(View.INVISIBLE);
        }

        // Each bind sets a fresh listener capturing the current position, so a recycled row's
        // reject icon acts on the entry it now shows.
        holder.imageViewReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel(position);
            }
        });

        // The image is scaled to fit inside 250 by 250 pixels keeping its aspect ratio, appears
        // without a fade-in, and a failed load shows the landmark drawable instead.
        String imageUser = list.get(position).getUserImage();
        Picasso.with(context)
                .load(imageUser)
                .resize(250, 250)
                .noFade()
                .centerInside()
                .error(R.drawable.ic_landmark)
                .into(holder.distanceUserImage);

        holder.userName.setText(this.list.get(position).getUserReqMessage());

        // Copies the tapped entry's type and ids into the shared fields before any dialog opens;
        // the accept methods read these fields later, so this step must come first.
        holder.userCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                notifyType = list.get(position).getNotificationType();
                Log.e("NOOOOOOOOOOOTTTTTTTTTT", notifyType);
                memberHostId = list.get(position).getMemberHostId();
                userId = new SharedPreferenceUtility(context).getUserId();

                // Track entries need the requesting user's id and MeetOn entries need the place
                // id; only the one matching this entry's type is refreshed.
                if (!notifyType.equals("MeetOn")) {
                    requestUserId = list.get(position).getTrackUserId();
                } else {
                    uniqId = list.get(position).getPlaceUniqueId();
                }

                // The context is cast to Activity, so the adapter must be built with an Activity
                // context or this tap throws ClassCastException.
                Activity locationActivity = (Activity) context;
                LocationManager mLocationManager = (LocationManager) locationActivity.getSystemService(Context.LOCATION_SERVICE);
                boolean isGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // With GPS off, the settings prompt and a long snackbar are shown and no tracking
                // dialog opens; the user has to tap accept again once it is on.
                if (!isGpsEnabled) {
                    buildAlertMessageNoGps();
                    GeneralUtilities.showSnackbar(Snackbar.make(((Activity) context).findViewById(android.R.id.content),
                            "App will not work Properly, Location is not Turned On !",
                            Snackbar.LENGTH_LONG));
                } else {
                    dialogTrackNotify(position);
                }
            }
        });
        return v;
    }

    /**
     * Shows a yes/no confirm dialog for removing the entry at position; Yes picks the removal call
     * by the entry's type, No only dismisses.
     */
    private void dialogCancel(final int position) {

        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_layout);

        TextView tvDialogNo = (TextView) dialog.findViewById(R.id.dialog_textView_no);
        TextView tvDialogYes = (TextView) dialog.findViewById(R.id.dialog_textView_yes);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_set_message);
        tvMessage.setText("Remove From List?");

        // Starts from the dialog window's current attributes, then sets full width, wrapped height
        // and horizontal centering, and replaces the default window background with a transparent
        // one.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact type "MeetOn" goes to the place-based removal; every other type,
                // unknown ones included, is handled as a track notification.
                if (list.get(position).getNotificationType().equals("MeetOn")) {
                    removeMeetOnNotifciation(position, dialog);
                } else {
                    removeTrackNotifciation(position, dialog);
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the tracked user's id and the requesting user's id, then dismisses the dialog at once
     * without waiting for the answer; the entry goes only when the reply's status is "OK".
     */
    private void removeTrackNotifciation(final int position, final Dialog dialog) {

        // The row is found again when the answer comes, as rows above it may have gone meanwhile.
        final NotificationModel item = list.get(position);
        String trackId = list.get(position).getTrackUserId();
        String trackerId = list.get(position).getTrackReqUserId();
        Log.e("trackId", "" + trackId);
        Log.e("trackId", "" + trackerId);

        WebServiceHandler webServiceHandler = new WebServiceHandler(context);
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String response) {
                Log.e("change_track_status", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // optString yields an empty string when status is missing, so such a reply
                    // leaves the list as it is instead of throwing; a body that is not JSON is
                    // only logged.
                    if (jsonObject.optString("status").equals("OK")) {
                        list.remove(item);
                        // notifyDataSetChanged makes the list view call getCount and getView again
                        // on the shortened list.
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        webServiceHandler.setChangeTrackStatus(trackId, trackerId);
        dialog.dismiss();
    }

    /**
     * Unlike track removal, names the entry by the signed-in user's id from shared preferences
     * plus the entry's place id, rather than by two user ids stored on the entry.
     */
    private void removeMeetOnNotifciation(final int position, final Dialog dialog) {

        final NotificationModel item = list.get(position);
        String memberId = new SharedPreferenceUtility(context).getUserId();
        String placeUniqueId = list.get(position).getPlaceUniqueId();
        Log.e("memberId", memberId);
        Log.e("placeUniqueId", placeUniqueId);

        WebServiceHandler webServiceHandler = new WebServiceHandler(context);
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String response) {
                Log.e("Meet Remove Resp", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // Handled as in track removal: only status "OK" removes the captured entry;
                    // other replies change nothing.
                    if (jsonObject.optString("status").equals("OK")) {
                        list.remove(item);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        webServiceHandler.removeMeetOnNotification(memberId, placeUniqueId);
        dialog.dismiss();
    }

    /**
     * Offers map tracking, distance tracking or cancel; each choice dismisses the dialog first,
     * and the two tracking choices pass position on to the matching accept call.
     */
    private void dialogTrackNotify(final int position) {

        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_map_or_distance);

        TextView mapTracking = (TextView) dialog.findViewById(R.id.text_map_tracking);
        TextView distanceTracking = (TextView) dialog.findViewById(R.id.text_distance_tracking);
        TextView mapTrackCancel = (TextView) dialog.findViewById(R.id.map_track_cancel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mapTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                acceptMapTrackingWebService(position);
            }
        });

        distanceTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                acceptDistanceTrackingWebService(position);
            }
        });

        mapTrackCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Accepts with code "DT". Non-MeetOn entries go through getTrackMap with the requester's id
     * and the current user's id; MeetOn entries go through getTrackSingleUser with place id,
     * current user and host. Those ids come from the fields the accept tap set.
     */
    private void acceptDistanceTrackingWebService(final int position) {

        // The answer updates the row accepted here, with its type, whatever row is tapped or
        // removed before it comes.
        final String notifyType = this.notifyType;
        final NotificationModel item = list.get(position);
        if (!notifyType.equals("MeetOn")) {
            String Accept = "DT";
            Log.e("TRACKING WITH SINGLE", "TRACKING SINGLE");
            WebServiceHandler webServiceHandler = new WebServiceHandler(context);
            webServiceHandler.webServiceListener = new WebServiceListener() {
                @Override
                public void onRequestCompleted(String response) {
                    Log.e("WebResponse", response);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // getString throws JSONException when status is absent, so such a reply is
                        // only logged; any status other than "OK" shows a short toast and leaves
                        // the entry unchanged.
                        if (jsonObject.getString("status").equals("OK")) {
                            // The database row for the notification id is updated with the type
                            // and first name before the in-memory entry changes, so the stored and
                            // shown states move together on success.
                            DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                            dataBaseHandler.updateNotificationStatus(item.getNotificationId(), notifyType, item.getUserFname());
                            // The row text becomes the first name followed by " Is Tracking Your
                            // Location", and status "1" then hides the accept icon when getView
                            // runs again.
                            item.setUserReqMessage(item.getUserFname() + " Is Tracking Your Location");
                            item.setNotificationStatus("1");
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "bndfvjehfkjenhfjle", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            webServiceHandler.getTrackMap(requestUserId, userId, Accept);

        } else {
            // The MeetOn branch keeps the entry's message text and only sets its status to "1".
            String type = "DT";
            WebServiceHandler webServiceHandler = new WebServiceHandler(context);
            webServiceHandler.webServiceListener = new WebServiceListener() {
                @Override
                public void onRequestCompleted(String response) {
                    Log.e("TRACKING WITH MEET ON", "TRACKING MEET ON");
                    Log.e("WebResponse", response);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("OK")) {

                            DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                            dataBaseHandler.updateNotificationStatus(item.getNotificationId(), notifyType, item.getUserFname());
                            item.setNotificationStatus("1");
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "bndfvjehfkjenhfjle", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            webServiceHandler.getTrackSingleUser(uniqId, userId, memberHostId, type);
        }
    }

    /**
     * Follows the same flow as the distance accept, with code "MT" in both branches; the web
     * calls, the fields read and the reply handling match it.
     */
    private void acceptMapTrackingWebService(final int position) {

        // The answer updates the row accepted here, with its type, whatever row is tapped or
        // removed before it comes.
        final String notifyType = this.notifyType;
        final NotificationModel item = list.get(position);
        if (!notifyType.equals("MeetOn")) {

            String Accept = "MT";
            Log.e("TRACKING WITH SINGLE", "TRACKING SINGLE");
            WebServiceHandler webServiceHandler = new WebServiceHandler(context);
            webServiceHandler.webServiceListener = new WebServiceListener() {
                @Override
                public void onRequestCompleted(String response) {
                    Log.e("WebResponse", response);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("OK")) {
                            DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                            dataBaseHandler.updateNotificationStatus(item.getNotificationId(), notifyType, item.getUserFname());
                            item.setNotificationStatus("1");
                            item.setUserReqMessage(item.getUserFname() + " Is Tracking Your Location");
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "bndfvjehfkjenhfjle", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            webServiceHandler.getTrackMap(requestUserId, userId, Accept);
        } else {
            // As in the distance accept, the MeetOn reply changes only the status, not the
            // message.
            String type = "MT";
            WebServiceHandler webServiceHandler = new WebServiceHandler(context);
            webServiceHandler.webServiceListener = new WebServiceListener() {
                @Override
                public void onRequestCompleted(String response) {
                    Log.e("TRACKING WITH MEET ON", "TRACKING MEET ON");
                    Log.e("WebResponse", response);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("OK")) {

                            DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                            dataBaseHandler.updateNotificationStatus(item.getNotificationId(), notifyType, item.getUserFname());
                            item.setNotificationStatus("1");
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "bndfvjehfkjenhfjle", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            webServiceHandler.getTrackSingleUser(uniqId, userId, memberHostId, type);
        }
    }

    /**
     * Builds a prompt that cannot be cancelled by tapping outside or pressing back: Yes opens the
     * system location source settings, No cancels the dialog; nothing here checks GPS again after
     * the settings screen closes.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.location_message))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, final int id) {

                        // Started from the stored context, which the accept handler has already
                        // required to be an Activity.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Caches the four views of one inflated row in that row's tag; getView builds it with nulls
     * and fills the fields right after inflating.
     */
    class ViewHolder {
        private TextView userName;
        private ImageView distanceUserImage;
        private ImageView userCheckImage;
        private ImageView imageViewReject;

        public ViewHolder(TextView textView, ImageView imageView, ImageView userCheck, ImageView imgReject) {
            this.userName = textView;
            this.distanceUserImage = imageView;
            this.userCheckImage = userCheck;
            this.imageViewReject = imgReject;
        }

        public TextView getUserName() {
            return userName;
        }

        public ImageView getDistanceUserImage() {
            return distanceUserImage;
        }

        public ImageView getUserCheckImage() {
            return userCheckImage;
        }

        public ImageView getRejectImage() {
            return imageViewReject;
        }
    }
}
