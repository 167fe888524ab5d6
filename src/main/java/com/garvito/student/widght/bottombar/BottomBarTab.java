/*
 * A bottom navigation tab built in code: a FrameLayout holding a vertical column with a Lottie
 * icon above a title, plus a small red badge box pinned to the top-end corner. Only the
 * constructors that take an icon resource and a title reach init, which builds these views; the
 * other constructors leave the title and badge fields null. setIconBack stores an animation name
 * that setSelected plays when the tab is chosen, and deselection restores the static icon.
 * setTabPosition selects the tab at position 0.
 */
package com.garvito.student.widght.bottombar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.garvito.student.R;
import com.garvito.student.tools.DensityUtil;

/**
 * 底部标签栏
 */
public class BottomBarTab extends FrameLayout {
    private Context mContext;
    /**
     * Drawable resource id for the static icon, shown at build time and again whenever the tab is
     * deselected.
     */
    private int icon_back;
    private LottieAnimationView mIcon;
    private TextView mTvTitle;
    private TextView tv_num;
    /**
     * Badge container; init also declares a local column with the same name.
     */
    private LinearLayout ll;

    private int mTabPosition = -1;
    /**
     * Animation name given to setAnimation on selection; set it through setIconBack before the tab
     * is first selected, for example before setTabPosition(0).
     */
    private String json;

    public BottomBarTab(Context context) {
        super(context);
    }

    public BottomBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr, LottieAnimationView imageView) {
        super(context, attrs, defStyleAttr);
        mIcon = imageView;
    }

    public BottomBarTab(Context context, AttributeSet attrs, LottieAnimationView imageView) {
        super(context, attrs);
        mIcon = imageView;
    }

    public BottomBarTab(Context context, int icon_back, CharSequence title) {
        this(context, null, icon_back, title);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int icon_back, CharSequence title) {
        this(context, attrs,0, icon_back , title);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr, int icon_back , CharSequence title) {
        super(context, attrs, defStyleAttr);
        init(context, icon_back, title);
    }


    @SuppressLint("ResourceType")
    private void init(Context context, int icon_back , CharSequence title) {
        mContext = context;
        this.icon_back = icon_back;

        // Reads the theme's borderless ripple as the tab background; the TypedArray must be
        // recycled after the drawable is taken.
        TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        Drawable drawableFromTheme = ta.getDrawable(0);
        setBackgroundDrawable(drawableFromTheme);
        ta.recycle();

        // Local column for icon and title; it shadows the badge field until this.ll is used.
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        // 4dp converted to pixels, e.g. 8px at a display density of 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ll.setPadding(0, 0, 0, padding);

        LayoutParams ll_param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        ll.setLayoutParams(ll_param);

        mIcon = new LottieAnimationView(context);
        // A repeat count of 0 makes each selection play the animation once.
        mIcon.setRepeatCount(0);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mIcon.setImageResource(icon_back);
        mIcon.setLayoutParams(iconParams);
        ll.addView(mIcon);

        mTvTitle = new TextView(context);
        mTvTitle.setText(title);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        titleParams.topMargin = marginTop;
        mTvTitle.setTextSize(12);
        mTvTitle.setTextColor(ContextCompat.getColor(context,R.color.text_color_gary));
        mTvTitle.setLayoutParams(titleParams);
        ll.addView(mTvTitle);


        // Badge text is centered in a 15dp square inside the red background box.
        tv_num = new TextView(mContext);
        tv_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv_num.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tv_num.setGravity(Gravity.CENTER);
        this.ll = new LinearLayout(mContext);
        this.ll.setVisibility(GONE);
        LinearLayout.LayoutParams badgeTextParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(mContext, 15), DensityUtil.dp2px(mContext, 15));
        badgeTextParams.gravity = Gravity.CENTER;
        this.ll.addView(tv_num,badgeTextParams);

        this.ll.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_day_type_red));


        // Adds the local icon-and-title column; the badge is added after it, so it draws on top.
        addView(ll);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(mContext, 15), DensityUtil.dp2px(mContext, 15));
        badgeParams.gravity = Gravity.TOP | Gravity.END;
        // 20 is raw pixels, not dp, so this gap shrinks visually on denser screens.
        badgeParams.rightMargin = (20);
        addView(this.ll, badgeParams);
    }

    /**
     * Affects only the badge; GONE also removes it from layout measurement.
     */
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            this.ll.setVisibility(VISIBLE);
        }else{
            this.ll.setVisibility(GONE);
        }
    }

    public void setText(String text){
        if(tv_num != null)
            tv_num.setText(text);
    }

    /**
     * Returns an empty string when the badge view was never built.
     */
    public String getText(){
        if(tv_num != null)
            return tv_num.getText().toString();

        return "";
    }



    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Selecting reloads the animation from json and plays it, then switches the title to the
        // primary color.
        if (selected) {
            mIcon.setAnimation(json);
            mIcon.playAnimation();
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            // Setting an image resource replaces the animation frame with the static icon.
            mIcon.setImageResource(icon_back);
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_gary));
        }
    }

    public void setTabPosition(int position) {
        mTabPosition = position;
        // Only position 0 triggers selection, so the first tab starts highlighted; other positions
        // keep their current state.
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return mTabPosition;
    }

    public void setIconBack(String url) {
        json = url;
    }
}
