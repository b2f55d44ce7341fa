/*
 * Shows per-month favourite counts in a vertical RecyclerView, with loading, retry and empty
 * panels switched around one API call. loadData shows the loading panel, and its LFavoriteMonths
 * callback shows the retry panel on error or hands the months to the adapter on success. The
 * adapter is made in onCreate so it outlives the fragment's views.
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
import com.solmerio.cabdriver.adapters.AdapterFavorites;
import com.solmerio.cabdriver.listeners.LFavoriteMonths;
import com.solmerio.cabdriver.models.FavoriteMonth;

import java.util.List;

/**
 * The profile's favourites page: how many passengers chose the driver in each month.
 */
public class FragmentFavorites extends Base implements View.OnClickListener {
    private RecyclerView mList;
    private AdapterFavorites mAdapter;
    private View mLoading, mRetrying, mEmpty;
    private Button mRetryingBtn;

    /**
     * Set after the first onCreateView, so later view creations reuse the adapter's items without
     * a new request.
     */
    private boolean is_created = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new AdapterFavorites(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reviews, container, false);

        mLoading = (View) v.findViewById(R.id.loading);
        mRetrying = (View) v.findViewById(R.id.retrying);
        mRetryingBtn = (Button) v.findViewById(R.id.retrying_btn);
        mRetryingBtn.setOnClickListener(this);

        mEmpty = (View) v.findViewById(R.id.empty);

        mList = (RecyclerView) v.findViewById(R.id.list);
        // Changes to the items do not change the list's own size.
        mList.setHasFixedSize(true);
        LinearLayoutManager llmanager = new LinearLayoutManager(ctx);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(llmanager);
        mList.setAdapter(mAdapter);

        if(!is_created) loadData();
        is_created = true;

        return v;
    }

    private void loadData(){
        mLoading.setVisibility(View.VISIBLE);
        mRetrying.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);

        // Each call sends a new request; tapping retry calls loadData again.
        api.getFavorites(new LFavoriteMonths(){
            @Override
            public void onError() {
                mLoading.setVisibility(View.GONE);
                mRetrying.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<FavoriteMonth> months) {
                mLoading.setVisibility(View.GONE);
                mRetrying.setVisibility(View.GONE);
                mAdapter.setItems(months);
                // The empty panel shows only for zero months; the adapter still gets the empty
                // list.
                if (months.size()==0) mEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // retrying_btn is the only view registered with this listener.
        switch (v.getId()){
            case R.id.retrying_btn:
                loadData();
                break;
        }
    }
}
