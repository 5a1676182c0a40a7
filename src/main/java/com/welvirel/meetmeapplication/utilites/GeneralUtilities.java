package com.welvirel.meetmeapplication.utilites;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.text.InputFilter;
import android.text.Spanned;

public class GeneralUtilities {

    private Context context;

    public GeneralUtilities(Context context) {
        this.context = context;
    }

    /** The last snackbar asked for, until it shows: the support library holds a waiting one weakly. */
    private static Snackbar waiting;

    /**
     * Shows snackbar. One asked for while another is on screen waits in a queue that holds it only
     * weakly; held here, no garbage collection drops it before the first one hides.
     */
    public static void showSnackbar(Snackbar snackbar) {
        waiting = snackbar;
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar shown) {
                if (waiting == shown) {
                    waiting = null;
                }
            }

            @Override
            public void onDismissed(Snackbar dismissed, int event) {
                if (waiting == dismissed) {
                    waiting = null;
                }
            }
        }).show();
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
