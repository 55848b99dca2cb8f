/*
 * Radio group whose buttons are rebuilt from a list of option strings, one inflated button per
 * option, with the button whose text equals the current value checked. Selection changes are
 * reported to a listener as the chosen button's position rather than its view id.
 */
package com.lanlevan.sphere.ui.cameras.preview;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanlevan.sphere.R;

import java.util.List;

public class CustomRadioGroup extends RadioGroup {

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(List<String> options, String current, OnOptionSelectedListener listener){
        // Converts the list to an array and delegates, so both forms behave the same.
        setOptions(options.toArray(new String[options.size()]), current, listener);
    }

    public void setOptions(String[] options, String current, final OnOptionSelectedListener listener){
        // Clearing old buttons first keeps child positions equal to option indexes: for options
        // "A", "B", "C", button "B" sits at child index 1.
        removeAllViews();
        for (String option : options) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radio_button_preview_setting, this, false);
            radioButton.setText(option);
            radioButton.setTag(option);
            addView(radioButton);

            // Empty or null options are never preselected, even if current is empty too.
            if ( !TextUtils.isEmpty(option) && option.equals(current)){
                check(radioButton.getId());
            }
        }

        // The listener is attached only after the buttons are built and checked, so the initial
        // check made above is not reported through this call's listener.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if ( listener != null ){
                    View checkedView = group.findViewById(checkedId);
                    // The checked button's child index is the position reported, which matches the
                    // option's index in the array passed to setOptions.
                    int pos = group.indexOfChild(checkedView);
                    listener.onOptionSelected(pos);
                }
            }
        });
    }

    public interface OnOptionSelectedListener{
        void onOptionSelected(int pos);
    }
}
