/*
 * Lists the driver's races in a ListView and reloads them from the API each time the screen
 * resumes. An AcsBox covers the list while loading. It shows the empty state when no races come
 * back and the error state on failure. Its retry runs the same load.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsBox;

import android.os.Bundle;
import android.widget.ListView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterRaces;
import com.solmerio.cabdriver.listeners.LL;
import com.solmerio.cabdriver.models.Race;

import java.util.List;

public class ActivityRaces extends Base
{
    private AcsBox mBox;
    private AdapterRaces mAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_races;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter= new AdapterRaces(this);
        mBox= (AcsBox) findViewById(R.id.box);
        // Registered once here; the error state set in loadData relies on this handler for retry.
        mBox.onRetryng(new AcsBox.OnRetryng() {
            @Override
            public void onRetryng() {
                loadData();
            }
        });

        ListView mList= (ListView) findViewById(R.id.list);
        mList.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on resume refreshes the list when the user returns from another screen.
        loadData();
    }

    private void loadData()
    {
        mBox.setLoading();
        api.getRaces( new LL<List<Race>>() {
            @Override
            public void onSuccess(List<Race> races) {
                // The box is hidden only when there are races; an empty result leaves it showing
                // the empty state over the list.
                if(races.size()>0){
                    mAdapter.setItems(races);
                    mBox.hide();
                }else {
                    mBox.setEmpty();
                }
            }

            @Override
            public void onError(String msg) {
                mBox.setError();
            }
        });
    }
}
