/*
 * Mutable holder for a single int count, which reads zero until setCount runs.
 */
package com.lanlevan.otussdk.state;

public class Counter extends BaseBean {

    private int count;

    //region 属性

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    //endregion

}
