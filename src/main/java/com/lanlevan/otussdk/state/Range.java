/*
 * Holds a min and max int pair, both zero until set; nothing checks that minValue does not exceed
 * maxValue.
 */
package com.lanlevan.otussdk.state;

public class Range extends BaseBean {

    private int minValue;
    private int maxValue;

    //region 属性
    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
    //endregion
}
