/*
 * Renders Users items as list_contact rows, each with the full name, a profile image and a
 * checkbox. Rows are recycled through a ViewHolder tag, and Picasso fills the image. The checkbox
 * carries its current Users item as a tag, so a click records the checked state on the item
 * itself, and the next bind restores it from there.
 */
package com.welvirel.meetmeapplication.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.model.Users;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CountryAdapter extends ArrayAdapter<Users> {
    LayoutInflater vi;
    int Resource;


    ArrayList<Users> arrayList;
    ArrayList<Users> newList;
    Context context;

    int POSITION;
    Button btnSend;
    private ProgressDialog progressDialog;

    /**
     * arrayList is the list the adapter was built with and is read by getView. newList is a
     * separate copy of its contents at construction time.
     */
    public CountryAdapter(Context context, int resource, ArrayList<Users> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        this.arrayList = objects;
        newList = new ArrayList<>();
        newList.addAll(arrayList);
        this.context = context;
        Log.e("size", "" + arrayList.size());

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The checkbox state comes from getItem, while the text and image come from arrayList at
        // the same position.
        Users users = getItem(position);

        progressDialog = new ProgressDialog(new ContextThemeWrapper(
                getContext(),
                android.R.style.Theme_Material_Light_Dialog));
        progressDialog.setMessage(context.getResources().getString(R.string.loading) + "...");
        progressDialog.setCancelable(false);

        TextView userName;
        CheckBox checkBox;
        ImageView imageMeetOnFriend;

        Log.e("Name", arrayList.get(position).getUser_fname());

        POSITION = position;

        // Inflation and view lookup happen only for new rows. Recycled rows take their views from
        // the ViewHolder set here.
        if (convertView == null) {
            convertView = vi.inflate(R.layout.list_contact, null);

            userName = (TextView) convertView.findViewById(R.id.txt_name);
            checkBox = (CheckBox) convertView.findViewById(R.id.btn_check);
            imageMeetOnFriend = (ImageView) convertView.findViewById(R.id.image_meet_on_friend);
            btnSend = (Button) convertView.findViewById(R.id.btn_send);


            convertView.setTag(new ViewHolder(userName, checkBox, imageMeetOnFriend));

        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            userName = viewHolder.getUserName();
            checkBox = viewHolder.getCheckBox();
            imageMeetOnFriend = viewHolder.getImageMeetOnFriend();
        }


        // The first and last names are joined with one space, for example "Ann" and "Lee" give
        // "Ann Lee".
        userName.setText(arrayList.get(position).getUser_fname() + " " + arrayList.get(position).getUser_lname());
        String imageUser = arrayList.get(position).getUser_image();
        try {
            // Images are fitted inside 250x250 with ic_landmark as the error image. It is also shown
            // when the request can't be set up (an empty path), and the row is still returned.
            Picasso.with(context)
                    .load(imageUser)
                    .resize(250, 250).noFade()
                    .centerInside().error(R.drawable.ic_landmark)
                    .into(imageMeetOnFriend);
        } catch (Exception e) {
            e.printStackTrace();
            // Any earlier request still aimed at this reused ImageView is cancelled, so it cannot
            // overwrite the placeholder.
            Picasso.with(context).cancelRequest(imageMeetOnFriend);
            imageMeetOnFriend.setImageResource(R.drawable.ic_landmark);
        }


        // The listener is replaced on every bind. It takes the item from the tag when clicked, so
        // it always updates the item the row currently shows.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                Users users = (Users) cb.getTag();
                users.setChecked(cb.isChecked());
            }
        });


        // Set the state of the checkbox
        checkBox.setChecked(users.isChecked());
        // Clicks happen after binding, so the tag set here is the one the listener reads.
        // setChecked alone never triggers the listener.
        checkBox.setTag(users);

        return convertView;
    }

    /**
     * Caches one row's name, checkbox and image views for reuse when the row is recycled.
     */
    public class ViewHolder {
        private TextView userName;
        private CheckBox checkBox;
        private ImageView imageMeetOnFriend;


        public ViewHolder(TextView userName, CheckBox checkBox, ImageView imageMeetOnFriend) {
            this.userName = userName;
            this.checkBox = checkBox;
            this.imageMeetOnFriend = imageMeetOnFriend;

        }

        public TextView getUserName() {
            return userName;
        }


        public CheckBox getCheckBox() {
            return checkBox;
        }


        public ImageView getImageMeetOnFriend() {
            return imageMeetOnFriend;
        }

    }
}
