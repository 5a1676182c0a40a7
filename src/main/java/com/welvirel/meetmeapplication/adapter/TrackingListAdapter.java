/*
 * Builds a list of tracking entries mixed with section headers, keeping the header positions in a
 * sorted set. Entries are appended through addItem or addSectionHeaderItem, and getItemViewType
 * checks that set to pick one of two row layouts. A confirmation dialog cancels either a tracking
 * request or a meet-on notification on the server, depending on the entry's map type. The entry is
 * removed only after an OK reply, and removing a row renumbers the headers after it so the set
 * keeps matching positions in mData.
 */
package com.welvirel.meetmeapplication.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.model.TrackModel;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;
import com.welvirel.meetmeapplication.webservice.WebServiceHandler;
import com.welvirel.meetmeapplication.webservice.WebServiceListener;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingListAdapter extends BaseAdapter {

    private ArrayList<TrackModel> mData = new ArrayList<TrackModel>();
    /**
     * Positions in mData that are section headers; each one has to shift down when an earlier row
     * is removed.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    private Context context;

    private LayoutInflater mInflater;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public TrackingListAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final TrackModel item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final TrackModel item) {
        mData.add(item);
        // The new item's index is the size minus one, so a header added to an empty list is
        // recorded as 0.
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a separator only when its position is in sectionHeader; every other row is an
        // item.
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the list reuses a view only for a row of the same type, so the
        // ViewHolder found in a tag always matches the row's layout.
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public TrackModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int rowType = getItemViewType(position);

        if (convertView == null) {
            holder = new ViewHolder();
            switch (rowType) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.single_track_list_row, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.text_view_user_name);
                    holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_image_track);
                    // The listener is attached only when an item row is first inflated, and it
                    // only logs the user name.
                    holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("DATATATA", mData.get(position).getTrackUserName());
                        }
                    });
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.track_item_seperator, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.textSeparator);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(mData.get(position).getTrackUserName());
        return convertView;
    }

    /**
     * Confirms removal of the row at position. Yes closes the dialog before the request is sent,
     * and the row stays until the server answers OK.
     */
    private void dialogDelete(final int position) {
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
        tvmessage.setText("Delete this Location");
        tvDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Entries whose map type is exactly "Track" cancel a tracking request. Any other
                // type, including "track" in another letter case, is treated as a meet-on
                // notification.
                if (mData.get(position).getTrackMapType().equals("Track")) {
                    String userId = new SharedPreferenceUtility(context).getUserId();
                    String reqUserId = mData.get(position).getTrackLocUserId();
                    // The other user's id comes first here, while callCancelTrackApi passes it
                    // second to setChangeTrackStatus.
                    callCancelTrackApi(reqUserId, userId, position);
                } else {
                    String userId = new SharedPreferenceUtility(context).getUserId();
                    String mPlaceUniqueId = mData.get(position).getTrackMeetPlaceUniqueId();
                    removeMeetOnNotification(userId, mPlaceUniqueId, position);
                }
            }
        });
        //now that the dialog is set up, it's time to show it
        dialog.show();
    }

    /**
     * The row is removed only when status is exactly "OK", matched case-sensitively, and the
     * headers after it move up. Parse errors are logged and leave the list as it is.
     */
    private void removeMeetOnNotification(String userId, String mPlaceUniqueId, final int position) {
        // The model is captured now so that the removal after the answer finds it wherever it
        // stands at that point.
        final TrackModel item = mData.get(position);
        WebServiceHandler webServiceHandler = new WebServiceHandler(context);
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String data) {
                Log.e("Meet on remove resp", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.optString("status").equals("OK")) {
                        remove(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        webServiceHandler.removeMeetOnNotification(userId, mPlaceUniqueId);
    }

    /**
     * Sends the user's own id and the other user's id, in that order, to setChangeTrackStatus, and
     * removes the entry on an exact "OK" status, as removeMeetOnNotification does.
     */
    private void callCancelTrackApi(String locUserId, String userId, final int position) {
        /*Call the Api */
        final TrackModel item = mData.get(position);
        WebServiceHandler webServiceHandler = new WebServiceHandler(context);
        webServiceHandler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String data) {
                Log.e("change_track_status", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.optString("status").equals("OK")) {
                        remove(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        webServiceHandler.setChangeTrackStatus(userId, locUserId);

    }

    /**
     * Removes item if the list still holds it, wherever it now stands, as remove(int) does.
     */
    public void remove(TrackModel item) {
        // indexOf compares with equals and gives -1 when the item is gone, in which case nothing
        // is removed.
        int position = mData.indexOf(item);
        if (position >= 0) {
            remove(position);
        }
    }

    /**
     * Removes the row at position; the headers after it move up with their rows.
     */
    public void remove(int position) {
        // For example, with headers {0, 3, 5}, removing position 2 leaves 0 in place and moves 3
        // and 5 to 2 and 4.
        mData.remove(position);
        // A new set is built so that sectionHeader is not changed while it is being iterated.
        TreeSet<Integer> headers = new TreeSet<Integer>();
        for (int header : sectionHeader) {
            headers.add(header > position ? header - 1 : header);
        }
        sectionHeader = headers;
        notifyDataSetChanged();
    }

    /**
     * Holds the text view of either row type; deleteImage stays null for separator rows.
     */
    public static class ViewHolder {
        public TextView textView;
        public ImageView deleteImage;
    }
}
