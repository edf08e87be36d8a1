/*
 * Shows a clear icon in the right compound-drawable slot only while the field is focused and holds
 * text; text and focus changes refresh it, and a tap released on it empties the field.
 */
package com.mylibrary.view.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.project.purse.R;

/**
 * An EditText with a clear icon at its end while it has focus and text; a tap on the icon
 * empties the field.
 */
public class CleanableEditText extends EditText {
    private final Drawable clearIcon;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = context.getDrawable(R.drawable.icon_edit_clear);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable end = isFocused() && length() > 0 ? clearIcon : null;
        // Left, top and bottom drawables (slots 0, 1, 3) are kept; only the right one changes.
        setCompoundDrawables(drawables[0], drawables[1], end, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // onTextChanged can run from the superclass constructor before clearIcon is assigned, so
        // the refresh is skipped then.
        if (clearIcon != null) {
            updateClearIcon();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Total right padding includes the icon: with width 400 and total right padding 60, a
        // release at x 340 or more clears the text and the event is consumed.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
