/*
 * Shows the driver's profile: header photos, vehicle, star rating and four tabbed pages. The full
 * driver record is fetched once from the API and kept in a static field, so later openings reuse
 * it without a request and other classes can read it through getDriver. assignValues fills the
 * header and creates the tabs, whose labels are counts from that record. It then links the tabs
 * and the pager both ways. The pager has no adapter until assignValues runs.
 */
package com.solmerio.cabdriver.activities;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterPager;
import com.solmerio.cabdriver.fragments.FragmentFavorites;
import com.solmerio.cabdriver.fragments.FragmentProfile;
import com.solmerio.cabdriver.fragments.FragmentRaces;
import com.solmerio.cabdriver.fragments.FragmentReviews;
import com.solmerio.cabdriver.listeners.LDriverFull;
import com.solmerio.cabdriver.models.DriverFull;
import com.solmerio.cabdriver.utils.Util;

public class ActivityProfile extends Base implements View.OnClickListener
{
    private static final String TAG= "ACS";
    /**
     * Static, so it outlives this activity and is shared by every instance; it stays null until
     * the first successful fetch.
     */
    private static DriverFull driver;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AdapterPager mAdapter;
    private ImageView mPhotoVehicle, mPhotoUser;
    private TextView mStars, mAverage, mTitle, mSubtitle, mTotalReviews;
    private ViewPager mPager;
    private TabLayout mTabs;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter= new AdapterPager(getSupportFragmentManager());
        // One page per tab, in the tabs' order.
        mAdapter.addFragment(new FragmentProfile());
        mAdapter.addFragment(new FragmentReviews());
        mAdapter.addFragment(new FragmentFavorites());
        mAdapter.addFragment(new FragmentRaces());
        // initViews must run before loadInfo. With a cached driver, loadInfo calls assignValues at
        // once, and that uses the pager and tabs.
        initViews();
        loadInfo();

        mCollapsingToolbarLayout= (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The same name as the title view below, taken from user rather than from the fetched
        // driver.
        mCollapsingToolbarLayout.setTitle(user.getNombreCompleto());
        // A transparent expanded colour hides the toolbar title while the header is open, so the
        // title appears only once the header collapses.
        mCollapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, R.color.transparent));
    }

    private void initViews()
    {
        mPhotoVehicle= (ImageView) findViewById(R.id.photo_vehicle);
        mPhotoUser= (ImageView) findViewById(R.id.photo_user);
        mTitle= (TextView) findViewById(R.id.title);
        mSubtitle= (TextView) findViewById(R.id.subtitle);
        mStars= (TextView) findViewById(R.id.stars);
        mAverage= (TextView) findViewById(R.id.average);
        mTotalReviews= (TextView) findViewById(R.id.total_reviews);

        mPager= (ViewPager) findViewById(R.id.pager);
        mTabs= (TabLayout) findViewById(R.id.tabs);
    }

    private TabLayout.Tab makeTab(int r_icon, String title)
    {
        // Inflated without a parent; the tab then takes the view as its custom view.
        View v= LayoutInflater.from(this).inflate(R.layout.tab_profile, null);
        ImageView icon= (ImageView) v.findViewById(R.id.icon);
        TextView t= (TextView) v.findViewById(R.id.title);
        icon.setImageResource(r_icon);
        t.setText(title);
        return mTabs.newTab().setCustomView(v);
    }

    private void assignValues()
    {
        Picasso.with(this)
                .load(driver.getFoto_auto())
                .into(mPhotoVehicle);
        Picasso.with(this)
                .load(driver.getFoto())
                .into(mPhotoUser);
        mTitle.setText(user.getNombreCompleto());
        mSubtitle.setText(String.format("%s %s", driver.getMarca(), driver.getModelo()));
        mAverage.setText(String.format("(%s)", String.valueOf(driver.getAverage())));
        mTotalReviews.setText(String.valueOf(driver.getTotal_opiniones()));

        String stars= "";
        for (int i=1; i<=5; i++)
        {
            // Fills star positions up to the rating. With getEstrellas() at 3, positions 1 to 3
            // get "{faw-star} " and positions 4 and 5 get "{faw-star-o} ".
            stars+= driver.getEstrellas()>=i ? "{faw-star} " : "{faw-star-o} ";
        }
        mStars.setText(stars);

        // The tab labels are the average and the review, favorite and race counts, in the same
        // order as the fragments added in onCreate.
        mTabs.addTab(makeTab(R.drawable.ic_tab_profile, String.valueOf(driver.getAverage())));
        mTabs.addTab(makeTab(R.drawable.ic_tab_reviews, String.valueOf(driver.getTotal_opiniones())));
        mTabs.addTab(makeTab(R.drawable.ic_tab_favorites, String.valueOf(driver.getTotal_favoritos())));
        mTabs.addTab(makeTab(R.drawable.ic_tab_races, String.valueOf(driver.getTotal_carreras())));

        // The adapter is set only here, so after a failed fetch the pager stays empty and only a
        // toast is shown.
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));
        // Pager swipes select tabs through the listener above, and tab taps move the pager through
        // this one.
        mTabs.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mPager));
    }

    private void loadInfo()
    {
        if(driver==null) {
            api.getFullInfo(new LDriverFull() {
                @Override
                public void onError() {
                    Util.toast(ctx, "Se produjo un error");
                }

                @Override
                public void onSuccess(DriverFull d) {
                    driver = d;
                    assignValues();
                }
            });
        }else{
            assignValues();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                handled= true;
                break;
            default:
                handled= super.onOptionsItemSelected(item);
                break;
        }
        return  handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * Returns null if no fetch has succeeded yet in this process.
     */
    public static DriverFull getDriver() {
        return driver;
    }
}
