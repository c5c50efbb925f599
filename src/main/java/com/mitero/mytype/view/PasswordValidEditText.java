/*
 * A FrameLayout that creates its own EditTextValid, sets password input on it and fills its width
 * with it; callers reach the field through getEditText to set rules and listeners.
 */
package com.mitero.mytype.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container holding one EditTextValid that takes hidden password input.
 */
public class PasswordValidEditText extends FrameLayout {
    private final EditTextValid editText;

    public PasswordValidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML attributes go to the container only, not to the inner field.
        editText = new EditTextValid(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public EditTextValid getEditText() {
        return editText;
    }
}
