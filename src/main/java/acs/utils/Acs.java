package acs.utils;

import android.content.Context;
import android.util.Patterns;

/**
 * Small helpers of the acs widget library: dp to pixels and text checks.
 */
public class Acs {

    /**
     * Converts dp to pixels for the context's screen, rounded to the nearest pixel.
     */
    public static int px(Context ctx, float dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    /**
     * True when the text is null or holds only whitespace.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * True when the text, trimmed, is an e-mail address.
     */
    public static boolean isEmail(String text) {
        return !isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }
}
