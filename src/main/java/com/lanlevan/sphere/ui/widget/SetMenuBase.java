/*
 * A LinearLayout base whose every constructor calls initView after super, so it is vertical even
 * if the XML sets another orientation.
 */
package com.lanlevan.sphere.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SetMenuBase extends LinearLayout {
    public SetMenuBase(Context context) {
        super(context);

        initView();
    }

    public SetMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public SetMenuBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        this.setOrientation(VERTICAL);
    }
}
