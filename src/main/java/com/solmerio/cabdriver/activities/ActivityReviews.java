/*
 * Shows the driver's rating summary and a list of reviews. loadData puts the status box into its
 * loading state and asks the inherited api for the rating. The callbacks switch the box to error,
 * to empty, or hide it and fill the summary fields and the adapter. A retry from the box calls
 * loadData again.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsBox;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterReviews;
import com.solmerio.cabdriver.listeners.LRating;
import com.solmerio.cabdriver.models.Rating;
import com.solmerio.cabdriver.utils.Util;

import java.util.Locale;

public class ActivityReviews extends Base implements AcsBox.OnRetryng {

    private AdapterReviews mAdapter;

    private TextView mTotal, mStars, mSubtitle, mAverage, mAccepted, mCanceled;
    private RecyclerView mList;
    private AcsBox mBox;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_reviews;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created before initViews because initViews attaches it to the RecyclerView.
        mAdapter = new AdapterReviews(ctx);

        initViews();
        loadData();
    }

    private void initViews() {
        mBox = (AcsBox) findViewById(R.id.box);
        mTotal = (TextView) findViewById(R.id.total);
        mStars = (TextView) findViewById(R.id.stars);
        mSubtitle = (TextView) findViewById(R.id.subtitle);
        mAverage = (TextView) findViewById(R.id.average);
        mAccepted = (TextView) findViewById(R.id.accepted);
        mCanceled = (TextView) findViewById(R.id.canceled);
        mList = (RecyclerView) findViewById(R.id.list);

        mBox.onRetryng(this);

        mList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mList.setAdapter(mAdapter);
    }

    private void showData(Rating rating) {

        // A rating with no reviews shows only the empty state; totals, stars and percentages are
        // then left unfilled even if the server sent them.
        if (rating.getReviews().size() == 0) {
            mBox.setEmpty();
        } else {

            mBox.hide();

            //Numero de reseñas
            mTotal.setText(String.valueOf(rating.getTotal()));

            //Mostramos estrellas
            mStars.setText(Util.getFAWStars(rating.getStars()));

            //Subtitulo
            mSubtitle.setText("Viajes de 5 estrellas");

            //Promedio
            mAverage.setText(String.format(Locale.getDefault(), "%.1f", rating.getAverage()));

            //Accepted y Canceled
            mAccepted.setText(this.getString(R.string.x_pc, rating.getAccepted()));
            mCanceled.setText(this.getString(R.string.x_pc, rating.getCanceled()));

            //Mostramos las reviews
            mAdapter.setItems(rating.getReviews());
        }
    }

    private void loadData() {

        // Set before the request so the box shows progress until one of the callbacks below
        // replaces that state.
        mBox.setLoading();

        api.getRating(new LRating() {
            @Override
            public void onError() {
                mBox.setError();
            }

            @Override
            public void onSuccess(Rating rating) {
                showData(rating);
            }
        });
    }

    @Override
    public void onRetryng() {
        loadData();
    }
}
