package acs.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmerio.cabdriver.widgets.AcsView;

/**
 * Loading / empty / error box of the acs widget library: the app's AcsView whose empty and error
 * panels show an icon, a title with a subtitle below it and a button text of their own, taken
 * from the XML attributes or the library's defaults. Its OnRetryng is AcsView's interface.
 */
public class AcsBox extends AcsView {
    private String emptyTitle;
    private String emptySubtitle;
    private String emptyButton;
    private Drawable emptyIcon;
    private String errorTitle;
    private String errorSubtitle;
    private String errorButton;
    private Drawable errorIcon;

    public AcsBox(Context context) {
        super(context);
        init(context, null);
    }

    public AcsBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AcsBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AcsBox);
        emptyTitle = getText(a, R.styleable.AcsBox_emptyTitle, R.string.acs_box_empty_title);
        emptySubtitle = getText(a, R.styleable.AcsBox_emptySubtitle, R.string.acs_box_empty_subtitle);
        errorTitle = getText(a, R.styleable.AcsBox_errorTitle, R.string.acs_box_error_title);
        errorSubtitle = getText(a, R.styleable.AcsBox_errorSubtitle, R.string.acs_box_error_subtitle);
        // One buttonText attribute names the button of both panels.
        emptyButton = getText(a, R.styleable.AcsBox_buttonText, R.string.acs_box_empty_button);
        errorButton = getText(a, R.styleable.AcsBox_buttonText, R.string.acs_box_error_button);
        emptyIcon = getIcon(a, R.styleable.AcsBox_emptyIcon, R.drawable.acs_box_empty_icon);
        errorIcon = getIcon(a, R.styleable.AcsBox_errorIcon, R.drawable.acs_box_error_icon);
        a.recycle();
    }

    private String getText(TypedArray a, int index, int res_default) {
        String text = a.getString(index);
        return text != null ? text : getContext().getString(res_default);
    }

    private Drawable getIcon(TypedArray a, int index, int res_default) {
        Drawable icon = a.getDrawable(index);
        return icon != null ? icon : ContextCompat.getDrawable(getContext(), res_default);
    }

    /**
     * The error texts and the button text show on the next setError.
     */
    public void setErrorTitle(String title) {
        errorTitle = title;
    }

    public void setErrorSubtitle(String subtitle) {
        errorSubtitle = subtitle;
    }

    /**
     * Names the button of both panels, as the buttonText attribute does.
     */
    public void setButtonText(String text) {
        emptyButton = text;
        errorButton = text;
    }

    /**
     * Shows the error panel; its button then calls the given callback.
     */
    public void setError(OnRetryng callback) {
        onRetryng(callback);
        setError();
    }

    @Override
    public void setEmpty() {
        super.setEmpty();
        showPanel(emptyIcon, emptyTitle, emptySubtitle, emptyButton);
    }

    @Override
    public void setError() {
        super.setError();
        showPanel(errorIcon, errorTitle, errorSubtitle, errorButton);
    }

    /**
     * Fills AcsView's panel, inflated by the show call before: title and subtitle share its text
     * view, one line each; an empty part is left out.
     */
    private void showPanel(Drawable icon, String title, String subtitle, String button) {
        ImageView iconView = (ImageView) findViewById(com.solmerio.cabdriver.R.id.empty_icon);
        TextView textView = (TextView) findViewById(com.solmerio.cabdriver.R.id.empty_text);
        TextView buttonView = (TextView) findViewById(com.solmerio.cabdriver.R.id.empty_btn);
        iconView.setImageDrawable(icon);
        if (Acs.isEmpty(title))
            textView.setText(Acs.isEmpty(subtitle) ? "" : subtitle);
        else
            textView.setText(Acs.isEmpty(subtitle) ? title : title + "\n" + subtitle);
        buttonView.setText(button);
    }
}
