/*
 * A menu row view that inflates a layout holding a title text and an icon image, fills them from
 * XML attributes or code defaults, and offers setters that return the item for chaining. Each
 * constructor first sets iconResId, textResId, textSize and textColor, then calls initView, which
 * reads those fields, so they must be assigned before that call. The checked state lives only in
 * the checked field; setChecked and toggle change that flag and nothing else.
 */
package com.lanlevan.module.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.module.R;
import com.lanlevan.module.libs.DTUtils;
import com.player.util.ViewUtils;

/**
 * 自定义菜单条目视图
 */

public class DTMenuItem extends RelativeLayout implements Checkable {


    /**
     * 视图组件
     */
    private ImageView iconView;
    private TextView titleView;


    /**
     * 上下文
     */
    private Context context;



    /**
     * 图标资源ID
     */
    private int iconResId;

    /**
     * 标题资源ID
     */
    private int textResId;
    /**
     * 字体大小
     */
    private float textSize;

    /**
     * 字体颜色
     */
    private int textColor;


    private boolean checked = false;



    /**
     * Code-only construction leaves iconResId and textResId at 0, and uses the same textSize and
     * textColor defaults as the attribute constructor.
     */
    public DTMenuItem(Context context) {
        super(context);
        this.context = context;
        // Although the number looks like sp, initView applies it in pixels, so 18 here means 18
        // px.
        textSize = 18;
        textColor = context.getResources().getColor(android.R.color.white);
        initView();
    }

    public DTMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DTMenuItem);

        iconResId = a.getResourceId(R.styleable.DTMenuItem_android_src,0);
        textResId = a.getResourceId(R.styleable.DTMenuItem_android_text,0);
        // getDimension already converts to pixels, so 18sp in XML arrives as 18 times the scaled
        // density; the fallback 18 is taken as raw pixels.
        textSize = a.getDimension(R.styleable.DTMenuItem_android_textSize,18);
        textColor = a.getColor(R.styleable.DTMenuItem_android_textColor,context.getResources().getColor(android.R.color.white));

        // The attributes you defined in styles.xml need to be recycled for use later.
        a.recycle();

        initView();
    }


    private void initView() {
        // With attachToRoot set to true, the inflated children are added to this layout, and the
        // returned view is this item itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dtmodule_dtmenuitem, this, true);

        titleView = (TextView) ViewUtils.findView(rootView,R.id.tv_base_menuitem);
        iconView = (ImageView) ViewUtils.findView(rootView,R.id.iv_base_menuitem);

        // A resource id of 0 means the attribute was absent, so the layout's own image stays.
        if (iconView != null)
        if (iconResId != 0)
        iconView.setImageResource(iconResId);

        if (titleView != null && textResId != 0)
        titleView.setText(textResId);

        if (titleView != null) {
            // The pixel unit matches what getDimension returned, so the size is not scaled a
            // second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setTextColor(textColor);
        }
    }


    /**
     * Setters return this so calls can be chained, e.g. item.setText("A").setTextColor(c).
     */
    public DTMenuItem setText(String text){

        titleView.setText(text);
        return this;
    }

    public DTMenuItem setTextResource(int resId){

        // Resolves the id through the stored context and then goes through setText.
        setText(context.getString(resId));
        return this;
    }
    public String getText(){
        // Null is returned only when the title view was not found in the inflated layout.
        return titleView != null ? titleView.getText().toString() : null;
    }

    public DTMenuItem setIconResource(int iconResource) {

        iconView.setImageResource(iconResource);
        return this;
    }

    public DTMenuItem setIcon(Drawable drawable){
        iconView.setImageDrawable(drawable);
        return this;
    }

    public Drawable getDrawable(){
        return iconView.getDrawable();
    }

    public  DTMenuItem setTextColor(@android.support.annotation.ColorInt int color) {

        titleView.setTextColor(color);
        return this;
    }
    /**
     * The argument is converted to pixels and then applied as a pixel size.
     */
    public DTMenuItem setTextSize(int sp) {

        // The pixel unit keeps the already converted value from being scaled again by TextView.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DTUtils.sp2px(context,sp));
        return this;
    }

    public void setMaxWidth(int width){

        // TextView.setMaxWidth takes pixels, so the caller must pass a pixel width.
        titleView.setMaxWidth(width);
    }


    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
    }
}
