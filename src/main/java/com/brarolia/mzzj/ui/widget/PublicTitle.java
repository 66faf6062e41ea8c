package com.brarolia.mzzj.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;

/**
 * The title bar of most screens: a left TextView (a back arrow by default; screens bind its
 * clicks themselves), a centred title, a right TextView (hidden until given text or an icon)
 * and a divider. Its top is padded by the status bar height so it can sit under a translucent
 * status bar; screens that don't draw there reset the padding to 0.
 */
public class PublicTitle extends FrameLayout {
    private TextView leftTv;
    private TextView titleTv;
    private TextView rightTv;
    private View divider;

    public PublicTitle(Context context) {
        this(context, null);
    }

    public PublicTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_public_title, this, true);
        leftTv = findViewById(R.id.public_title_left);
        titleTv = findViewById(R.id.public_title_tv);
        rightTv = findViewById(R.id.public_title_right);
        divider = findViewById(R.id.public_title_divider);
        setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        setPadding(0, id > 0 ? getResources().getDimensionPixelSize(id) : 0, 0, 0);
    }

    // ---- views ----

    /** The left view: a TextView holding the back arrow as a drawable, or a text. */
    public TextView getLeftIv() {
        return leftTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    // ---- title ----

    public void setTitleTv(String title) {
        titleTv.setText(title);
    }

    /** Background from a colour resource. */
    public void setBackground(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    // ---- icons: (left icon, right icon), 0 = none ----

    public void setIcons(int leftIcon, int rightIcon) {
        leftTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
        rightTv.setCompoundDrawablesWithIntrinsicBounds(rightIcon, 0, 0, 0);
        if (rightIcon != 0) rightTv.setVisibility(View.VISIBLE);
    }

    public void setLeftIcon(int leftIcon, int rightIcon) {
        setIcons(leftIcon, rightIcon);
    }

    public void setLeftImage(int leftIcon, int rightIcon) {
        setIcons(leftIcon, rightIcon);
    }

    public void setLeftRightIcons(int leftIcon, int rightIcon) {
        setIcons(leftIcon, rightIcon);
    }

    // ---- texts: (icon or 0, text) ----

    public void setLeftText(int icon, String text) {
        leftTv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        leftTv.setText(text);
    }

    /** Sets the right view's icon (0 = none) and text and shows it. */
    public void setRightText(int icon, String text) {
        rightTv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        rightTv.setText(text);
        rightTv.setVisibility(View.VISIBLE);
    }

    public void setRight(int icon, String text) {
        setRightText(icon, text);
    }

    public void setRightTv(int icon, String text) {
        setRightText(icon, text);
    }

    public void setRightIcon(int icon, String text) {
        setRightText(icon, text);
    }

    public void showRightView() {
        rightTv.setVisibility(View.VISIBLE);
    }

    public void hideRight() {
        rightTv.setVisibility(View.GONE);
    }

    public void hideDivider() {
        divider.setVisibility(View.GONE);
    }

    // ---- default style: white bar, dark title, divider shown; left and right views untouched ----

    public void setDefaultStyle() {
        setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        titleTv.setTextColor(getResources().getColor(R.color.color_222222));
        divider.setVisibility(View.VISIBLE);
    }

    public void applyStyle() {
        setDefaultStyle();
    }

    public void init() {
        setDefaultStyle();
    }

    public void initStyle() {
        setDefaultStyle();
    }

    public void initTitle() {
        setDefaultStyle();
    }

    public void initTitleStyle() {
        setDefaultStyle();
    }

    public void setup() {
        setDefaultStyle();
    }
}
