/*
 * Screen that lists Dot items fetched from the api, with an AcsView box standing in for the list
 * while it is loading, empty or failed. loadValues runs once on creation and again whenever the
 * box's retry fires, because this Activity registers itself as its OnRetryng listener. A non-empty
 * result hides the box and fills the adapter; an empty list or an error switches the box to the
 * matching state.
 */
package com.solmerio.cabdriver.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterDots;
import com.solmerio.cabdriver.listeners.LDots;
import com.solmerio.cabdriver.models.Dot;
import com.solmerio.cabdriver.widgets.AcsView;

import java.util.List;

public class ActivityDots extends Base implements AcsView.OnRetryng {

    private AcsView mBox;

    private RecyclerView mList;

    private AdapterDots mAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_dots;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new AdapterDots(this);
        initViews();
        loadValues();
    }

    /*_______________________________________________________________________________*
     |																				 |
	 |										INIT VIEWS								 |
	 |																				 |
	 *_______________________________________________________________________________*/

    private void initViews() {
        mBox = (AcsView) findViewById(R.id.box);
        mList = (RecyclerView) findViewById(R.id.list);

        // Without this registration the box's retry would not reach onRetryng, so a failed or
        // empty load could never be repeated.
        mBox.onRetryng(this);

        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onRetryng() {
        loadValues();
    }

    private void loadValues() {
        // Each load, including a retry, starts by putting the box back into its loading state.
        mBox.setLoading();

        api.getDots(new LDots() {
            @Override
            public void onSuccess(List<Dot> dots) {
                // An empty list is treated differently from an error: the box shows its empty
                // state and the adapter keeps whatever items it already had.
                if (dots.size() > 0) {
                    mBox.hide();
                    mAdapter.setItems(dots);
                } else {
                    mBox.setEmpty();
                }
            }

            @Override
            public void onError() {
                mBox.setError();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow behaves exactly like the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
