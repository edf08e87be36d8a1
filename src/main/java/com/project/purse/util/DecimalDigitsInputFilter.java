/*
 * Rejects any edit whose resulting text would have more than a set number of characters after its
 * first decimal point. Other edits pass through unchanged.
 */
package com.project.purse.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets at most the given number of digits follow the decimal point.
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private final int digits;

    public DecimalDigitsInputFilter(int digits) {
        this.digits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rebuilds the field's text as it would read after the edit: the text before the replaced
        // range, then the new input, then the text after it.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        // Counts the characters after the first point. With digits 2, "12.345" gives 6 - 2 - 1 =
        // 3, which is over 2, so the edit is refused. Returning the replaced range keeps the old
        // text, and returning null accepts the input.
        if (point >= 0 && result.length() - point - 1 > digits) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
