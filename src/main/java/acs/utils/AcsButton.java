/*
 * Builds a clickable button entirely in code from XML attributes. init reads the styled attributes
 * once and creates a rounded background, a centred horizontal row holding an icon and a text, and
 * a spinner stacked in the same frame. setLoading and hideLoading swap the row and the spinner and
 * switch clickability. The icon and text setters go through updateGap so the spacing follows which
 * of the two is visible. setBgColor reuses the background made in init, or creates one when a
 * layout background was kept.
 */
package acs.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Button of the acs widget library, built in code: an optional icon and a text centred on a
 * rounded background, and a spinner that takes their place while the button is loading.
 */
public class AcsButton extends FrameLayout {
    /**
     * The background this view created, or null while a background from the layout is in use;
     * setBgColor creates one on demand.
     */
    private GradientDrawable mBg;
    private LinearLayout mContent;
    private ImageView mIcon;
    private TextView mText;
    private ProgressBar mLoading;
    /**
     * Spacing between icon and text in pixels, fixed at 8dp in init; on a screen density of 2 that
     * is 16 px.
     */
    private int mGap;

    public AcsButton(Context context) {
        super(context);
        init(context, null);
    }

    public AcsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AcsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.AcsButton);
        // White by default; it is also the fallback colour for the border, the icon tint and the
        // spinner.
        int textColor = a.getColor(R.styleable.AcsButton_ab_textColor, Color.WHITE);
        mGap = Acs.px(ctx, 8);

        // A background given in the layout stays unless ab_bgColor is set too.
        if (a.hasValue(R.styleable.AcsButton_ab_bgColor) || getBackground() == null) {
            mBg = new GradientDrawable();
            // Without ab_bgColor the fill falls back to the library's info colour.
            mBg.setColor(a.getColor(R.styleable.AcsButton_ab_bgColor, ContextCompat.getColor(ctx, R.color._info)));
            // A radius of 0, the default, gives square corners.
            mBg.setCornerRadius(a.getDimensionPixelSize(R.styleable.AcsButton_ab_radius, 0));
            int borderWidth = a.getDimensionPixelSize(R.styleable.AcsButton_ab_borderWidth, 0);
            // A stroke is added only for a positive width, and its colour defaults to the text
            // colour.
            if (borderWidth > 0)
                mBg.setStroke(borderWidth, a.getColor(R.styleable.AcsButton_ab_borderColor, textColor));
            setBackgroundDrawable(mBg);
        }
        // The 16dp by 12dp default padding applies only when all four paddings are zero, so
        // padding set in the layout on even one side is kept as it is.
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0)
            setPadding(Acs.px(ctx, 16), Acs.px(ctx, 12), Acs.px(ctx, 16), Acs.px(ctx, 12));

        mContent = new LinearLayout(ctx);
        mContent.setOrientation(LinearLayout.HORIZONTAL);
        mContent.setGravity(Gravity.CENTER_VERTICAL);
        // The row wraps its content and sits centred in the frame, so the button can be wider than
        // its icon and text.
        addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mIcon = new ImageView(ctx);
        Drawable icon = a.getDrawable(R.styleable.AcsButton_ab_icon);
        mIcon.setImageDrawable(icon);
        // Without ab_icon the icon view is GONE and takes no room in the row.
        mIcon.setVisibility(icon != null ? VISIBLE : GONE);
        // The tint applies only when ab_iconColor is given; otherwise the drawable keeps its own
        // colours.
        if (a.hasValue(R.styleable.AcsButton_ab_iconColor))
            mIcon.setColorFilter(a.getColor(R.styleable.AcsButton_ab_iconColor, textColor), PorterDuff.Mode.SRC_IN);
        // The icon is square, 24dp per side by default.
        int iconSize = a.getDimensionPixelSize(R.styleable.AcsButton_ab_iconSize, Acs.px(ctx, 24));
        mContent.addView(mIcon, new LinearLayout.LayoutParams(iconSize, iconSize));

        mText = new TextView(ctx);
        mText.setText(a.getString(R.styleable.AcsButton_ab_text));
        mText.setTextColor(textColor);
        // getDimension already returns ab_textSize in pixels, and the 16sp fallback is converted
        // with applyDimension, so both reach setTextSize in pixels.
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.AcsButton_ab_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics())));
        mText.setAllCaps(a.getBoolean(R.styleable.AcsButton_ab_textAllCaps, false));
        if (a.getBoolean(R.styleable.AcsButton_ab_textBold, false))
            mText.setTypeface(null, Typeface.BOLD);
        mContent.addView(mText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mLoading = new ProgressBar(ctx);
        mLoading.setIndeterminate(true);
        // The drawable is mutated before tinting so the colour filter stays on this spinner
        // instead of spreading to others that share the drawable's state.
        if (mLoading.getIndeterminateDrawable() != null)
            mLoading.getIndeterminateDrawable().mutate().setColorFilter(
                    a.getColor(R.styleable.AcsButton_ab_loadingColor, textColor), PorterDuff.Mode.SRC_IN);
        int loadingSize = a.getDimensionPixelSize(R.styleable.AcsButton_ab_loadingSize, Acs.px(ctx, 24));
        // The spinner starts hidden and is a direct child of the frame, centred over the same spot
        // as the row.
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(loadingSize, loadingSize, Gravity.CENTER));

        // The TypedArray must not be read after recycle, so every attribute is read above this
        // line.
        a.recycle();
        setClickable(true);
        // This has to run after the text is added to the row, because it casts the text's layout
        // params to LinearLayout.LayoutParams.
        updateGap();
    }

    /**
     * Puts a gap between icon and text only while both show.
     */
    private void updateGap() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mText.getLayoutParams();
        // With both visible the text gets mGap as its left margin; with the icon GONE, for
        // example, the margin is 0 and the text stays centred.
        params.leftMargin = mIcon.getVisibility() == VISIBLE && mText.getVisibility() == VISIBLE ? mGap : 0;
        mText.setLayoutParams(params);
    }

    /**
     * Shows the spinner in place of icon and text; taps are ignored until hideLoading.
     */
    public void setLoading() {
        // INVISIBLE keeps the row's measured size, so the button does not shrink to the spinner's
        // size while loading.
        mContent.setVisibility(INVISIBLE);
        mLoading.setVisibility(VISIBLE);
        setClickable(false);
    }

    public void hideLoading() {
        // This undoes setLoading step by step; called without setLoading, it only makes sure the
        // button is clickable.
        mLoading.setVisibility(GONE);
        mContent.setVisibility(VISIBLE);
        setClickable(true);
    }

    public void setText(String text) {
        // Only the text changes; its visibility and the gap stay as they were.
        mText.setText(text);
    }

    /**
     * Shows the given drawable resource as the icon.
     */
    public void setIcon(int res_icon) {
        // Makes the icon visible even if setIconVisible(false) was called earlier.
        mIcon.setImageResource(res_icon);
        mIcon.setVisibility(VISIBLE);
        updateGap();
    }

    public void setIconVisible(boolean visible) {
        mIcon.setVisibility(visible ? VISIBLE : GONE);
        updateGap();
    }

    public void setTextVisible(boolean visible) {
        mText.setVisibility(visible ? VISIBLE : GONE);
        updateGap();
    }

    /**
     * Paints the background with a colour value (not a resource), keeping its shape.
     */
    public void setBgColor(int color) {
        // When the layout's background was kept, it is replaced here by a plain GradientDrawable
        // with no radius or stroke.
        if (mBg == null) {
            mBg = new GradientDrawable();
            setBackgroundDrawable(mBg);
        }
        mBg.setColor(color);
    }
}
