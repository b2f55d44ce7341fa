/*
 * Shows a dialog with a finger-drawing area and three buttons, all built in onCreate without a
 * layout file. Touches on SignView add to one Path. Borrar resets the Path, Cancelar closes the
 * dialog, and Guardar draws the Path onto a white bitmap the size of the view and writes it as a
 * PNG in the cache directory. After the write, the dialog closes and the file's absolute path goes
 * to the listener, which is called only after a write that succeeds.
 */
package com.solmerio.cabdriver.dialogs;

import acs.utils.Acs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmerio.cabdriver.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Dialog where a signature is drawn with a finger. Saving writes it as a PNG in the app's cache
 * and hands the file path to the listener. The views are built in code.
 */
public class DChooseSign extends Dialog implements View.OnClickListener {
    private Listener listener;
    private SignView _sign;
    /**
     * Kept as fields so onClick can tell the buttons apart by identity.
     */
    private Button _clear, _cancel, _save;

    public interface Listener {
        void onSignPath(String sign_path);
    }

    /**
     * Creates and shows the dialog.
     */
    public static void init(Activity ctx, Listener listener) {
        // The constructor is private, so this is the only way to create the dialog, and it is
        // shown at once.
        new DChooseSign(ctx, listener).show();
    }

    private DChooseSign(Context ctx, Listener listener) {
        super(ctx);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        int pad = Acs.px(ctx, 16);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(ctx);
        title.setText("Firma");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        root.addView(title);

        TextView hint = new TextView(ctx);
        hint.setText("Firme dentro del recuadro");
        hint.setPadding(0, 0, 0, pad / 2);
        root.addView(hint);

        _sign = new SignView(ctx);
        _sign.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // The drawing area fills the width and is 250dp tall.
        root.addView(_sign, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Acs.px(ctx, 250)));

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The buttons are added in the order Borrar, Cancelar, Guardar and aligned to the end of
        // the row.
        buttons.setGravity(Gravity.END);
        _clear = addButton(buttons, "Borrar");
        _cancel = addButton(buttons, "Cancelar");
        _save = addButton(buttons, "Guardar");
        root.addView(buttons);

        setContentView(root);
        // The dialog window is as wide as the screen allows, so the signing area is large.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private Button addButton(LinearLayout parent, String text) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(this);
        parent.addView(b);
        return b;
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference, and a click from any other view does nothing.
        if (view == _clear) {
            _sign.clear();
        } else if (view == _cancel) {
            dismiss();
        } else if (view == _save) {
            save();
        }
    }

    /**
     * Writes the signature (black strokes on white) to the cache folder; nothing is saved while
     * the area is empty.
     */
    private void save() {
        if (_sign.isEmpty()) {
            Util.toast(getContext(), "Debe firmar antes de guardar");
            return;
        }
        // The millisecond timestamp in the name gives each save its own file, so an earlier
        // signature is kept.
        File file = new File(getContext().getCacheDir(), "sign_" + System.currentTimeMillis() + ".png");
        // The bitmap takes the view's current size in pixels, so the PNG matches the area on
        // screen and strokes outside it are clipped.
        Bitmap bitmap = Bitmap.createBitmap(_sign.getWidth(), _sign.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The view's grey background is not drawn on this canvas, so white is painted first to
        // give the file a white background.
        canvas.drawColor(Color.WHITE);
        _sign.drawStrokes(canvas);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // On a write failure a toast shows, the dialog stays open and the listener is not
            // called.
            Util.toast(getContext(), "No se pudo guardar la firma");
            return;
        } finally {
            // The bitmap is recycled on both the success and the failure path, once compress is
            // done with it.
            bitmap.recycle();
        }
        // The dialog closes before the listener receives the path.
        dismiss();
        listener.onSignPath(file.getAbsolutePath());
    }

    /**
     * A drawing surface that keeps the finger strokes as one Path.
     */
    private static class SignView extends View {
        /**
         * All strokes of the signature, in view coordinates; clear resets it.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * False from the first touch down until clear, and save checks it.
         */
        private boolean empty = true;

        SignView(Context ctx) {
            super(ctx);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The 3dp stroke width is converted to pixels for this screen.
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    ctx.getResources().getDisplayMetrics()));
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        /**
         * onDraw and save both use this, so the screen and the file show the same strokes.
         */
        void drawStrokes(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawStrokes(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Any action other than down, move or up, such as cancel, returns false and leaves the
            // path unchanged.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    // A dot is drawn for a tap, so a stroke shows even before the finger moves.
                    path.lineTo(x + 0.1f, y);
                    // A single tap already counts as a signature.
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // UP adds the last point; the next DOWN starts a new subpath with moveTo, so
                    // separate strokes are not joined.
                    path.lineTo(x, y);
                    break;
                default:
                    return false;
            }
            // Asks for a redraw so the new segment shows at once.
            invalidate();
            return true;
        }
    }
}
