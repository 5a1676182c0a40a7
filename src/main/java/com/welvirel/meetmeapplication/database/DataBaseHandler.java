/*
 * Stores saved places, notifications and tracking records in a local SQLite database and maps rows
 * to and from the app's model objects. The constructor opens a writable connection, which makes
 * SQLiteOpenHelper run onCreate on first use to build the place, notification and tracking tables.
 * Place methods share the sqLiteDatabase field through open() and closeDB(), while notification
 * and tracking methods ask the helper for a connection on each call. Readers copy rows into models
 * by column position, so the column order in the create statements and the index numbers in the
 * read loops must stay in step.
 */
package com.welvirel.meetmeapplication.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvirel.meetmeapplication.model.NotificationModel;
import com.welvirel.meetmeapplication.model.TrackData;
import com.welvirel.meetmeapplication.model.UserDataModel;

import java.util.ArrayList;

public class DataBaseHandler extends SQLiteOpenHelper {

    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on
     * devices whose database file was created at version 1.
     */
    private static final int version = 1;
    public static final String TABLE_DETAIL = "record";
    public static final String TABLE_NOTIFICATION = "tbl_notifications";
    public static final String TABLE_TRACKING = "tbl_tracking";
    private static final String DATABASE_NAME = "MEETON.db";
    Context context;
    private static final String uniqueid = "Uniqueid";
    private static final String latitude = "Latitude";
    private static final String longitude = "Longitude";
    private static final String numberOfUsers = "number_of_users";
    private static final String address = "Address";

    /**
     * Column names of the notification table, in the order onCreate declares them;
     * getNotifications reads them back by position 0 to 11, with notification_id at 0.
     */
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_USER_ID = "notification_user_id";
    public static final String NOTIFICATION_USER_FNAME = "notification_user_name";
    public static final String NOTIFICATION_USER_IMAGE = "notification_user_image";
    public static final String NOTIFICATION_STATUS = "notification_status";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String NOTIFICATION_TRACK_MEM_ID = "notification_member_id";
    public static final String NOTIFICATION_PLACE_ID = "notification_place_id";
    public static final String NOTIFICATION_MEM_HOST_ID = "notification_member_host_id";
    public static final String NOTIFICATION_TRACK_USER_ID = "notification_track_user_id";
    public static final String NOTIFICATION_TRACK_REQ_USER_ID = "notification_track_req_user_id";
    public static final String NOTIFICATION_REQ_MESSAGE = "notification_req_message";


    /**
     * Column names of the tracking table; the two IsXAlreadyInDBorNot lookups filter on the user
     * id paired with either the request user id or the place id.
     */
    public static final String TRACKING_ID = "tracking_id";
    public static final String TRACKING_TYPE = "tracking_type";
    public static final String TRACKING_USER_ID = "tracking_user_id";
    public static final String TRACKING_USER_REQ_ID = "tracking_user_req_id";
    public static final String TRACKING_PLACE_ID = "tracking_place_id";
    public static final String TRACKING_DISTANCE = "tracking_distance";
    public static final String TRACKING_LAST_UPDATE_TIME = "tracking_last_update_time";

    /**
     * Place table with columns in the order id, latitude, longitude, address; getDetails depends
     * on this order when it reads positions 0 to 3.
     */
    private static final String TABLE = " create table " + TABLE_DETAIL + "(id integer primary key autoincrement, "
            + latitude + " text, " + longitude + " text, " + address + " text  " + " )";


    /**
     * Connection shared by the place methods; closeDB() closes it after inserts and updates, so
     * each of those methods goes through open() first to get a live one.
     */
    SQLiteDatabase sqLiteDatabase;

    public DataBaseHandler(Context context) {
        // Opening the database here creates the file and all three tables on first run, so every
        // later method finds them in place.
        super(context, DATABASE_NAME, null, version);
        // open and read database.
        sqLiteDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist; a table added later will not appear
        // on existing installs unless the version changes.
        db.execSQL(TABLE);


        // CREATE TABLE NOTIFICATIONS START


        String CREATE_TABLE_NOTIFICATIONS = "CREATE TABLE " + TABLE_NOTIFICATION + "("
                + NOTIFICATION_ID + " INTEGER PRIMARY KEY   AUTOINCREMENT" + ","
                + NOTIFICATION_USER_ID + " TEXT" + ","
                + NOTIFICATION_USER_FNAME + " TEXT" + ","
                + NOTIFICATION_USER_IMAGE + " TEXT" + ","
                + NOTIFICATION_STATUS + " TEXT" + ","
                + NOTIFICATION_TYPE + " TEXT" + ","
                + NOTIFICATION_TRACK_MEM_ID + " TEXT" + ","
                + NOTIFICATION_PLACE_ID + " TEXT" + ","
                + NOTIFICATION_MEM_HOST_ID + " TEXT" + ","
                + NOTIFICATION_TRACK_USER_ID + " TEXT" + ","
                + NOTIFICATION_TRACK_REQ_USER_ID + " TEXT" + ","
                + NOTIFICATION_REQ_MESSAGE + " TEXT" +
        ");";

        db.execSQL(CREATE_TABLE_NOTIFICATIONS);

        // CREATE TABLE NOTIFICATIONS END


        //  CREATE TABLE TRACKING START

        String CREATE_TABLE_TRACKING = "CREATE TABLE " + TABLE_TRACKING + "("
                + TRACKING_ID + " INTEGER PRIMARY KEY   AUTOINCREMENT" + ","
                + TRACKING_TYPE + " TEXT" + ","
                + TRACKING_USER_ID + " TEXT" + ","
                + TRACKING_USER_REQ_ID + " TEXT" + ","
                + TRACKING_PLACE_ID + " TEXT" + ","
                + TRACKING_DISTANCE + " TEXT" + ","
                + TRACKING_LAST_UPDATE_TIME + " TEXT" +
        ");";

        db.execSQL(CREATE_TABLE_TRACKING);

        // CREATE TABLE TRACKING END
    }


    /**
     * Called by SQLiteOpenHelper only when version is higher than the version stored in the
     * existing database file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table " + TABLE_DETAIL + " if exist" + " create table " + TABLE_DETAIL + "(id integer primary key autoincrement, "
                + latitude + " text, " + longitude + " text, " + address + " text  " + " )");
        db.execSQL("drop table " + TABLE_DETAIL + " if exist" + TABLE_TRACKING);

    }

    /**
     * Returns the shared connection, replacing it with a new writable one when an earlier
     * closeDB() or DeleteFromTable call has closed it.
     */
    private SQLiteDatabase open() {
        if (sqLiteDatabase.isOpen()) {
            return sqLiteDatabase;
        } else {
            sqLiteDatabase = getWritableDatabase();
            return sqLiteDatabase;
        }
    }

    private void closeDB() {
        if (sqLiteDatabase.isOpen())
            sqLiteDatabase.close();
    }

    // inserting data in DETAIL table.


    public long insertIntoDetailTable(String lattitude, String longittude, String addrress) {
        // Holds the new row id that SQLiteDatabase.insert returns, or -1 when the insert fails;
        // the id column itself is filled by autoincrement.
        long id;
        sqLiteDatabase = open();

        ContentValues values = new ContentValues();
        values.put(latitude, lattitude);
        values.put(longitude, longittude);
        values.put(address, addrress);
        id = sqLiteDatabase.insert(TABLE_DETAIL, null, values);
        Log.e("id", id + "");
        // Closing after each insert means the next place call reopens the connection through
        // open().
        closeDB();
        return id;

    }


    /**
     * Returns every place row as a UserDataModel, or null rather than an empty list when the table
     * has no rows, so callers must check for null.
     */
    public ArrayList<UserDataModel> getDetails() {

        sqLiteDatabase = open();

        String query = "select * from " + TABLE_DETAIL + ";";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        ArrayList<UserDataModel> array = null;
        // moveToFirst() is false on an empty table, which leaves array null; otherwise the
        // do-while reads the first row before advancing.
        if (cursor != null && cursor.moveToFirst()) {
            array = new ArrayList<>();
            do {
                UserDataModel model = new UserDataModel();
                // Positions 0 to 3 follow the create statement: id, latitude, longitude, address;
                // the id becomes the place id that DeleteFromTable and updateIntoDetailTable take.
                model.setPlaceId(cursor.getInt(0));
                model.setLatitude(cursor.getString(1));
                model.setLongitude(cursor.getString(2));
                model.setAddress(cursor.getString(3));

                Log.e("address", cursor.getString(3));

                array.add(model);
            }
            while
                    (cursor.moveToNext());
        }
        cursor.close();

        return array;

    }

    /**
     * Removes the place row whose id matches; the int is written straight into the SQL text, and
     * closing db here closes the helper's connection, which open() reopens on the next place call.
     */
    public void DeleteFromTable(int id) {
        SQLiteDatabase db = this.getWritableDatabase(); //get a writable database.
        db.execSQL("DELETE FROM " + TABLE_DETAIL + " WHERE id=" + id);
        db.close();
    }

////////////UPDATE OLD TABLE/////////////


    public long updateIntoDetailTable(String Name, int placeID) {
        // Replaces the address of the place row with the given id; the new text is bound as a
        // parameter while the id is concatenated as an int, and placeID is returned unchanged
        // whether or not a row matched.
        sqLiteDatabase = open();

        ContentValues values = new ContentValues();
        values.put(address, Name);
        String query = "UPDATE " + TABLE_DETAIL + " SET " + address + "=?" + " WHERE id=" + placeID;
        Log.e("query", query);
        sqLiteDatabase.execSQL(query, new Object[]{String.valueOf(Name)});
        closeDB();
        return placeID;
    }


    /**
     * Inserts the notifications at indexes from (inclusive) to to (exclusive), e.g. from 2 and to
     * 5 writes entries 2, 3 and 4; to must not exceed the list size or get(i) throws, and
     * notification_id is left out so SQLite assigns it.
     */
    public void insertNotifications(ArrayList<NotificationModel> arrayList, int from, int to) {


        Log.e("Inserting", "from=" + from + "__to=" + to);
        SQLiteDatabase db = getWritableDatabase(); //get a writable database.

        for (int i = from; i < to; i++) {
            Log.e("fname", arrayList.get(i).getUserFname());
            ContentValues values = new ContentValues();
            values.put(NOTIFICATION_USER_ID, arrayList.get(i).getUserId());
            values.put(NOTIFICATION_USER_FNAME, arrayList.get(i).getUserFname());
            values.put(NOTIFICATION_USER_IMAGE, arrayList.get(i).getUserImage());
            values.put(NOTIFICATION_STATUS, arrayList.get(i).getNotificationStatus());
            values.put(NOTIFICATION_TYPE, arrayList.get(i).getNotificationType());
            values.put(NOTIFICATION_TRACK_MEM_ID, arrayList.get(i).getTrackOrMemberId());
            values.put(NOTIFICATION_PLACE_ID, arrayList.get(i).getPlaceUniqueId());
            values.put(NOTIFICATION_MEM_HOST_ID, arrayList.get(i).getMemberHostId());
            values.put(NOTIFICATION_TRACK_USER_ID, arrayList.get(i).getTrackUserId());
            values.put(NOTIFICATION_TRACK_REQ_USER_ID, arrayList.get(i).getTrackReqUserId());
            values.put(NOTIFICATION_REQ_MESSAGE, arrayList.get(i).getUserReqMessage());
            db.insert(TABLE_NOTIFICATION, null, values);
        }
    }


    /**
     * Returns all notifications in table order, or an empty list when there are none; each value
     * is read by position 0 to 11, matching the create statement.
     */
    public ArrayList<NotificationModel> getNotifications() {

        ArrayList<NotificationModel> arrayList = new ArrayList<>();

        NotificationModel notificationModel;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = " select * from " + TABLE_NOTIFICATION;
        Log.e("query", query);
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                notificationModel = new NotificationModel();
                notificationModel.setNotificationId(c.getInt(0));
                notificationModel.setUserId(c.getString(1));
                notificationModel.setUserFname(c.getString(2));
                notificationModel.setUserImage(c.getString(3));
                notificationModel.setNotificationStatus(c.getString(4));
                notificationModel.setNotificationType(c.getString(5));
                notificationModel.setTrackOrMemberId(c.getString(6));
                notificationModel.setPlaceUniqueId(c.getString(7));
                notificationModel.setMemberHostId(c.getString(8));
                notificationModel.setTrackUserId(c.getString(9));
                notificationModel.setTrackReqUserId(c.getString(10));
                notificationModel.setUserReqMessage(c.getString(11));
                arrayList.add(notificationModel);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return arrayList;
    }

    /**
     * Deletes the notification with the given id and returns how many rows were removed, 0 when
     * none matched.
     */
    public Integer deleteNotification(int notificationId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NOTIFICATION, "notification_id='" + notificationId + "'", null);

    }

    /**
     * Marks a notification as handled by setting its status to '1'; for any type other than
     * "MeetOn" the message is also rewritten, e.g. a first name F gives "F Is Tracking Your
     * Location", and notificationType must not be null since equals is called on it.
     */
    public void updateNotificationStatus(int notificationID, String notificationType, String fName) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (!notificationType.equals("MeetOn")) {

            String temp = fName + " Is Tracking Your Location";
            String query1 = "UPDATE " + TABLE_NOTIFICATION + " SET " + NOTIFICATION_STATUS + " = '1', " + NOTIFICATION_REQ_MESSAGE + "=?" + " where " + NOTIFICATION_ID + " = " + notificationID;
            Log.e("update query1", query1);
            db.execSQL(query1, new Object[]{temp});
        }


        // Runs for every type, so MeetOn notifications get only the status change while other
        // types have it set again after the message update.
        String query = "UPDATE " + TABLE_NOTIFICATION + " SET " + NOTIFICATION_STATUS + " = '1' where " + NOTIFICATION_ID + " = ?";
        Log.e("update query2", query);
        db.execSQL(query, new Object[]{notificationID});

    }

    /**
     * Inserts one tracking row per list entry in list order with tracking_id assigned by SQLite;
     * rows are added without looking for existing ones, and the two lookups below answer whether a
     * pair is already stored.
     */
    public void insertTracking(ArrayList<TrackData> arrayList) {

        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < arrayList.size(); i++) {

            ContentValues values = new ContentValues();
            values.put(TRACKING_TYPE, arrayList.get(i).getTrackType());
            values.put(TRACKING_USER_ID, arrayList.get(i).getTrackUserId());
            values.put(TRACKING_USER_REQ_ID, arrayList.get(i).getTrackUserReqId());
            values.put(TRACKING_PLACE_ID, arrayList.get(i).getTrackPlaceId());
            values.put(TRACKING_DISTANCE, arrayList.get(i).getTrackDistance());
            values.put(TRACKING_LAST_UPDATE_TIME, arrayList.get(i).getTrackLastUpdateTime());
            db.insert(TABLE_TRACKING, null, values);
        }
    }

    /**
     * Returns true when at least one tracking row has both the given user id and request user id;
     * String.valueOf turns a null argument into the text "null", which is then matched literally.
     */
    public boolean IsIndividualTrackAlreadyInDBorNot(String TrackUserId, String TrackUserReqId) {
        SQLiteDatabase sqldb = this.getReadableDatabase();
        String Query = "select * from " + TABLE_TRACKING + " where " + TRACKING_USER_ID + " = ? AND " + TRACKING_USER_REQ_ID + " = ?";
        Cursor cursor = sqldb.rawQuery(Query, new String[]{String.valueOf(TrackUserId), String.valueOf(TrackUserReqId)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Same lookup as IsIndividualTrackAlreadyInDBorNot but pairs the user id with a meeting place
     * id instead of a request user id.
     */
    public boolean IsMeetTrackAlreadyInDBorNot(String TrackUserId, String meetPlaceID) {
        SQLiteDatabase sqldb = this.getReadableDatabase();
        String Query = "select * from " + TABLE_TRACKING + " where " + TRACKING_USER_ID + " = ? AND " + TRACKING_PLACE_ID + " = ?";
        Cursor cursor = sqldb.rawQuery(Query, new String[]{String.valueOf(TrackUserId), String.valueOf(meetPlaceID)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
}
