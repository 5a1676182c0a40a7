/*
 * Plain holder for one friend, with getters and setters that only store and return values; nothing
 * is validated or joined here.
 */
package com.welvirel.meetmeapplication.model;

/**
 * One friend from the users list. checked is the row's tick in the Meet On list.
 */
public class Users {

    /**
     * All text and null until set. A full name has to be built by the caller from the first and
     * last names.
     */
    private String user_id, user_fname, user_lname, user_image;
    /**
     * Starts false, so every new row is unticked until setChecked(true) is called.
     */
    private boolean checked;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_fname() {
        return user_fname;
    }

    public void setUser_fname(String user_fname) {
        this.user_fname = user_fname;
    }

    public String getUser_lname() {
        return user_lname;
    }

    public void setUser_lname(String user_lname) {
        this.user_lname = user_lname;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
