// Stand-in for Material's CheckableImageButton (outside code that can't be used here): an image
// button that can be marked checkable.
package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CheckableImageButton extends ImageButton {
    public boolean checkable;

    public CheckableImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Only stores the flag; Material's also sends an accessibility event when it changes.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }
}
