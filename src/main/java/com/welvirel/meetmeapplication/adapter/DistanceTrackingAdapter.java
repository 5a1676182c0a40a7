/*
 * Shows each tracked or meeting participant as a distance_meet_list row with the name, last-update
 * text and image, a read-only seek bar placed by distance and themed by the item's marker, and the
 * distance in KM or MI per a stored preference. Tapping a row's close image opens a confirmation
 * dialog. On Yes, a "Track" item is cancelled through setChangeTrackStatus and any other item
 * through removeMeetOnNotification. Each callback removes the captured item from list and calls
 * notifyDataSetChanged when the JSON status is "OK", which lowers getCount and rebinds the rows.
 */
package com.welvirel.meetmeapplication.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.model.DistanceDataModel;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * holder and dis are fields reassigned on every getView call, so they hold whatever the last bound
 * row set, not any one row's values.
 */
public class DistanceTrackingAdapter extends ArrayAdapter<DistanceDataModel> {
    LayoutInflater vi;

    ArrayList<DistanceDataModel> list;
    int Resource;
    ViewHolder holder;
    Float dis;
    float max;
    Context context;

    /**
     * max sets every row's seek bar range and stays fixed after construction. It is cast to int
     * when used, so 12.7 gives a range of 0 to 12.
     */
    public DistanceTrackingAdapter(Context context, int resource,
                                   ArrayList<DistanceDataModel> list, float max) {
        super(context, resource, list);
        vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        Resource = resource;
        this.list = list;
        this.max = max;
    }

    /**
     * The count is read straight from list, the same list the removal callbacks shrink, so a
     * removed item drops out on the next notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // New rows get a fresh ViewHolder stored as the row's tag, and recycled rows reuse theirs.
        // Either way, every view below is rebound.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = vi.inflate(R.layout.distance_meet_list, null);


            holder.userName = (TextView) convertView
                    .findViewById(R.id.text_distance_user_name);
            holder.textViewUpdated = (TextView) convertView.findViewById(R.id.text_updated_ago);
            holder.distanceUserImage = (ImageView) convertView
                    .findViewById(R.id.distance_user_image);
            holder.seekBar = (SeekBar) convertView
                    .findViewById(R.id.distance_user_seekbar);
            holder.seek = (SeekBar) convertView
                    .findViewById(R.id.seek);
            holder.textDistance = (TextView) convertView.findViewById(R.id.text_distance_user_distance);
            holder.closeImage = (ImageView) convertView.findViewById(R.id.distance_user_close_image);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Consuming every touch keeps the seek bar where the layout puts it. The listener is set
        // again on each bind, replacing the previous one.
        holder.seek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true; //return true to consume the event and prevent the Seekbar from moving!
            }
        });

        // position is this row's index, read when the click happens. "MeetOn" items need the
        // stored image to equal the item's image or the stored user id to equal the place host id,
        // and otherwise a snackbar refuses. Every other request type goes straight to the dialog.
        holder.closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list.get(position).getRequestType().equals("MeetOn")) {
                    if (new SharedPreferenceUtility(context).getImage().equals(list.get(position).getDistanceUserImage()) || new SharedPreferenceUtility(context).getUserId().equals(list.get(position).getmPlaceHostId())) {
                        dialogRemove(position);

                    } else {
                        GeneralUtilities.showSnackbar(Snackbar.make(((Activity) context).findViewById(android.R.id.content), "You can not remove another user from tracking screen !", Snackbar.LENGTH_LONG));
                    }
                } else {
                    dialogRemove(position);
                }
            }
        });

        // Image failures are only logged, so the rest of the row is still bound.
        try {
            String imageUser = list.get(position).getDistanceUserImage();
            Picasso.with(context)
                    .load(imageUser)
                    .resize(250, 250).noFade()
                    .centerInside().error(R.drawable.ic_landmark)
                    .into(holder.distanceUserImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Setting data
        try {
            holder.userName.setText(list.get(position).getDistanceUserName() + " " + list.get(position).getDistanceUserLName());
            holder.textViewUpdated.setText(list.get(position).getLastUpdated());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // dis feeds the KM/MI text below. If reading it throws, the value left by an earlier row
        // stays.
        try {
            dis = list.get(position).getDistance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setting seek bar max progress
        if (list.size() > 0) {
            // getMarkerColor is used as a drawable resource id, decoded to a bitmap for the thumb.
            holder.seekBar.setThumb(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), list.get(position).getMarkerColor())));

            holder.seekBar.setMax((int) max);
            int distance;
            // The distance is treated as metres: 2499.6 rounds to 2500, and integer division by
            // 1000 gives progress 2, counted in whole kilometres.
            distance = Math.round(list.get(position).getDistance());
            Log.e("data", list.get(position).getDistanceUserName() + "__" + distance);
            holder.seekBar.setProgress(distance / 1000);
            // Distances of 0.05 or below, negatives included, put the thumb at zero.
            if(list.get(position).getDistance() <= 0.05){
                Log.e("nearer","nearer");
                holder.seekBar.setProgress(0);
            }


            // Both branches round to whole metres first. 2500 shows as "2.5 KM", or 2500 / 1609 =
            // 1.5538, formatted to three places as "1.554 MI", with the decimal separator from the
            // default locale.
            if (new SharedPreferenceUtility(context).getDistanceRadio().equals("KM")) {
                holder.textDistance.setText(String.valueOf(Math.round(dis) / 1000d) + " KM");
            } else {
                holder.textDistance.setText(String.format("%.03f", Math.round(dis) / 1609d) + " MI");
            }


            // Unclickable and disabled, the bar only displays the distance.
            holder.seekBar.setClickable(false);
            holder.seekBar.setEnabled(false);
        }

        return convertView;
    }

    /**
     * Only a response with status "OK" removes the item. Any other status or unparsable JSON
     * leaves the list unchanged. The item removed is the one at position when the request is sent,
     * wherever it stands when the answer comes.
     */
    private void callCancelTrackApi(String locUserId, String userId, final int position) {
        final DistanceDataModel item = list.get(position);
        WebServiceHandler webServiceHandler = new WebServiceHandler(context);
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String serviceResponce) {
                Log.e("change_track_status", serviceResponce);
                try {
                    JSONObject jsonObject = new JSONObject(serviceResponce);
                    if (jsonObject.optString("status").equals("OK")) {
                        list.remove(item);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Arguments go in as (userId, locUserId), the reverse of this method's parameter order.
        webServiceHandler.setChangeTrackStatus(userId, locUserId);

    }

    /**
     * Builds a title-less confirmation dialog that spans the full width and is centred
     * horizontally. Back dismisses it the same as No.
     */
    private void dialogRemove(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_layout);
        TextView tvDialogNo = (TextView) dialog.findViewById(R.id.dialog_textView_no);
        TextView tvDialogYes = (TextView) dialog.findViewById(R.id.dialog_textView_yes);
        TextView textViewMessage = (TextView) dialog.findViewById(R.id.tv_set_message);
        textViewMessage.setText("Do you really want to remove this ?");
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starting from the window's current attributes keeps everything except size and gravity
        // as the theme set them.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        tvDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Yes dismisses first, then picks the request by type at click time. "Track" sends the
        // stored user id with the item's loc user id, and any other type sends the item's place
        // member id and place unique id.
        tvDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String userId;
                if (list.get(position).getRequestType().equals("Track")) {
                    String locUserId = list.get(position).getLocUserId();
                    userId = new SharedPreferenceUtility(context).getUserId();
                    callCancelTrackApi(locUserId, userId, position);
                } else {
                    userId = list.get(position).getmPlaceMemberId();
                    String mPlaceUniqueId = list.get(position).getmPlaceUniqueId();
                    removeMeetOnNotification(userId, mPlaceUniqueId, position);

                }
            }
        });

        dialog.show();

    }

    /**
     * As with cancelling a track, the item sent for is removed only when the response status is
     * "OK".
     */
    private void removeMeetOnNotification(String userId, String mPlaceUniqueId, final int position) {
        // The item is taken before the request is sent, so removal matches this object rather than
        // an index.
        final DistanceDataModel item = list.get(position);

        WebServiceHandler webServiceHandler = new WebServiceHandler(context);
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String serviceResponce) {
                Log.e("Meet on remove resp", serviceResponce);
                try {
                    JSONObject jsonObject = new JSONObject(serviceResponce);
                    // optString gives an empty string when status is absent, so a reply without a
                    // status keeps the item.
                    if (jsonObject.optString("status").equals("OK")) {
                        list.remove(item);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        webServiceHandler.removeMeetOnNotification(userId, mPlaceUniqueId);

    }

    /**
     * Views of one row, found once when the row is inflated and kept in its tag. seekBar shows the
     * distance, and seek is the bar whose touches are consumed.
     */
    class ViewHolder {
        private TextView userName;
        private ImageView distanceUserImage;

        private SeekBar seekBar;
        private SeekBar seek;
        private TextView textDistance;
        private TextView textViewUpdated;
        private ImageView closeImage;
    }


}
