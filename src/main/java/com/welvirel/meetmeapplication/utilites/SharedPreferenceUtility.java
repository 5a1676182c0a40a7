/*
 * Keeps the app's login, profile, location, notification and settings values in one private
 * preferences file named "FindFriends". Each setter writes a single key and commits it
 * synchronously. Each getter checks for the key first and returns a fixed fallback when it is
 * absent. Most string getters fall back to the text "null" rather than a Java null; counts fall
 * back to 0, flags to false and the language to "en-us". Some keys are written by more than one
 * setter, so those setters overwrite each other's values.
 */
package com.welvirel.meetmeapplication.utilites;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferenceUtility {

	/**
	 * Opened once in the constructor; every instance reads and writes the same named file, so a
	 * value set through one instance is seen by the others.
	 */
	SharedPreferences prefs;
	private Context _context;

	public SharedPreferenceUtility(Context context) {
		this._context = context;
		// MODE_PRIVATE makes the file readable only by this app.
		prefs = _context
				.getSharedPreferences("FindFriends", Context.MODE_PRIVATE);
	}

	public void setGCMId(String data) {
		Editor editor = prefs.edit();
		editor.putString("gcmId", data);
		// commit writes on the calling thread and returns whether it succeeded; the setters here
		// ignore that result.
		editor.commit();
	}

	public String getGCMId() {
		if (prefs.contains("gcmId")) {
			// An absent key gives the text "null", so callers must compare against that string
			// rather than against Java null.
			return prefs.getString("gcmId", "null");
		}
		return "null";
	}

	public void setLoginFlag(boolean data) {
		Editor editor = prefs.edit();
		editor.putBoolean("loginFlag", data);
		editor.commit();
	}

	public boolean getLoginFlag() {
		if (prefs.contains("loginFlag")) {
			// Reports false until a login flag has been stored as true.
			return prefs.getBoolean("loginFlag", false);
		}
		return false;
	}

	public void setUserId(String data) {
		Editor editor = prefs.edit();
		editor.putString("userId", data);
		editor.commit();
	}

	public String getUserId() {
		if (prefs.contains("userId")) {
			// When the key is present, the stored id comes back and the "" argument goes unused;
			// an absent key yields the text "null".
			return prefs.getString("userId", "");
		}
		return "null";
	}

	/**
	 * Writes key "lat", the same key setLatMeet writes, so the latest call of either wins, and
	 * getLatit and getLatMeet return the same value.
	 */
	public void setLatit(String data) {
		Editor editor = prefs.edit();
		editor.putString("lat", data);
		editor.commit();
	}

	public String getLatit() {
		if (prefs.contains("lat")) {
			return prefs.getString("lat", "null");
		}
		return "null";
	}

	/**
	 * Shares key "lot" with setLotMeet in the same way.
	 */
	public void setLongit(String data) {
		Editor editor = prefs.edit();
		editor.putString("lot", data);
		editor.commit();
	}

	public String getLongit() {
		if (prefs.contains("lot")) {
			return prefs.getString("lot", "");
		}
		return "null";
	}

	public void setUserName(String data) {
		Editor editor = prefs.edit();
		editor.putString("userName", data);
		editor.commit();

	}

	public String getUserName() {
		if (prefs.contains("userName")) {
			return prefs.getString("userName", "");
		}
		return "null";
	}

	public void setRequestId(String data) {
		Editor editor = prefs.edit();
		editor.putString("requestId", data);
		editor.commit();

	}

	public String getRequestId() {
		if (prefs.contains("requestId")) {
			return prefs.getString("requestId", "");
		}
		return "null";
	}

	public void setUniqueId(String data) {
		Editor editor = prefs.edit();
		editor.putString("uniqueId", data);
		editor.commit();

	}

	public String getUniqueId() {
		if (prefs.contains("uniqueId")) {
			return prefs.getString("uniqueId", "");
		}
		return "null";
	}

	public void setAddress(String data) {
		Editor editor = prefs.edit();
		// Stored under key "responseApi", which getAddress reads back.
		editor.putString("responseApi", data);
		editor.commit();

	}

	public String getAddress() {
		if (prefs.contains("responseApi")) {
			return prefs.getString("responseApi", "");
		}
		return "null";
	}

	public void setLatMeet(String data) {
		Editor editor = prefs.edit();
		editor.putString("lat", data);
		editor.commit();

	}

	public String getLatMeet() {
		if (prefs.contains("lat")) {
			return prefs.getString("lat", "");
		}
		return "null";
	}

	public void setLotMeet(String data) {
		Editor editor = prefs.edit();
		editor.putString("lot", data);
		editor.commit();

	}

	public String getLotMeet() {
		if (prefs.contains("lot")) {
			return prefs.getString("lot", "");
		}
		return "null";
	}

	/**
	 * Stores text under "notificationCount", the same key setNotificationCount fills with an int;
	 * the key keeps the type of the last write.
	 */
	public void setNotificationCounts(String data) {
		Editor editor = prefs.edit();
		editor.putString("notificationCount", data);
		editor.commit();
	}

	public String getNotificationCounts() {
		// Falls back to "0" when absent; if an int was stored under this key, getString throws
		// ClassCastException.
		if (prefs.contains("notificationCount")) {
			return prefs.getString("notificationCount", "0");
		}

		return "0";
	}

	public void setImage(String data) {
		Editor editor = prefs.edit();
		editor.putString("profileImage", data);
		editor.commit();

	}

	public String getImage() {
		if (prefs.contains("profileImage")) {
			return prefs.getString("profileImage", "");
		}
		return "null";
	}

	public void setNotificationList(String data) {
		Editor editor = prefs.edit();
		editor.putString("notifications", data);
		editor.commit();
	}

	public String getNotificationList() {
		if (prefs.contains("notifications")) {
			return prefs.getString("notifications", "");
		}
		return "null";
	}

	public void setNotificationCount(int data) {
		Editor editor = prefs.edit();
		editor.putInt("notificationCount", data);
		editor.commit();
	}

	public Integer getNotificationCount() {
		// Returns a boxed Integer, or 0 when the key is absent; if setNotificationCounts last
		// stored text here, getInt throws ClassCastException.
		if (prefs.contains("notificationCount")) {
			return prefs.getInt("notificationCount", 0);
		}
		return 0;
	}

	/**
	 * Meet and track counts use their own keys, separate from notificationCount.
	 */
	public void setMeetNotificationCount(int data) {
		Editor editor = prefs.edit();
		editor.putInt("meetNotificationCount", data);
		editor.commit();
	}

	public Integer getMeetNotificationCount() {
		if (prefs.contains("meetNotificationCount")) {
			return prefs.getInt("meetNotificationCount", 0);
		}
		return 0;
	}

	public void setTrackNotificationCount(int data) {
		Editor editor = prefs.edit();
		editor.putInt("trackNotificationCount", data);
		editor.commit();
	}

	public Integer getTrackNotificationCount() {
		if (prefs.contains("trackNotificationCount")) {
			return prefs.getInt("trackNotificationCount", 0);
		}
		return 0;
	}

	public String getPassword() {
		if (prefs.contains("password")) {
			return prefs.getString("password", "");
		}
		return "null";
	}

	public void setPassword(String data) {
		Editor editor = prefs.edit();
		editor.putString("password", data);
		editor.commit();

	}

	public String getEmail() {
		if (prefs.contains("email")) {
			return prefs.getString("email", "");
		}
		return "null";
	}

	public void setEmail(String data) {
		Editor editor = prefs.edit();
		editor.putString("email", data);
		editor.commit();

	}

	public String getMobile() {
		if (prefs.contains("mobile")) {
			return prefs.getString("mobile", "");
		}
		return "null";
	}

	public void setMobile(String data) {
		Editor editor = prefs.edit();
		editor.putString("mobile", data);
		editor.commit();

	}

	public String getPicturePath() {
		if (prefs.contains("picturePath")) {
			return prefs.getString("picturePath", "");
		}
		return "null";
	}

	public void setPicturePath(String data) {
		Editor editor = prefs.edit();
		editor.putString("picturePath", data);
		editor.commit();

	}

	public String getUserLName() {
		if (prefs.contains("lName")) {
			return prefs.getString("lName", "");
		}
		return "null";
	}

	public void setUserLName(String data) {
		Editor editor = prefs.edit();
		editor.putString("lName", data);
		editor.commit();

	}

	public String getDistanceRadio() {
		if (prefs.contains("radio")) {
			return prefs.getString("radio", "");
		}
		return "null";
	}

	public void setDistanceRadio(String data) {
		Editor editor = prefs.edit();
		editor.putString("radio", data);
		editor.commit();

	}

	public String getCountryCode() {
		if (prefs.contains("cCode")) {
			return prefs.getString("cCode", "null");
		}
		return "null";
	}

	public void setCountryCode(String data) {
		Editor editor = prefs.edit();
		editor.putString("cCode", data);
		editor.commit();

	}

	public String getCountryId() {
		if (prefs.contains("countryId")) {
			return prefs.getString("countryId", "null");
		}
		return "null";
	}

	public void setCountryId(String data) {
		Editor editor = prefs.edit();
		editor.putString("countryId", data);
		editor.commit();

	}
	
	

	public void setPremiumVersion(boolean data) {
		Editor editor = prefs.edit();
		editor.putBoolean("premium", data);
		editor.commit();
	}

	public boolean getPremiumVersion() {
		// Premium status is false until it has been set.
		if (prefs.contains("premium")) {
			return prefs.getBoolean("premium", false);
		}
		return false;
	}
	
	public void setProfileFlag(boolean data) {
		Editor editor = prefs.edit();
		editor.putBoolean("profileFlag", data);
		editor.commit();
	}

	public boolean getProfileFlag() {
		if (prefs.contains("profileFlag")) {
			return prefs.getBoolean("profileFlag", false);
		}
		return false;
	}
	
	public String getLanguage() {
		// Falls back to "en-us" when no language has been stored.
		if (prefs.contains("language")) {
			return prefs.getString("language", "en-us");
		}
		return "en-us";
	}

	public void setLanguage(String language) {
		Editor editor = prefs.edit();
		editor.putString("language", language);
		editor.commit();
	}

	public void clearSharedPreferences() {
		Editor editor = prefs.edit();
		// Removes every key in the file, including the login flag and ids, so each getter returns
		// its fallback afterwards.
		editor.clear();
		editor.commit();
	}
	
	//	contacts
	public String getContactResponse() {
		// Holds a stored contacts response as text; when none was saved, the text "null" is
		// returned.
		if (prefs.contains("contacts")) {
			return prefs.getString("contacts", "null");
		}
		return "null";
	}

	public void setContactResponse(String contactResponse) {
		Editor editor = prefs.edit();
		editor.putString("contacts", contactResponse);
		editor.commit();
	}

}
