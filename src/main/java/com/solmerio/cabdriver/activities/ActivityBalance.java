/*
 * Screen that requests a balance once it is created and shows its total as a currency string above
 * a list of balance detail rows. onCreate builds the adapter, binds the views to it and then
 * starts the api request. The callback always hides the loading view first; on error it only shows
 * a toast, and on success it fills the total and hands the details to the adapter.
 */
package com.solmerio.cabdriver.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterBalance;
import com.solmerio.cabdriver.listeners.LBalance;
import com.solmerio.cabdriver.models.Balance;
import com.solmerio.cabdriver.utils.Util;

public class ActivityBalance extends Base {

    private View mLoading;

    private TextView mGain;

    private RecyclerView mList;

    private AdapterBalance mAdapter;

    private Balance balance;

    //______________________________________________________________________________________________

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_balance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must exist before initViews, which attaches it to the RecyclerView; later results only
        // refill this same adapter.
        mAdapter = new AdapterBalance(this);
        initViews();
        loadBalances();
    }

    private void loadBalances() {
            // The loading view stays visible until one of the two callbacks runs, and both hide
            // it, so a failed request leaves the total and list as they were.
            mLoading.setVisibility(View.VISIBLE);
            api.getBalance(new LBalance() {
                @Override
                public void onError() {
                    mLoading.setVisibility(View.GONE);
                    Util.toast(ctx, "Se produjo un error");
                }

                @Override
                public void onSuccess(Balance balance) {
                    mLoading.setVisibility(View.GONE);
                    // The total is formatted with the currency symbol from settings, the same way
                    // every other amount screen formats its values.
                    mGain.setText(Util.getCoin(stg.getMoneda(), balance.getTotal()));
                    mAdapter.setItems(balance.getBalanceDets());
                }
            });

    }

    //_______________________________________________________________________________ INIT VIEWS _//

    private void initViews() {
        mLoading = findViewById(R.id.loading);
        mGain = (TextView) findViewById(R.id.gain);
        mList = (RecyclerView) findViewById(R.id.list);

        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(mAdapter);
    }

    private void assignValues() {

    }
}
