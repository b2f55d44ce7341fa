/*
 * A slide-to-toggle bar. The user drags a thumb along a rounded, bordered background to switch
 * between on and off, and the label text, text color, thumb drawable and background color change
 * with the state. init inflates the layout and reads the styled attributes. onSizeChanged records
 * the width and reapplies the state, so the thumb is placed against the bar's measured width.
 * onTouch drags the thumb by its left margin; on release it either commits through setOn or setOff
 * with the listener callback, or animates the thumb back. The public setOn, setOff and setState
 * switch the state without calling the listener.
 */
package com.solmerio.cabdriver.widgets;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmerio.cabdriver.R;

public class UnlockBar extends RelativeLayout implements View.OnTouchListener {
  private final static String TAG = "UnlockBar";
  /**
   * Background drawable built in initCustomStyles; its fill color is set only by
   * animateBackgroundColor.
   */
  private GradientDrawable mGD;

  // Events
  public interface OnUnlock {
    void onUnlock(View view, boolean isOn);
  }

  private OnUnlock listener = null;

  private TextView label = null;
  private View thumb = null;
  private Context ctx;
  private Drawable thumbOn;
  private Drawable thumbOff;

  // private properties
  private String textOn;
  private String textOff;
  private int textColorOn;
  protected int textColorOff;
  private int colorOn;
  private int colorOff;
  private int borderRadius;
  private int borderWidth;
  private int borderColor;
  /**
   * True means on. onTouch reads it on release to decide which threshold applies.
   */
  private boolean state;
  /**
   * Measured bar width in pixels, zero until the first onSizeChanged.
   */
  private int width;
  /**
   * Set on ACTION_DOWN and cleared on ACTION_UP; ACTION_MOVE events are ignored unless it is set.
   */
  boolean sliding = false;
  /**
   * Current left margin of the thumb. The ACTION_UP branch compares it with the thresholds.
   */
  private int sliderPosition = 0;
  private int thumbWidth = 0;
  private int thumbHeight = 0;

  public UnlockBar(Context context) {
    super(context);
    init(context, null);
  }

  public UnlockBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public UnlockBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * The thumb must be found before initCustomStyles, which writes its layout size.
   */
  private void init(Context ctx, AttributeSet attrs) {
    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService
        (Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.unlock_main, this, true);

    this.ctx = ctx;
    this.label = (TextView) findViewById(R.id.label);
    this.thumb = (View) findViewById(R.id.thumb);
    this.thumb.setOnTouchListener(this);

    initCustomStyles(attrs);
  }

  @Override
  protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
    super.onSizeChanged(xNew, yNew, xOld, yOld);
    Log.i(TAG, String.format("onSizeChanged():: width = %s xNew = %s yNew = %s xOld = %s yOld = %s",
        getWidth(), xNew, yNew, xOld, yOld));
    this.width = xNew;
    // Reapplies the current state without a callback, which also restarts the slide and color
    // animations.
    this.setState(this.state);
    Log.i(TAG, "isEnabled() = " + isEnabled());
  }

  /**
   * Attributes that are missing fall back to these defaults: the texts "On" and "Off", white text
   * and border, zero border radius and width, and a 60dp square thumb.
   */
  private void initCustomStyles(AttributeSet attrs) {
    TypedArray typedArray = this.ctx.obtainStyledAttributes(attrs, R.styleable.UnlockBar);
    this.textOn = typedArray.getString(R.styleable.UnlockBar_ub_textOn);
    this.textOn = this.textOn == null ? "On" : this.textOn;
    this.textColorOn = typedArray.getColor(R.styleable.UnlockBar_ub_textColorOn, Color.WHITE);
    this.textColorOff = typedArray.getColor(R.styleable.UnlockBar_ub_textColorOff, Color.WHITE);
    this.textOff = typedArray.getString(R.styleable.UnlockBar_ub_textOff);
    this.textOff = this.textOff == null ? "Off" : this.textOff;
    this.colorOn = typedArray.getColor(R.styleable.UnlockBar_ub_colorOn, 0xff96da4d);
    this.colorOff = typedArray.getColor(R.styleable.UnlockBar_ub_colorOff, 0xffd93447);
    this.borderRadius = typedArray.
        getDimensionPixelSize(R.styleable.UnlockBar_ub_borderRadius, 0);
    this.borderWidth = typedArray.
        getDimensionPixelSize(R.styleable.UnlockBar_ub_borderWidth, 0);
    this.borderColor = typedArray.getColor(R.styleable.UnlockBar_ub_borderColor, Color.WHITE);
    this.thumbOn = typedArray.getDrawable(R.styleable.UnlockBar_ub_thumbOn);
    this.thumbOff = typedArray.getDrawable(R.styleable.UnlockBar_ub_thumbOff);
    this.thumbWidth =
        typedArray.getDimensionPixelSize(R.styleable.UnlockBar_ub_thumbWidth, dpToPx(60));
    // define width height
    this.thumbHeight =
        typedArray.getDimensionPixelSize(R.styleable.UnlockBar_ub_thumbHeight, dpToPx(60));
    this.state =
        typedArray.getBoolean(R.styleable.UnlockBar_ub_state, false);
    typedArray.recycle();

    // The layout params are changed in place, so the new size shows at the next layout pass.
    this.thumb.getLayoutParams().width = this.thumbWidth;
    this.thumb.getLayoutParams().height = this.thumbHeight;

    // The drawable has no fill color until the first setOn or setOff animates one in.
    mGD = new GradientDrawable();
    mGD.setCornerRadius(this.borderRadius);
    mGD.setStroke(this.borderWidth, this.borderColor);
    this.setBackgroundDrawable(mGD);
  }

  /**
   * Stores the color only; it shows at the next switch to off. Color.parseColor throws
   * IllegalArgumentException for an unknown color string.
   */
  public void setColorOff(String str_color) {
    this.colorOff = Color.parseColor(str_color);
  }

  public void setColorOff(int res_color) {
    this.colorOff = ContextCompat.getColor(this.ctx, res_color);
  }

  /**
   * Stores the text only; the label shows it at the next switch to off.
   */
  public void setTextOff(String textOff) {
    this.textOff = textOff;
  }

  /**
   * Animates the thumb's left margin from where it is now to 0, or to width minus thumbWidth, over
   * 300 ms. For example, width 600 and thumb 120 give 480.
   */
  public void animateSlider(final boolean to_left) {
    final RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) this.thumb.getLayoutParams();
    int margin = to_left ? 0 : (this.width - this.thumbWidth);
    ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, margin);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        params.leftMargin = (Integer) valueAnimator.getAnimatedValue();
        thumb.requestLayout();
      }
    });
    animator.setDuration(300);
    animator.start();
  }

  /**
   * ArgbEvaluator blends each color channel, and every frame sets the drawable's fill to the
   * blended color.
   */
  private void animateBackgroundColor(int colorFrom, int colorTo) {
    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        mGD.setColor((Integer) animator.getAnimatedValue());
      }

    });
    colorAnimation.setDuration(300);
    colorAnimation.start();
  }

  public void onUnlock(OnUnlock listener) {
    this.listener = listener;
  }

  /**
   * OnTouch iterator
   *
   * @param v     Current view
   * @param event MotionEvent
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Raw screen X less the bar's own left edge on screen, so X is relative to this view.
    super.onTouchEvent(event);

    // A disabled bar returns false, so it does not consume the touch.
    if (!this.isEnabled())
      return false;

    int[] origin = new int[2];
    this.getLocationOnScreen(origin);
    int X = (int) event.getRawX() - origin[0];
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        this.sliding = true;
        // A tap with no move is judged where the thumb stands now, not where a past drag left it.
        this.sliderPosition = ((RelativeLayout.LayoutParams) this.thumb.getLayoutParams()).leftMargin;
        break;
      case MotionEvent.ACTION_MOVE:
        if (this.sliding) {
          // Subtracting a whole thumb width places the thumb left of the finger; e.g. X 300
          // and thumb 120 gives margin 180.
          this.sliderPosition = X - this.thumbWidth;
          if (this.sliderPosition <= 0)
            this.sliderPosition = 0;
          if (this.sliderPosition >= (this.width - this.thumbWidth))
            this.sliderPosition = this.width - this.thumbWidth;
          this.setMarginLeft(this.sliderPosition);
        }
        break;
      // Turning on needs the thumb within two thumb widths of the right end; for example, width
      // 600 and thumb 120 need a position of at least 360. Otherwise the thumb slides back to the
      // left.
      case MotionEvent.ACTION_UP:
        this.sliding = false;
        if (!this.state) {
          if (this.sliderPosition >= this.width - (this.thumbWidth * 2))
            this.setOn(true);
          else
            this.animateSlider(true);
        } else {
          // Turning off needs the thumb within one thumb width of the left end.
          if (this.sliderPosition <= this.thumbWidth)
            this.setOff(true);
          else
            this.animateSlider(false);
        }
        break;
    }
    // Returning true for ACTION_DOWN keeps the later move and up events of the gesture coming to
    // this listener.
    return true;
  }

  /**
   * Updates the widget as being activated
   */
  private void setOn(boolean sendCallback) {
    // The color always animates from colorOff to colorOn, whatever color is shown at the time.
    this.state = true;
    this.animateSlider(false);
    this.label.setText(this.textOn);
    this.label.setTextColor(this.textColorOn);
    this.thumb.setBackground(this.thumbOn);
    this.animateBackgroundColor(colorOff, colorOn);
    if (sendCallback && this.listener != null) {
      this.listener.onUnlock(this, true);
    }
  }

  /**
   * Programmatic switch; the listener is not notified.
   */
  public void setOn() {
    this.setOn(false);
  }

  /**
   * Updates the widget as being disabled
   */
  private void setOff(boolean sendCallback) {
    this.state = false;
    this.animateSlider(true);
    this.label.setText(this.textOff);
    this.label.setTextColor(this.textColorOff);
    this.thumb.setBackground(this.thumbOff);
    this.animateBackgroundColor(colorOn, colorOff);
    if (sendCallback && this.listener != null) {
      this.listener.onUnlock(this, false);
    }
  }

  public void setOff() {
    this.setOff(false);
  }

  /**
   * Set the actual state of the widget
   */
  public void setState(boolean state) {
    // Delegates to the public setOn or setOff, so the listener is never called from here.
    if (state) {
      this.setOn();
    } else {
      this.setOff();
    }
  }

  /**
   * Put the margin-left on the ball control
   *
   * @param left left margin in pixels
   */
  private void setMarginLeft(int left) {
    // setMargins also zeroes the top, right and bottom margins. setLayoutParams makes the new
    // margin apply at once.
    if (this.thumb != null) {
      final RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) this.thumb.getLayoutParams();
      params.setMargins(left, 0, 0, 0);
      this.thumb.setLayoutParams(params);
    }
  }

  /**
   * Rounds dp times the screen density; for example, 60 dp at density 2.0 gives 120 px.
   */
  private int dpToPx(int dp) {
    float density = this.getResources().getDisplayMetrics().density;
    return Math.round(dp * density);
  }
}
