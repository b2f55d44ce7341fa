/*
 * Shows a status panel over its own area: either a loading indicator with text, or an empty or
 * error message with a retry button. init stores a default background color and three default
 * strings. The panel is inflated on the first setLoading, setEmpty or setError call and reused
 * after that. hide hides only the panel, while hideView and showView toggle the whole layout.
 * Clicks on the retry button go through onClick to the callback registered with onRetryng.
 */
package com.solmerio.cabdriver.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmerio.cabdriver.R;

public class AcsView extends RelativeLayout implements View.OnClickListener {
  private Context ctx;
  /**
   * Stays null until the first loadView; loadView and hide use it to tell whether the panel exists
   * yet.
   */
  private View mBox;
  /**
   * Applied to the panel only once, when loadView first inflates it.
   */
  private int bgColor;
  private String emptyText;
  private String errorText;
  private String loadingText;

  // view elements
  private View mLoading;
  private View mEmpty;
  private ImageView mEmptyIcon;
  private TextView mLoadingText;
  private TextView mEmptyText;
  private Button mEmptyBtn;

  // Listener
  public interface OnRetryng {
    void onRetryng();
  }

  /**
   * Null until onRetryng is called; until then retry clicks do nothing.
   */
  private OnRetryng callback;

  public AcsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public AcsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public AcsView(Context context) {
    super(context);
    init(context, null);
  }

  /**
   * attrs is accepted but never read, so XML attributes do not change these defaults.
   */
  private void init(Context context, AttributeSet attrs) {
    ctx = context;
    bgColor = Color.parseColor("#EEEEEE");
    emptyText = ctx.getString(R.string.empty_text);
    errorText = ctx.getString(R.string.was_error);
    loadingText = ctx.getString(R.string.loading);
  }

  /**
   * The layout is inflated without attaching it so the panel can be set up before addView adds it.
   * Later calls only make it visible again after hide().
   */
  private void loadView() {
    if (mBox == null) {
      mBox = LayoutInflater.from(ctx).inflate(R.layout.acs_view, this, false);
      mLoading = mBox.findViewById(R.id.loading);
      mLoadingText = (TextView) mBox.findViewById(R.id.loading_text);
      mEmpty = mBox.findViewById(R.id.empty);
      mEmptyIcon = (ImageView) mBox.findViewById(R.id.empty_icon);
      mEmptyText = (TextView) mBox.findViewById(R.id.empty_text);
      mEmptyBtn = (Button) mBox.findViewById(R.id.empty_btn);
      mEmptyBtn.setOnClickListener(this);
      mBox.setBackgroundColor(bgColor);
      addView(mBox);
    } else {
      this.mBox.setVisibility(VISIBLE);
    }
  }

  /**
   * Takes a color resource id and resolves it now. It has an effect only if called before the
   * first loadView.
   */
  public void setBgColor(int res_color) {
    bgColor = ContextCompat.getColor(ctx, res_color);
  }

  /**
   * Read by the next setEmpty call; setError shows errorText instead.
   */
  public void setEmptyText(int res_text) {
    emptyText = ctx.getString(res_text);
  }

  /**
   * Swaps the empty block for the loading block, inflating the panel first if needed.
   */
  public void setLoading(String loading_text) {
    loadView();
    mLoading.setVisibility(VISIBLE);
    mLoadingText.setText(loading_text);
    mEmpty.setVisibility(GONE);
  }

  public void setLoading(int res_loading_text) {
    setLoading(ctx.getString(res_loading_text));
  }

  public void setLoading() {
    setLoading(loadingText);
  }

  public void setEmpty() {
    loadView();
    mLoading.setVisibility(GONE);
    mEmpty.setVisibility(VISIBLE);
    mEmptyText.setText(emptyText);
  }

  public void setError() {
    loadView();
    mLoading.setVisibility(GONE);
    mEmpty.setVisibility(VISIBLE);
    mEmptyText.setText(errorText);
  }

  /**
   * Before the panel is first shown this does nothing.
   */
  public void hide() {
    if (this.mBox != null)
      mBox.setVisibility(GONE);
  }

  public void onRetryng(OnRetryng callback) {
    this.callback = callback;
  }

  public void hideView() {
    this.setVisibility(View.GONE);
  }

  public void showView() {
    this.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View view) {
    // Only the retry button registers this listener.
    switch (view.getId()) {
      case R.id.empty_btn:
        if (callback != null) {
          this.callback.onRetryng();
        }
        break;
      default:
        break;
    }
  }
}
