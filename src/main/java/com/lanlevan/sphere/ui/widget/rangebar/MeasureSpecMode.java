package com.lanlevan.sphere.ui.widget.rangebar;

import android.view.View;

/**
 * Enum that represents the three modes supplied in a MeasureSpec.
 */
public enum MeasureSpecMode {

    /**
     * Mode indicating that the child can determine its own size. It cannot be
     * bigger than the specified size.
     */
    AT_MOST(View.MeasureSpec.AT_MOST),

    /**
     * Mode indicating that the parent has determined an exact size for the
     * child. The child is going to be given those bounds regardless of how big
     * it wants to be.
     */
    EXACTLY(View.MeasureSpec.EXACTLY),

    /**
     * Mode indicating that the parent has not imposed any constraint on the
     * child. It can be whatever size it wants.
     */
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    /**
     * Holds the View.MeasureSpec constant, already shifted into the top two bits, so it compares
     * directly with View.MeasureSpec.getMode.
     */
    private final int mModeValue;

    MeasureSpecMode(int modeValue) {
        mModeValue = modeValue;
    }

    public int getModeValue() {
        return this.mModeValue;
    }

    /**
     * Extracts the mode from the supplied measure spec.
     *
     * @param spec the supplied measure spec
     * @return the mode (unspecified, exactly, or at most).
     */
    public static MeasureSpecMode getMode(int spec) {
        // getMode drops the size bits, so the spec's size has no effect here.
        final int value = View.MeasureSpec.getMode(spec);
        for (MeasureSpecMode mode : MeasureSpecMode.values()) {
            if (mode.getModeValue() == value) {
                return mode;
            }
        }
        // A spec with both mode bits set matches no constant and returns null, so callers must
        // handle null.
        return null;
    }

}
