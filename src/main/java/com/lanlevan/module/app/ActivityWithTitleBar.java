/*
 * Base activity that builds a shared frame: a toolbar with back, title, right and prior-right
 * DTMenuItems inside a TitleBarContainer, and a RelativeLayout into which each subclass layout is
 * inflated. onCreate sets this frame and wires the items, reading the overridable is... hooks
 * once; isContentOverlayingTitleBar is read on each setContentView instead. Clicks pass through
 * one listener to the overridable onBackClicked, onRightClicked and onPriorRightClicked. Fragments
 * shown through showFragment become activeFragment, which subclasses use to delegate title-bar
 * events.
 */
package com.lanlevan.module.app;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanlevan.module.R;
import com.lanlevan.module.widget.DTMenuItem;
import com.player.util.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Base Activity which has a title bar.
 * It is divided into three independent areas:
 * <br>
 * Title bar:
 * {@link #isBackVisible(DTMenuItem)}, {@link #isRightVisible(DTMenuItem)}, {@link #isPriorRightVisible(DTMenuItem)},
 * {@link #setRightVisible(boolean)}, {@link #setPriorRightVisible(boolean)}, {@link #setBackVisible(boolean)}.
 * <br>
 * Status bar:
 * {@link #isTranslucentStatusBar()}.
 * <br>
 * Content view:
 * {@link #isContentOverlayingTitleBar()}.
 *
 */
@EActivity
public abstract class ActivityWithTitleBar extends ActivityUmengAnalytics {

    public Toolbar toolbar;

    public enum TitlePosition {MID, BACK_ARROW_RIGHT}

    private TitleBarContainer titleBarContainer;

    public TitleBarContainer getTitleBarContainer() {
        return titleBarContainer;
    }

    /**
     * One listener serves all three items and picks the handler by view id; the title item gets no
     * listener, so its clicks are not routed.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dtmi_back) {
                onBackClicked(backItem);
            } else if (id == R.id.dtmi_right) {
                onRightClicked(rightItem);
            } else if (id == R.id.dtmi_prior_right) {
                onPriorRightClicked(priorRightItem);
            }
        }
    };

    private DTMenuItem backItem;
    private DTMenuItem rightItem;
    private DTMenuItem priorRightItem;

    private DTMenuItem titleItem;

    protected RelativeLayout contentContainer;
    protected View contentView;

    /**
     * super.setContentView installs the base frame directly because this class overrides
     * setContentView; contentContainer must be found here before any subclass calls
     * setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_dtmodule_base);
        contentContainer = (RelativeLayout) ViewUtils.findView(this, R.id.rl_base_content_container);

        initTitleBar();
        // A translucent status bar pushes the toolbar down by the status-bar height; otherwise the
        // window goes fullscreen and the status bar is hidden.
        if (isTranslucentStatusBar()) {
            applyStatusBarPadding();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void initTitleBar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar_base);
        // Keeping only DISPLAY_SHOW_CUSTOM hides the default title and home icon, so titleItem is
        // the only title shown.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        titleBarContainer = (TitleBarContainer) ViewUtils.findView(this, R.id.rl_dtmodule_base_titlebar);

        backItem = (DTMenuItem) ViewUtils.findView(titleBarContainer, R.id.dtmi_back);
        priorRightItem = (DTMenuItem) ViewUtils.findView(titleBarContainer, R.id.dtmi_prior_right);
        rightItem = (DTMenuItem) ViewUtils.findView(titleBarContainer, R.id.dtmi_right);
        titleItem = (DTMenuItem) ViewUtils.findView(titleBarContainer, R.id.dtmi_dtmodule_title);

        backItem.setOnClickListener(menuClickListener);
        priorRightItem.setOnClickListener(menuClickListener);
        rightItem.setOnClickListener(menuClickListener);

        // Visibility comes from hooks called during onCreate, so overrides must not rely on fields
        // a subclass assigns after super.onCreate.
        setBackVisible(isBackVisible(backItem));
        setRightVisible(isRightVisible(rightItem));
        setPriorRightVisible(isPriorRightVisible(priorRightItem));
    }

    /**
     * On KitKat and above, sets the translucent status flag and pads the toolbar top by the
     * platform status_bar_height dimension, or by 0 when that resource is not found.
     */
    private void applyStatusBarPadding() {
        // Check the SDK version for compatibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            int result = 0;//Retrieve height offset of status bar
            int resourceId = asContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = asContext().getResources().getDimensionPixelSize(resourceId);
            }

            // set the padding to the status bar height
            toolbar.setPadding(0, result, 0, 0);
        }
    }

    /**
     * Runs after views are bound and hands control to the subclass's setupContent.
     */
    @AfterViews
    public void initViews2() {
        setupContent();
    }

    /**
     * Replaces the content instead of stacking it: the old contentView is removed, the new one is
     * inflated with contentContainer as parent so RelativeLayout params are created, then added at
     * index 0 so it is drawn beneath later children.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (contentView != null && contentContainer.indexOfChild(contentView) != -1) {
            contentContainer.removeView(contentView);
        }
        contentView = LayoutInflater.from(this).inflate(layoutResID, contentContainer, false);
        setContentBelowToolbar(isContentOverlayingTitleBar());
        contentContainer.addView(contentView, 0);
    }

    /**
     * With overlay false the content gets a BELOW rule on R.id.toolbar_base; with true no rule is
     * added and it lays out from the container's top.
     */
    private void setContentBelowToolbar(boolean overlay) {
        if (contentView != null) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            if (!overlay) {
                rlParams.addRule(RelativeLayout.BELOW, R.id.toolbar_base);
            }
            contentView.setLayoutParams(rlParams);
        }
    }

    /**
     * Anchors the title right of the back item; rules are added to the existing params, so a
     * LEFT_OF rule set earlier by layoutTitleMiddle stays in place.
     */
    public final void setTitlePosition(TitlePosition pos) {
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) titleItem.getLayoutParams();
        rlParams.addRule(RelativeLayout.RIGHT_OF, R.id.dtmi_back);

        titleItem.setLayoutParams(rlParams);
    }

    public final void layoutTitleMiddle() {
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) titleItem.getLayoutParams();
        rlParams.addRule(RelativeLayout.RIGHT_OF, R.id.dtmi_back);
        rlParams.addRule(RelativeLayout.LEFT_OF, R.id.dtmi_prior_right);

        titleItem.setLayoutParams(rlParams);
    }

    /**
     * Updates the custom title view and, through super.setTitle, the activity title.
     */
    public void setTitleText(String title) {
        titleItem.setText(title);
        super.setTitle(title);
    }

    /**
     * Colors only the custom title view; super is not called.
     */
    @Override
    public void setTitleColor(int color) {
        titleItem.setTextColor(color);
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(getString(titleId));
    }

    protected abstract void setupContent();

    protected void onBackClicked(DTMenuItem item) {
        onBackPressed();
    }

    protected void onRightClicked(DTMenuItem item) {
    }

    protected void onPriorRightClicked(DTMenuItem item) {
    }

    /**
     * Defaults: back shown, right and prior-right hidden, translucent status bar, content below
     * the toolbar.
     */
    protected boolean isRightVisible(DTMenuItem item) {
        return false;
    }

    protected boolean isPriorRightVisible(DTMenuItem item) {
        return false;
    }

    protected boolean isBackVisible(DTMenuItem item) {
        return true;
    }

    protected boolean isTranslucentStatusBar() {
        return true;
    }

    protected boolean isContentOverlayingTitleBar() {
        return false;
    }

    public void setBackVisible(boolean visible) {
        backItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Acts on the toolbar installed in initTitleBar, so onCreate must have run first.
     */
    public void setActionBarVisible(boolean visible) {
        if (visible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    public void setRightVisible(boolean visible) {
        rightItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPriorRightVisible(boolean visible) {
        priorRightItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public DTMenuItem getRightItem() {
        return rightItem;
    }

    public DTMenuItem getPriorRightItem() {
        return priorRightItem;
    }

    public DTMenuItem getBackItem() {
        return backItem;
    }

    /**
     * showFragment sets this before committing, so it names the new fragment at once even though
     * the replace runs later.
     */
    protected TitleBarFragment activeFragment;

    public void showFragment(TitleBarFragment fragment) {
        showFragment(fragment, R.id.fl_dtmodule_base_container);
    }

    public void showFragment(TitleBarFragment fragment, @IdRes int layout) {
        this.activeFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(layout, activeFragment)
                .commit();
    }

}// end of class
