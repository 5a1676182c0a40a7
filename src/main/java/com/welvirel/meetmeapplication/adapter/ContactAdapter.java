/*
 * Binds each Users item to a list_contact row that shows the full name, a profile image and a
 * checkbox. getView reuses recycled rows through a ViewHolder kept in the row's tag and loads the
 * image with Picasso. On every bind the item is stored in the checkbox tag, and a click writes the
 * new state back into that item. The checked state therefore lives in the Users objects rather
 * than in the views.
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

public class ContactAdapter extends ArrayAdapter<Users> {
    LayoutInflater vi;
    int Resource;


    ArrayList<Users> arrayList;
    ArrayList<Users> newList;
    Context context;

    int POSITION;
    Button btnSend;
    private ProgressDialog progressDialog;

    /**
     * Keeps objects as arrayList, which getView reads for names and images. It also copies the
     * current contents into newList, so items added to objects later are not in that copy.
     */
    public ContactAdapter(Context context, int resource,
                          ArrayList<Users> objects) {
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
        // users comes from getItem and drives the checkbox, while the name and image come from
        // arrayList at the same position.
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

        // A row is inflated only when there is no recycled view. Its three views are found once
        // and kept in a ViewHolder tag, so later binds skip findViewById.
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


        // The name is first name, a space, then last name, so "Ann" and "Lee" show as "Ann Lee".
        userName.setText(arrayList.get(position).getUser_fname() + " " + arrayList.get(position).getUser_lname());
        String imageUser = arrayList.get(position).getUser_image();
        try {
            // Images are scaled to fit inside 250x250. ic_landmark is shown when loading fails,
            // or when the request can't be built (an empty path).
            Picasso.with(context)
                    .load(imageUser)
                    .resize(250, 250).noFade()
                    .centerInside().error(R.drawable.ic_landmark)
                    .into(imageMeetOnFriend);
        } catch (Exception e) {
            e.printStackTrace();
            // Cancelling drops any load still pending for this recycled ImageView, so it cannot
            // replace the placeholder set next.
            Picasso.with(context).cancelRequest(imageMeetOnFriend);
            imageMeetOnFriend.setImageResource(R.drawable.ic_landmark);
        }


        // The listener reads the item from the checkbox tag at click time instead of capturing
        // users, so a recycled checkbox updates whichever item it shows now.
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
        // setChecked does not fire OnClickListener, so restoring the state never writes back. Only
        // a user click does, and it uses this tag.
        checkBox.setTag(users);

        return convertView;
    }

    /**
     * Holds the row's name, checkbox and image views so a recycled row is rebound without looking
     * them up again.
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
