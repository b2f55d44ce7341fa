/*
 * Abstract fragment base that fills the context, Pref, Api and stored user in `onCreate`. These
 * fields stay null until `super.onCreate` runs, so subclasses must call it before using them.
 */
package com.solmerio.cabdriver.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.utils.Pref;

public abstract class Base extends Fragment {
    protected Context ctx;
    protected Pref pref;
    protected Api api;
    protected User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ctx = getContext();
        this.pref = Pref.ins(ctx);
        this.api = Api.ins(ctx);
        // Read once per fragment creation; later changes in Pref are not reflected.
        this.user = pref.getUser();
    }

}
