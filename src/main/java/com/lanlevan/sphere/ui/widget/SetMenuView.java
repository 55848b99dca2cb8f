/*
 * Builds a settings row from the view_setmenu layout: top and bottom dividers, left and right
 * labels, an arrow, an image and a badge slot. Each constructor reads the styled attributes into
 * fields, initSMView applies those fields to freshly inflated children, and then the TypedArray is
 * recycled. Setters called later change the inflated children directly, and most return this so
 * calls can be chained.
 */
package com.lanlevan.sphere.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.DimenUtils;
import com.player.util.ViewUtils;

/**
 * @ClassName: SetMenuView
 * @Description: 自定义的基础设置项控件
 */
@SuppressLint("ResourceAsColor")
public class SetMenuView extends SetMenuBase{

	/**
	 * Holds the styled attributes only from a constructor to the end of initView, which recycles
	 * it, so it must not be read afterwards.
	 */
	private TypedArray ta;

	public SetMenuView(Context context) {
		super(context);
		ta = context.obtainStyledAttributes(R.styleable.SetMenuView);
		initView();
	}
	
	public SetMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ta = context.obtainStyledAttributes(attrs, R.styleable.SetMenuView);
		initView();
	}
	
	public SetMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ta = context.obtainStyledAttributes(attrs, R.styleable.SetMenuView, R.style.style_SetMenuView_appSetting,defStyle);
		initView();
	}

	private static final boolean DEF_VISIBILITY_MENUGO = true;
	private static final boolean DEF_VISIBILITY_TVRIGHT = true;
	private static final boolean DEF_VISIBILITY_BOTTOMLINE =true;
	private static final boolean DEF_VISIBILITY_TOPLINE = true;
	private static final boolean DEF_VISIBILITY_IMAGE = false;
	/**
	 * These are colour resource ids, not colour values; initView resolves them through
	 * getResources().getColor before using them as fallbacks.
	 */
	private static final int DEF_COLOR_TEXT = (R.color.color_000000_50);
	private static final int DEF_SIZE_TEXT = 18;
	private static final int DEF_COLOR_DRIVER = (R.color.color_000000_10);
	private static final int DEF_IMAGE_TVIMAGEVIEW= R.drawable.go;
	
	private int image_tvimageview;
	//分割线颜色
	private int color_driver;
	//右部字体 属性集
	private int color_textLeft;
	private String text_tvLeft;
	private float size_textLeft;

	private boolean visibility_iv_menuGo;
	private boolean visibility_tvRight;
	private boolean visibility_topLine;
	private boolean visibility_bottomLine;
	private boolean visibility_tv_imageview;

	private float size_textRight;
	private int color_textRight;

	// Attribute indexes within R.styleable.SetMenuView
	private void initView() {
		// When an attribute is absent these defaults apply: the dividers, the right label and the
		// arrow are shown, and the image stays hidden.
		visibility_bottomLine = ta.getBoolean(11, DEF_VISIBILITY_BOTTOMLINE);
		visibility_topLine = ta.getBoolean(10, DEF_VISIBILITY_TOPLINE);
		visibility_tvRight = ta.getBoolean(8, DEF_VISIBILITY_TVRIGHT);
		visibility_iv_menuGo = ta.getBoolean(12, DEF_VISIBILITY_MENUGO);
		visibility_tv_imageview = ta.getBoolean(13, DEF_VISIBILITY_IMAGE);

		text_tvLeft = ta.getString(1);
		
		// Both label sizes are fixed at 16 whatever the XML says; only setSize_textLeft changes
		// the left one later.
		size_textLeft = 16;
		size_textRight =16;
		
		color_textRight = ta.getColor(7, getResources().getColor(DEF_COLOR_TEXT));
		color_textLeft = ta.getColor(4, getResources().getColor(DEF_COLOR_TEXT));
		color_driver = ta.getColor(5, getResources().getColor(DEF_COLOR_DRIVER));
		// Falls back to the go drawable when no image resource is given.
		image_tvimageview = ta.getResourceId(0, DEF_IMAGE_TVIMAGEVIEW);

		// Children are built only after every field above is set, because initSMView reads these
		// fields rather than the TypedArray.
		initSMView();

		ta.recycle();
	}
	
	@SuppressLint("InflateParams")
	private SetMenuView initSMView(){
		// Clears earlier children so the row holds exactly one inflated layout. Because the layout
		// is inflated without a parent, its root layout_ attributes are not applied.
		this.removeAllViews();
		this.addView(LayoutInflater.from(getContext()).inflate(R.layout.view_setmenu, null));
		// Padding is converted from dp, so the badge slot keeps the same physical spacing at every
		// screen density.
		this.findViewById(R.id.tv_menuBadge).setPadding(0,DimenUtils.dpToPx(15), DimenUtils.dpToPx(20),DimenUtils.dpToPx(15));
		this.findViewById(R.id.line_top).setVisibility(visibility_topLine?View.VISIBLE:View.GONE);
		this.findViewById(R.id. iv_menuGo).setVisibility(visibility_iv_menuGo?View.VISIBLE:View.GONE);
		this.findViewById(R.id.line_bottom).setVisibility(visibility_bottomLine?View.VISIBLE:View.GONE);
		this.findViewById(R.id.tv_right).setVisibility(visibility_tvRight?View.VISIBLE:View.GONE);
		this.findViewById(R.id.tv_imageview).setVisibility(visibility_tv_imageview?View.VISIBLE:View.GONE);
		this.findViewById(R.id.line_top).setBackgroundColor(color_driver);
		this.findViewById(R.id.line_bottom).setBackgroundColor(color_driver);
		TextView tvLeft = (TextView) ViewUtils.findView(this, R.id.tv_left);
		tvLeft.setText(text_tvLeft);
		tvLeft.setTextColor(color_textRight);
		tvLeft.setTextSize(size_textLeft);
		((TextView)ViewUtils.findView(this, R.id.tv_right)).setTextColor(color_textLeft);
		((TextView)ViewUtils.findView(this, R.id.tv_right)).setTextSize(size_textRight);
		((ImageView)ViewUtils.findView(this, R.id.tv_imageview)).setBackgroundResource(image_tvimageview);

		return this;
	}

	/**
	 * Shows or hides the arrow after construction and replaces the value taken from XML.
	 */
	public SetMenuView toggleShowMenuGo(boolean isShow){
		findViewById(R.id.iv_menuGo).setVisibility(isShow?View.VISIBLE:View.GONE);
		return this;
	}

	/***
	 * 刷新BadgeViewInfo
	 */
	public SetMenuView refushBadgeViewInfo(String badgeViewHint) {
		// A new BadgeView is built around the badge TextView on every call. It is shown with the
		// hint when the hint is non-null and non-empty, and hidden otherwise.
		BadgeView badgeView = new BadgeView(this.getContext(),
				(TextView) ViewUtils.findView(this, R.id.tv_menuBadge));
		badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.red));
		badgeView.setBadgePosition(5);
		if (badgeViewHint != null && badgeViewHint.length() > 0) {
			badgeView.setText(badgeViewHint);
			badgeView.show();
		} else {
			badgeView.hide();
		}
		return this;
	}
	/***
	 * 刷新BadgeViewInfo
	 */
	public SetMenuView refushBadgeViewInfo(int stringResId) {
		// Resolves the string resource and delegates, so an empty resource string hides the badge.
		return this.refushBadgeViewInfo(getResources().getString(stringResId));
	}

	/***
	 * 设置RightTvInfo
	 */
	public SetMenuView setRightTvInfo(String infoString) {
		// The text changes only when StringUtils.isEmpty returns false; otherwise the label keeps
		// its previous text.
		if (!StringUtils.isEmpty(infoString)) {
			((TextView) this.findViewById(R.id.tv_right)).setText(infoString);
		}
		return this;
	}


	public void setSize_textLeft(int size) {
		// Plain setTextSize treats the value as scaled pixels.
		size_textLeft = size;
		((TextView) this.findViewById(R.id.tv_left)).setTextSize(size_textLeft);
	}
	/***
	 * RightTvColor
	 */
	public SetMenuView setRightTvColor(int color) {
		((TextView) this.findViewById(R.id.tv_right)).setTextColor(color);
		return this;
	}

	/***
	 * 设置LeftTvInfo
	 */
	public SetMenuView setLeftTvInfo(String infoString) {
		// The same rule as setRightTvInfo applies: when the value is skipped, the left label keeps
		// its current text.
		if (!StringUtils.isEmpty(infoString)) {
			((TextView) this.findViewById(R.id.tv_left)).setText(infoString);
		}
		return this;
	}

	/***
	 * 设置LeftTvInfo
	 */
	public SetMenuView setLeftTvInfo(int infoStringResId) {
		return this.setLeftTvInfo(getResources().getString(infoStringResId));
	}
	

}
