package acs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import acs.utils.R;

/**
 * Toasts of the acs widget library; success shows the text on the library's success colour.
 */
public class Toast {

    public static void success(Context ctx, String text) {
        android.widget.Toast toast = android.widget.Toast.makeText(ctx, text, android.widget.Toast.LENGTH_LONG);
        View view = toast.getView();
        // Text toasts built by the system have no view; those keep the plain look.
        if (view != null) {
            if (view.getBackground() != null)
                view.getBackground().mutate().setColorFilter(ContextCompat.getColor(ctx, R.color._success), PorterDuff.Mode.SRC_IN);
            TextView message = (TextView) view.findViewById(android.R.id.message);
            if (message != null)
                message.setTextColor(Color.WHITE);
        }
        toast.show();
    }
}
