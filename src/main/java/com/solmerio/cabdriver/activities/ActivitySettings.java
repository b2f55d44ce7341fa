/*
 * Shows the signed-in user's photo, name and email from the inherited user, plus a menu of
 * settings rows. Each row opens a screen through Nav, and logout asks for confirmation first, then
 * clears the session and reopens the splash screen.
 */
package com.solmerio.cabdriver.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.utils.Nav;
import com.solmerio.cabdriver.utils.Pref;

public class ActivitySettings extends Base implements View.OnClickListener {

    private ImageView mPhoto;
    private TextView mName, mEmail;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        assignValues();
    }

    private void initViews() {
        mPhoto = (ImageView) findViewById(R.id.photo);
        mName = (TextView) findViewById(R.id.name);
        mEmail = (TextView) findViewById(R.id.email);

        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.extras).setOnClickListener(this);
        findViewById(R.id.calculator).setOnClickListener(this);
        findViewById(R.id.terms).setOnClickListener(this);
        findViewById(R.id.polices).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
    }

    private void assignValues() {

        Log.i("ACS", user.getFoto());
        // If the photo cannot be loaded, the placeholder drawable is shown instead.
        Picasso.with(this).load(user.getFoto()).error(R.drawable.ph_photo_user).into(mPhoto);
        mName.setText(user.getNombreCompleto());
        mEmail.setText(user.getEmail());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.extras:
                Nav.openExtras(this);
                break;
            case R.id.calculator:
                Nav.openCalculator(this);
                break;
            case R.id.terms:
                Nav.openTerms(this);
                break;
            // The policies row opens the same terms screen as the terms row.
            case R.id.polices:
                Nav.openTerms(this);
                break;
            case R.id.logout:
                // Nothing is cleared unless the positive button is pressed.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Cerrar sesión");
                dialog.setMessage("¿Realmente desea cerrar sesión?");
                dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs in this order: Api logout, clearing the stored session in Pref,
                        // reloading Api, then opening the splash screen.
                        Api.ins(ctx).logout();
                        Pref.ins(ctx).logOut();
                        Api.ins(ctx).reload();

                        //Abrimos splash
                        VSplash.open(ctx);
                    }
                });
                // A null listener means "no" only dismisses the dialog.
                dialog.setNegativeButton(android.R.string.no, null);
                dialog.show();
                break;
        }
    }
}
