/*
 * Lists the reviews of the signed-in driver, fetched through `api.getReviews`. The flow matches
 * FragmentRaces, except that the returned list goes to the adapter unchanged. The request runs
 * only on the first view creation, guarded by `is_created`. The loading, retry and empty views are
 * toggled around it, and the retry button calls `loadData` again.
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
import com.solmerio.cabdriver.adapters.AdapterReviews;
import com.solmerio.cabdriver.listeners.LReviews;
import com.solmerio.cabdriver.models.Review;

import java.util.List;

public class FragmentReviews extends Base implements View.OnClickListener {
    private RecyclerView mList;
    private AdapterReviews mAdapter;
    private View mLoading, mRetrying, mEmpty;
    private Button mRetryingBtn;

    private boolean is_loading = false;
    private boolean is_created = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter lives as long as the fragment, so a rebuilt view shows the reviews already
        // loaded.
        mAdapter = new AdapterReviews(ctx);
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
        mList.setHasFixedSize(true);
        LinearLayoutManager llmanager = new LinearLayoutManager(ctx);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(llmanager);
        mList.setAdapter(mAdapter);

        // Later view rebuilds skip the request and reuse the adapter's items.
        if(!is_created) loadData();
        is_created = true;

        return v;
    }

    private void loadData(){
        is_loading = true;
        // The spinner is shown and the retry and empty views are hidden before the request, so
        // only one state is visible while waiting.
        mLoading.setVisibility(View.VISIBLE);
        mRetrying.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);

        api.getReviews(new LReviews(){
            @Override
            public void onError() {
                // On error the retry view replaces the spinner. Items loaded earlier stay in the
                // adapter.
                is_loading = false;
                mLoading.setVisibility(View.GONE);
                mRetrying.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<Review> reviews) {
                is_loading = false;
                mLoading.setVisibility(View.GONE);
                mRetrying.setVisibility(View.GONE);
                // The list object is passed to the adapter as received.
                mAdapter.setItems(reviews);
                // An empty list shows the empty view next to the empty list.
                if (reviews.size()==0) mEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.retrying_btn:
                loadData();
                break;
        }
    }
}
