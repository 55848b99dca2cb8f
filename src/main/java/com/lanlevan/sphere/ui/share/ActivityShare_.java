/*
 * Wires the share screen at runtime by binding its views and the progress_root click. onCreate
 * makes this instance's notifier current while the base onCreate runs, registers for view changes
 * and then inflates activity_share. Each setContentView overload fires the notifier, so
 * onViewChanged looks up the text fields, progress views, share buttons and their row layouts,
 * then calls initViews2 and initTitleBar. The static intent methods return a builder that launches
 * this class and routes startForResult through a support fragment, a platform fragment, an
 * activity or a plain context.
 */
package com.lanlevan.sphere.ui.share;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.ProgressCircleImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that inflates activity_share, binds its views and the progress_root click.
 */
public final class ActivityShare_
    extends ActivityShare
    implements HasViews, OnViewChangedListener
{

/**
 * Per-instance notifier; listeners registered while it is current are called on each content
 * change.
 */
private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

@Override
public void onCreate(Bundle savedInstanceState) {
    // Registration happens right after the swap, so the listener goes to viewHelper; the previous
    // notifier is restored once the base onCreate has run.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // All the view fields stay null until this inflation fires onViewChanged.
    setContentView(R.layout.activity_share);
}

@Override
public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each layout change re-binds every field to the views now shown.
    viewHelper.notifyViewChanged(this);
}

@Override
public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewHelper.notifyViewChanged(this);
}

@Override
public void setContentView(View view) {
    super.setContentView(view);
    viewHelper.notifyViewChanged(this);
}

/**
 * Launching through these methods starts this class rather than the base activity; the fragment
 * forms need an attached fragment, since they call getActivity.
 */
public static ActivityShare_.IntentBuilder intent(Context context) {
    return new ActivityShare_.IntentBuilder(context);
}

public static ActivityShare_.IntentBuilder intent(Fragment fragment) {
    return new ActivityShare_.IntentBuilder(fragment);
}

public static ActivityShare_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
    return new ActivityShare_.IntentBuilder(supportFragment);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // On SDK levels below 5 a first back press (repeat count 0) calls onBackPressed; the key event
    // still goes on to super.
    if ((SdkVersionHelper.getSdkInt() <5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
        onBackPressed();
    }
    return super .onKeyDown(keyCode, event);
}

@Override
public void onViewChanged(HasViews hasViews) {
    // Any id missing from the layout leaves its field null; only progressRoot is null-checked here
    // before use.
    etTitle = ((EditText) hasViews.findViewById(R.id.et_title));
    etContent = ((EditText) hasViews.findViewById(R.id.et_content));
    linkSharePanel = ((ViewGroup) hasViews.findViewById(R.id.link_share_panel));
    progressImage = ((ProgressCircleImageView) hasViews.findViewById(R.id.pci));
    progressRoot = ((ViewGroup) hasViews.findViewById(R.id.progress_root));
    iconTranscodeDone = ((ImageView) hasViews.findViewById(R.id.icon_transcode_done));
    shareCircle = ((TextView) hasViews.findViewById(R.id.iv_share_circle));
    shareWeixin = ((TextView) hasViews.findViewById(R.id.iv_share_weixin));
    shareWeibo = ((TextView) hasViews.findViewById(R.id.iv_share_weibo));
    shareQqzone = ((TextView) hasViews.findViewById(R.id.iv_share_qqzone));
    shareQq = ((TextView) hasViews.findViewById(R.id.iv_share_qq));
    shareFacebook = ((TextView) hasViews.findViewById(R.id.iv_share_facebook));
    shareYoutube = ((TextView) hasViews.findViewById(R.id.iv_share_youtube));
    shareTwitter = ((TextView) hasViews.findViewById(R.id.iv_share_twitter));
    shareMore = ((TextView) hasViews.findViewById(R.id.iv_share_more));
    firstLineLayout = ((ViewGroup) hasViews.findViewById(R.id.ll_first_line));
    facebookLayout = ((ViewGroup) hasViews.findViewById(R.id.rl_facebook));
    weiboLayout = ((ViewGroup) hasViews.findViewById(R.id.rl_weibo));
    youtubeLayout = ((ViewGroup) hasViews.findViewById(R.id.rl_youtube));
    twitterLayout = ((ViewGroup) hasViews.findViewById(R.id.rl_twitter));
    moreLayout = ((ViewGroup) hasViews.findViewById(R.id.rl_share_more));
    // Tapping the progress area calls onShowAnimationRequested on the base class.
    if (progressRoot!= null) {
        progressRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityShare_.this.onShowAnimationRequested();
            }
        });
    }
    // Called after every field above is bound, so the base class can use them.
    initViews2();
    initTitleBar();
}

public static class IntentBuilder
    extends org.androidannotations.api.builder.ActivityIntentBuilder<ActivityShare_.IntentBuilder>
{

    /**
     * The constructor used sets at most one of these; startForResult checks supportFragment first.
     */
    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public IntentBuilder(Context context) {
        super(context, ActivityShare_.class);
    }

    public IntentBuilder(Fragment fragment) {
        super(fragment.getActivity(), ActivityShare_.class);
        this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
        super(supportFragment.getActivity(), ActivityShare_.class);
        this.supportFragment = supportFragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // A support fragment is started without options and receives the result itself.
        if (supportFragment!= null) {
            supportFragment.startActivityForResult(intent, requestCode);
        } else {
            if (fragment!= null) {
                // API level 16 is JELLY_BEAN, the first level with the overload that takes
                // lastOptions; older levels drop the options.
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    if (Build.VERSION.SDK_INT >= 16) {
                        activity.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        activity.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Without an Activity no result can come back, so requestCode is unused and
                    // the activity is just started.
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

}

}
