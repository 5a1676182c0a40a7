package com.evlaren.widget;

public final class R {
    public static final class attr {
        public static final int ci_borderColor = 2130772016;
        public static final int ci_borderWidth = 2130772017;
        public static final int ci_checked = 2130772022;
        public static final int ci_checkedStateBackgroundColor = 2130772023;
        public static final int ci_placeholderBackgroundColor = 2130772018;
        public static final int ci_placeholderText = 2130772019;
        public static final int ci_placeholderTextColor = 2130772020;
        public static final int ci_placeholderTextSize = 2130772021;
    }

    public static final class styleable {
        public static final int[] CircularImageView = {
            R.attr.ci_borderColor,
            R.attr.ci_borderWidth,
            R.attr.ci_placeholderBackgroundColor,
            R.attr.ci_placeholderText,
            R.attr.ci_placeholderTextColor,
            R.attr.ci_placeholderTextSize,
            R.attr.ci_checked,
            R.attr.ci_checkedStateBackgroundColor
        };
        public static final int CircularImageView_ci_borderColor = 0;
        public static final int CircularImageView_ci_borderWidth = 1;
        public static final int CircularImageView_ci_placeholderBackgroundColor = 2;
        public static final int CircularImageView_ci_placeholderText = 3;
        public static final int CircularImageView_ci_placeholderTextColor = 4;
        public static final int CircularImageView_ci_placeholderTextSize = 5;
        public static final int CircularImageView_ci_checked = 6;
        public static final int CircularImageView_ci_checkedStateBackgroundColor = 7;
    }
}
