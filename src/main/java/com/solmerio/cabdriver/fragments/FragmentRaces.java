/*
 * Lists the driver's past rides. On the first view creation it calls `api.getPayments(-1, ...)`
 * and turns the returned Week into Payment rows. Three views, loading, retry and empty, are
 * switched around the request, and the retry button runs `loadData` again. The adapter is made in
 * `onCreate` and kept across view rebuilds. `is_created` skips the request when the view is
 * rebuilt, so the rows already loaded are shown again.
 */
package com.solmerio.cabdriver.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterRacesHistory;
import com.solmerio.cabdriver.listeners.LWeek;
import com.solmerio.cabdriver.models.Day;
import com.solmerio.cabdriver.models.Hour;
import com.solmerio.cabdriver.models.Payment;
import com.solmerio.cabdriver.models.Week;

import java.util.ArrayList;
import java.util.List;

public class FragmentRaces extends Base implements View.OnClickListener {
    private RecyclerView mList;
    private AdapterRacesHistory mAdapter;
    private View mLoading, mRetrying, mEmpty;
    private Button mRetryingBtn;

    private boolean is_loading = false;
    private boolean is_created = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after `super.onCreate` has set `ctx`, and held by the fragment so it outlives
        // any single view.
        mAdapter = new AdapterRacesHistory(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as FragmentReviews, so both rely on the ids loading, retrying,
        // retrying_btn, empty and list.
        View v = inflater.inflate(R.layout.fragment_reviews, container, false);

        mLoading = (View) v.findViewById(R.id.loading);
        mRetrying = (View) v.findViewById(R.id.retrying);
        mRetryingBtn = (Button) v.findViewById(R.id.retrying_btn);
        mRetryingBtn.setOnClickListener(this);

        mEmpty = (View) v.findViewById(R.id.empty);

        mList = (RecyclerView) v.findViewById(R.id.list);
        mList.setHasFixedSize(true);
        LinearLayoutManager llmanager = new LinearLayoutManager(ctx);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(llmanager);
        mList.setAdapter(mAdapter);

        // Loads on the first view creation only. Later rebuilds reattach the existing adapter with
        // its items.
        if(!is_created) loadData();
        is_created = true;

        return v;
    }

    private void loadData(){
        is_loading = true;
        // Before each request, the spinner is shown and the retry and empty views are hidden, so
        // exactly one state is visible while waiting.
        mLoading.setVisibility(View.VISIBLE);
        mRetrying.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);

        // Every ride of the returned Week (each Hour of each Day) becomes a row: its date and its
        // destination's address.
        api.getPayments(-1, new LWeek(){
            @Override
            public void onError() {
                // On failure the spinner is swapped for the retry view. The adapter is left alone,
                // so rows from an earlier load stay.
                is_loading = false;
                mLoading.setVisibility(View.GONE);
                mRetrying.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Week week) {
                is_loading = false;
                mLoading.setVisibility(View.GONE);
                mRetrying.setVisibility(View.GONE);
                List<Payment> items = new ArrayList<>();
                for (Day day : week.getDays()) {
                    for (Hour hour : day.getHours()) {
                        // Only the date and the address are set on each row. For example, days
                        // with 3 and 0 hours give 3 rows.
                        Payment item = new Payment();
                        item.setFecha(hour.getDate());
                        item.setDireccion(hour.getDst().getAddress());
                        items.add(item);
                    }
                }
                mAdapter.setItems(items);
                // Checked after `setItems`. A week with no hours gives 0 rows and shows the empty
                // view.
                if (mAdapter.getItemCount()==0) mEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is handled here.
        switch (v.getId()){
            case R.id.retrying_btn:
                loadData();
                break;
        }
    }
}
