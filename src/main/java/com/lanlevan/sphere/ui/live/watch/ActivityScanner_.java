/*
 * Subclass of ActivityScanner that binds its layout views and click handlers, and offers builders
 * for launching it. In onCreate it installs its own OnViewChangedNotifier, registers itself as a
 * listener, runs the parent onCreate, restores the previous notifier, and then sets the layout.
 * Each setContentView override forwards to the parent and then notifies listeners. That
 * notification reaches onViewChanged, which looks up views by id, fills the parent's fields,
 * attaches click listeners and finally calls initTitleBar and initViews2. IntentBuilder targets
 * this class and starts it from a support fragment, a framework fragment or a context, in that
 * order of preference.
 */
package com.lanlevan.sphere.ui.live.watch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityScanner_
  extends ActivityScanner
  implements HasViews, OnViewChangedListener
{
  /**
   * Owned by this instance; it holds the listener registered during onCreate and fires it after
   * each setContentView.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState) {
    // This notifier is made current before registration so the listener lands on it, and the prior
    // notifier is restored once the parent's onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    registerCallbacks(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after the listener is registered, so the notification inside
    // setContentView reaches onViewChanged; views are therefore bound after the parent's onCreate
    // has run.
    setContentView(R.layout.activity_scanner);
  }

  private void registerCallbacks(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Every setContentView overload forwards first and notifies second, so the view fields stay null
   * until one of them has inflated a layout.
   */
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view) {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * These return an IntentBuilder aimed at this class; the fragment variants keep the fragment so
   * it can receive the result.
   */
  public static IntentBuilder intent(Context context) {
    return new IntentBuilder(context);
  }

  public static IntentBuilder intent(android.app.Fragment fragment) {
    return new IntentBuilder(fragment);
  }

  public static IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
    return new IntentBuilder(supportFragment);
  }

  /**
   * Below platform version 5, a first, non-repeated back key press calls onBackPressed directly;
   * the event is always passed on to the parent as well.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(HasViews finder)
  {


    // Each lookup returns null if the layout lacks the id, and each cast assumes the widget type
    // named here.
    this.cropLayout = ((RelativeLayout)finder.findViewById(R.id.capture_crop_layout));

    this.confirmButton = ((TextView)finder.findViewById(R.id.tv_confirm));


    this.scannerLayout = ((ViewGroup)finder.findViewById(R.id.layout_qr_scanner));

    this.scannerContainer = finder.findViewById(R.id.scanner_container);

    this.scanLine = ((ImageView)finder.findViewById(R.id.capture_scan_line));


    this.inputUrlLayout = ((ViewGroup)finder.findViewById(R.id.layout_input_url));

    this.qrTab = ((TextView)finder.findViewById(R.id.tv_qr));

    this.qrIcon = ((ImageView)finder.findViewById(R.id.iv_qr));

    this.urlTab = ((TextView)finder.findViewById(R.id.tv_url));

    this.urlIcon = ((ImageView)finder.findViewById(R.id.iv_url));

    this.historyRecycler = ((RecyclerView)finder.findViewById(R.id.recyclerView));

    this.urlEditText = ((EditText)finder.findViewById(R.id.et_url));

    this.previewSurface = ((SurfaceView)finder.findViewById(R.id.capture_preview));

    // Listeners are attached only when the view exists, so a layout without one of these ids
    // leaves that action unwired.
    if (this.confirmButton != null) {
      this.confirmButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view) {
          ActivityScanner_.this.onConfirmClick();
        }
      });
    }
    View view = finder.findViewById(R.id.ll_qr);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view) {
          ActivityScanner_.this.showQrTab();
        }
      });
    }
    view = finder.findViewById(R.id.ll_url);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view) {
          ActivityScanner_.this.showUrlTab();
        }
      });
    }
    // These run last, after every field above is assigned, so they can use the bound views.
    initTitleBar();
    initViews2();
  }

  public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context)
    {
      super(context, ActivityScanner_.class);
    }

    public IntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), ActivityScanner_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ActivityScanner_.class);
      this.supportFragment = fragment;
    }

    /**
     * Chooses the launcher in priority order: support fragment, then framework fragment, then an
     * Activity context, otherwise a plain startActivity that ignores the request code. On API 16
     * and above the options held in lastOptions are passed as well.
     */
    @Override
    public void startForResult(int requestCode) {
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment != null) {
        if (Build.VERSION.SDK_INT >= 16)
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        else
          this.fragment.startActivityForResult(this.intent, requestCode);
      } else if ((this.context instanceof Activity)) {
        Activity activity = (Activity)this.context;
        if (Build.VERSION.SDK_INT >= 16)
          activity.startActivityForResult(this.intent, requestCode, this.lastOptions);
        else
          activity.startActivityForResult(this.intent, requestCode);
      }
      else if (Build.VERSION.SDK_INT >= 16)
        this.context.startActivity(this.intent, this.lastOptions);
      else
        this.context.startActivity(this.intent);
    }
  }
}
