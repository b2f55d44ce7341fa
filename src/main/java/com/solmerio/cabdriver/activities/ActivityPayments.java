/*
 * Shows weekly payments in a pager and fetches another week whenever the last page is reached.
 * semana is the week index sent to the API; it starts at 0 and goes up before each further load.
 * Each successful load appends one page. If the user is already on the last page when that
 * happens, the next week is requested at once.
 */
package com.solmerio.cabdriver.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterWeekly;
import com.solmerio.cabdriver.listeners.LWeek;
import com.solmerio.cabdriver.models.Week;
import com.solmerio.cabdriver.utils.Util;

public class ActivityPayments extends Base implements View.OnClickListener
{
    private AdapterWeekly mAdapter;
    private ViewPager mPager;
    private View mLoading;

    /**
     * Index of the week to request; 0 on the first load.
     */
    private int semana= 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_payments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter= new AdapterWeekly(this);
        initViews();
        loadPayments();
    }

    private void initViews()
    {
        mPager= (ViewPager) findViewById(R.id.pager);
        mLoading= findViewById(R.id.loading);

        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("ACS", "onPageSelected: "+position);
                // Reaching the final page fetches the following week, so a page is being prepared
                // ahead of the user.
                if(position==mAdapter.getCount()-1)
                {
                    semana++;
                    loadPayments();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void assignValues(Week w)
    {
        mAdapter.addItem(w);
        // Example, assuming addItem raises the count by one: the first load (semana 0) adds page 0
        // while the pager is on 0, so 0 == 1-1 and week 1 is fetched as well. That adds page 1;
        // now 0 != 2-1, and loading stops until the user swipes.
        if(mPager.getCurrentItem()==mAdapter.getCount()-1)
        {
            semana++;
            loadPayments();
        }
    }

    private void loadPayments()
    {
        // Shown for every request and hidden again in both callbacks.
        mLoading.setVisibility(View.VISIBLE);
        api.getPaymentsWeekly(semana, new LWeek() {
            @Override
            public void onError() {
                mLoading.setVisibility(View.GONE);
                // semana was advanced for this load; stepping back makes the next load (the last
                // page reached again) ask for the failed week.
                if (semana > 0) semana--;
                Util.toast(ctx, "Se produjo un error");
            }

            @Override
            public void onSuccess(Week w) {
                mLoading.setVisibility(View.GONE);
                assignValues(w);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
