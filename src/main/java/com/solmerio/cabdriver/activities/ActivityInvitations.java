/*
 * Shows the driver's referral code and the list of users they referred, loading the referral
 * through api.getRefer and caching it in static fields so reopening the screen reuses it. onCreate
 * reads the to_drivers extra, binds the views and calls loadValues, which either requests the
 * referral or goes straight to setValues; setValues fills in the code and the list. The copy and
 * share buttons read the cached referral, and the contacts button opens the invite screen through
 * Nav.
 */
package com.solmerio.cabdriver.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterReferrals;
import com.solmerio.cabdriver.listeners.LRefer;
import com.solmerio.cabdriver.models.Refer;
import com.solmerio.cabdriver.utils.Nav;
import com.solmerio.cabdriver.utils.Util;

public class ActivityInvitations extends Base implements View.OnClickListener {

    /**
     * Static, so one loaded referral is shared by every later instance of this screen, and the
     * network call is skipped once it is set for the same toDrivers flag (referToDrivers).
     */
    private static Refer refer;
    private static boolean referToDrivers;
    private AdapterReferrals mAdapter;
    private TextView mCode;
    private View mCopy,mShare,mContacts,mLoading,mEmpty;
    private ListView mList;
    /**
     * Overwritten in onCreate by the to_drivers extra, which defaults to false when the intent
     * lacks it, so this initial true never reaches loadValues.
     */
    private boolean toDrivers=true;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_invitations;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.invitations);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toDrivers=getIntent().getBooleanExtra("to_drivers",false);
        mAdapter=new AdapterReferrals(this);
        mCode=(TextView)findViewById(R.id.code);
        mCopy=findViewById(R.id.copy);
        mShare=findViewById(R.id.share);
        mContacts=findViewById(R.id.contacts);
        mLoading=findViewById(R.id.loading);
        mEmpty=findViewById(R.id.empty);
        mList=(ListView)findViewById(R.id.list);

        mCopy.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mContacts.setOnClickListener(this);

        mList.setAdapter(mAdapter);
        loadValues();
    }

    /**
     * Requires refer to be non-null; both callers only reach it after a referral has been stored.
     * When the user list is empty the empty view is shown and the adapter keeps whatever items it
     * already had.
     */
    private void setValues(){
        mCode.setText(refer.getCodigo());
        if(refer.getUsers().size()>0){
            mEmpty.setVisibility(View.GONE);
            mAdapter.setItems(refer.getUsers());
        } else {
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On error nothing new is cached, so the next call to this method requests it again; a
     * referral loaded for the other toDrivers flag is requested anew.
     */
    private void loadValues(){
        // Example: a referral cached for toDrivers=true and this screen opened with
        // to_drivers=false makes referToDrivers!=toDrivers true, so a new request replaces the
        // cache.
        if(refer==null || referToDrivers!=toDrivers){
            mLoading.setVisibility(View.VISIBLE);
            api.getRefer(toDrivers, new LRefer() {
                @Override
                public void onError() {
                    Util.toast(ctx,"Se produjo un error");
                    mLoading.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Refer result) {
                    // The result and the flag are stored together, so the check in loadValues can
                    // tell which audience the cached referral belongs to.
                    refer=result;
                    referToDrivers=toDrivers;
                    mLoading.setVisibility(View.GONE);
                    setValues();
                }
            });
        } else {
            setValues();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.copy:
                // Copying and sharing do nothing until the referral has loaded.
                if(refer!=null){
                    Util.copyClipboard(ctx,refer.getCodigo());
                    Util.toast(ctx,"Copiado correctamente");
                }
                break;
            case R.id.share:
                if(refer!=null) Util.share(ctx,refer.getMensaje());
                break;
            case R.id.contacts:
                Nav.openInvite(ctx);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()){
            // The up arrow enabled in onCreate acts as the back button.
            case android.R.id.home:
                onBackPressed();
                ret=true;
                break;
            default:
                ret=super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
