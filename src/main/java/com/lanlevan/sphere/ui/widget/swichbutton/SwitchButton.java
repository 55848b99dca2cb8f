package com.lanlevan.sphere.ui.widget.swichbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the camera settings rows.
 */
public class SwitchButton extends Switch {

    /**
     * Only the layout constructor exists, so it is created by inflation.
     */
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
