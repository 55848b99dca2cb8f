/*
 * Lets result callbacks skip onStart by implementing it as a no-op.
 */
package com.lanlevan.otussdk;

import com.lanlevan.otussdk.state.BaseBean;

public abstract class AbstractCallback<T extends BaseBean> implements ResultCallback<T>
{
    @Override
    public void onStart()
    {

    }

}
