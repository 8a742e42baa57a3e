// Stand-in for Material's TextInputLayout (outside code that can't be used here): a layout with the
// public edit text and q(), where the real one refits its edit text around the prefix.
package com.google.android.material.textfield;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

public class TextInputLayout extends FrameLayout {
    public EditText editText;

    public TextInputLayout(Context context) {
        super(context);
    }

    public void q() {
        requestLayout();
    }
}
