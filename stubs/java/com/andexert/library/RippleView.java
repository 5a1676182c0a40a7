/*
 * Stand-in for the RippleView widget library, which no registry here serves: a RelativeLayout
 * that takes a tap on itself or on what it wraps and at once calls OnRippleCompleteListener.
 * The ripple animation is not drawn.
 */
package com.andexert.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {

    private OnRippleCompleteListener onCompletionListener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(RippleView.this);
                }
            }
        });
    }

    /** Taps on the wrapped views count as taps on this view. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
