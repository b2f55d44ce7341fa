package acs.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solmerio.cabdriver.widgets.UnlockBar;

/**
 * Slide-to-confirm bar of the acs widget library: the app's UnlockBar with a callback that names
 * the lock and setters for the off-state look given as colour resources. Its thumb carries the
 * state text and an icon (unlock_main.xml).
 */
public class AcsLock extends UnlockBar {

    public interface OnLock {
        void onLock(AcsLock acsLock, boolean isOn);
    }

    public AcsLock(Context context) {
        super(context);
    }

    public AcsLock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcsLock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The callback runs when the driver slides the bar on or back off, not on setOn/setOff.
     */
    public void onUnlock(final OnLock callback) {
        onUnlock(new OnUnlock() {
            @Override
            public void onUnlock(View view, boolean isOn) {
                callback.onLock(AcsLock.this, isOn);
            }
        });
    }

    /**
     * Like the other off-state setters, this shows after the next setOff.
     */
    public void setThumbTextOff(String text) {
        setTextOff(text);
    }

    public void setBgColorOffRes(int res_color) {
        setColorOff(res_color);
    }

    public void setThumbTextColorOffRes(int res_color) {
        textColorOff = ContextCompat.getColor(getContext(), res_color);
    }

    /**
     * Tints the icon the thumb carries, at once.
     */
    public void setThumbIconColorOffRes(int res_color) {
        ((ImageView) findViewById(com.solmerio.cabdriver.R.id.thumb_icon)).setColorFilter(
                ContextCompat.getColor(getContext(), res_color), PorterDuff.Mode.SRC_IN);
    }
}
