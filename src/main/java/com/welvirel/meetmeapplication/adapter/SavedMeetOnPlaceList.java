/*
 * Shows saved meet-on places as rows holding an address and a user count, and reuses each row's
 * views through a ViewHolder kept in the view's tag.
 */
package com.welvirel.meetmeapplication.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.model.UserDataModel;

import java.util.ArrayList;

/**
 * Keeps the list passed to ArrayAdapter; getCount reads its size directly.
 */
public class SavedMeetOnPlaceList extends ArrayAdapter<UserDataModel> {
    LayoutInflater vi;
    int Resource;
    ArrayList<UserDataModel> list;
    ViewHolder holder;
    Context context;

    public SavedMeetOnPlaceList(Context context, int resource, ArrayList<UserDataModel> object) {
        super(context, resource, object);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        Resource = resource;
        list = object;
    }

    public int getCount() {
        return list.size();
    }

    /**
     * Binds the address and number of users for the row at position, inflating
     * list_meet_on_save_place only when no view is given for reuse. A NullPointerException
     * anywhere in binding, such as from a view id missing in the layout, is logged, and the view
     * is returned as far as it was built.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                holder = new ViewHolder(null, null);
                convertView = vi.inflate(R.layout.list_meet_on_save_place, null);
                holder.textName = (TextView) convertView.findViewById(R.id.text_name);
                holder.textCounter = (TextView) convertView.findViewById(R.id.text_counter);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
                // Reassigning each field from its getter leaves it unchanged; the views come from
                // the holder saved at inflation.
                holder.textName = holder.getTextName();
                holder.textCounter = holder.getTextCounter();
            }

            holder.textName.setText(list.get(position).getAddress());
            holder.textCounter.setText(list.get(position).getNumberOfUsers());
        } catch (NullPointerException e) {
            Log.e("Errorr", e.toString());
        }
        return convertView;
    }

    class ViewHolder {
        private TextView textName, textCounter;

        public ViewHolder(TextView textName, TextView textCounter) {
            this.textName = textName;
            this.textCounter = textCounter;
        }

        public TextView getTextName() {
            return textName;
        }

        public TextView getTextCounter() {
            return textCounter;
        }

    }
}
