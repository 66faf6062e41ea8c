package com.brarolia.mzzj.util;

import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

/**
 * Restricts an EditText to at most {@code maxLength} characters taken from {@code allowed}.
 * {@code mode} is the kind of field: {@link #MODE_PASSWORD} (1) hides the text, any other value
 * (the callers pass {@link #MODE_TEXT}, 2) leaves the field's input type as it is. Every caller
 * passes false for the last argument, which changes nothing here.
 */
public class InputFilterUtils {
    public static final int MODE_PASSWORD = 1;
    public static final int MODE_TEXT = 2;

    public static void setFilter(EditText editText, int maxLength, final char[] allowed, int mode, boolean flag) {
        // A password field gets the hidden-text type; any other keeps the type its layout gave
        // it. The key listener set after it reports that type and drops every character not in
        // allowed.
        if (mode == MODE_PASSWORD) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        final int inputType = editText.getInputType();
        editText.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return inputType;
            }

            @Override
            protected char[] getAcceptedChars() {
                return allowed;
            }
        });
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static void setInputFilter(EditText editText, int maxLength, char[] allowed, int mode, boolean flag) {
        setFilter(editText, maxLength, allowed, mode, flag);
    }

    public static void setInputLimit(EditText editText, int maxLength, char[] allowed, int mode, boolean flag) {
        setFilter(editText, maxLength, allowed, mode, flag);
    }
}
