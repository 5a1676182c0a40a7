package com.welvirel.meetmeapplication.utilites;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.Spanned;

public class GeneralUtilities {

    private Context context;

    public GeneralUtilities(Context context) {
        this.context = context;
    }

    public static final String blockCharacterSet = " ";

    /**
     * Drops any insert whose whole text appears in blockCharacterSet, so a single typed space is
     * removed. Pasted text such as "a b" is not contained and passes. Returning null keeps the
     * input unchanged.
     */
    public static final InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only reports whether an active network exists, not whether it can reach the internet.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }
        return true;
    }
}
