/*
 * Spinner that ignores taps: performClick reports the click as handled without calling the parent,
 * so a click does not open the list.
 */
package com.welvirel.meetmeapplication.utilites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class DialogSpinner extends Spinner {


    public DialogSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
        @Override
    public boolean performClick() {
        // Disable performClick
        return true;
    }

}
