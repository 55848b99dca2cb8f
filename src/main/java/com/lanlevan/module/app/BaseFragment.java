/*
 * Fragment base that caches the application and host contexts in onCreate and forwards orientation
 * and screen-size queries to the host, which must be an ActivityUmengAnalytics or the casts throw
 * ClassCastException; both context fields are null before onCreate.
 */
package com.lanlevan.module.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getContext().getApplicationContext();
        activityContext = getContext();
    }

    protected Context appContext;
    protected Context activityContext;


    /**
     * @return whether the host activity is in landscape orientation
     */
    public boolean isLandscape() {
        return ((ActivityUmengAnalytics) getActivity()).isLandscape();
    }

    public int getScreenWidth() {
        return ((ActivityUmengAnalytics) getActivity()).getScreenWidth();
    }

    public int getScreenHeight() {
        return ((ActivityUmengAnalytics) getActivity()).getScreenHeight();
    }
}
