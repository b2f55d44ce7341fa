/*
 * Dialog in which the driver attaches a photo and a signature before accepting or cancelling. It
 * shares state with ActivityProcess. The constructor registers the dialog in `ctx.dRaceNextWait`
 * and clears both temporary paths, and dismissal clears the registration. The photo is picked
 * through CropImage started on the activity, so the crop result goes to the activity, not to this
 * dialog. `pathUpdate` is public and reads the paths from `ctx`, so code holding `dRaceNextWait`
 * can refresh the highlight. The signature path comes back through the DChooseSign callback.
 */
package com.solmerio.cabdriver.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.activities.ActivityProcess;

public class DRaceNextWait extends Dialog implements View.OnClickListener {
    private TextView _choose_photo, _choose_sign;
    private ActivityProcess ctx;
    private Listener listener;

    public interface Listener {
        void onAccept();
        void onCancel();
    }

    public DRaceNextWait(ActivityProcess ctx, Listener listener) {
        super(ctx, R.style.Dialog);
        this.ctx = ctx;
        this.listener = listener;
        // Lets the activity reach the open dialog, for example to refresh it after the crop result
        // arrives.
        ctx.dRaceNextWait = this;
        // Clearing both paths means every new dialog starts with nothing chosen; paths from an
        // earlier use are not carried over.
        ctx.tmp_path_photo = null;
        ctx.tmp_path_sign = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_race_next_wait);
        // Back press and outside touches do not close the dialog. The only cancel route is the
        // cancel button, whose `cancel()` fires the OnCancelListener below.
        setCancelable(false);

        _choose_photo = (TextView) findViewById(R.id.choose_photo);
        _choose_sign = (TextView) findViewById(R.id.choose_sign);

        findViewById(R.id.choose_photo).setOnClickListener(this);
        findViewById(R.id.choose_sign).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.accept).setOnClickListener(this);

        // `cancel()` also dismisses the dialog, so this runs on both accept and cancel.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ctx.dRaceNextWait = null;
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });

        // Runs after the views are looked up. Because the constructor nulled both paths, both
        // options first show the plain bordered style.
        pathUpdate();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.choose_photo:
                // Guidelines are shown and the output is requested at 900x900. The result is
                // delivered to the activity passed to `start`.
                CropImage
                        .activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setRequestedSize(900, 900)
                        .start(ctx);
                break;
            case R.id.choose_sign:
                DChooseSign.init(ctx, new DChooseSign.Listener() {
                    @Override
                    public void onSignPath(String sign_path) {
                        // Stored on the activity, not on the dialog, so it stays available after
                        // the dialog closes.
                        ctx.tmp_path_sign = sign_path;
                        Log.i("ACS.Process", "tmp_path_sign: "+ctx.tmp_path_sign);
                        pathUpdate();
                    }
                });
                break;
            case R.id.cancel:
                cancel();
                break;
            case R.id.accept:
                // The dialog is closed before `onAccept`. `dismiss` does not fire the cancel
                // listener, so `onCancel` is not called on accept.
                dismiss();
                listener.onAccept();
                break;
        }
    }

    /**
     * Marks each option as chosen or not. A non-empty path gives bold text on a light grey
     * background. A null path or "" gives normal text with the bottom-border drawable.
     */
    public void pathUpdate(){
        if(ctx.tmp_path_photo != null && !ctx.tmp_path_photo.isEmpty()){
            // Passing the current typeface keeps the font family and changes only its style.
            _choose_photo.setTypeface(_choose_photo.getTypeface(), Typeface.BOLD);
            _choose_photo.setBackgroundColor(Color.parseColor("#EEEEEE"));
        } else {
            _choose_photo.setTypeface(_choose_photo.getTypeface(), Typeface.NORMAL);
            _choose_photo.setBackgroundResource(R.drawable.bg_border_bottom);
        }

        if(ctx.tmp_path_sign != null && !ctx.tmp_path_sign.isEmpty()){
            _choose_sign.setTypeface(_choose_sign.getTypeface(), Typeface.BOLD);
            _choose_sign.setBackgroundColor(Color.parseColor("#EEEEEE"));
        } else {
            _choose_sign.setTypeface(_choose_sign.getTypeface(), Typeface.NORMAL);
            _choose_sign.setBackgroundResource(R.drawable.bg_border_bottom);
        }
    }
}
