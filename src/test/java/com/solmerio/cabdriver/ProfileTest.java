/*
 * Drives the profile, opinions and points screens for seeded drivers and compares what they render
 * with counts, percentages and rows taken from the backend. Each test logs in through the
 * inherited login helper, starts an activity with an empty intent, waits on a view condition, then
 * asserts. The profile tests reach the tab pages through the TabLayout and the pager's
 * AdapterPager. They use count to read a tab's number and list to select a tab and get its page's
 * RecyclerView.
 */
package com.solmerio.cabdriver;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmerio.cabdriver.activities.ActivityDots;
import com.solmerio.cabdriver.activities.ActivityProfile;
import com.solmerio.cabdriver.activities.ActivityReviews;
import com.solmerio.cabdriver.adapters.AdapterPager;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The driver's own record: profile with rating bars and the tabs' pages, reviews, points history. */
public class ProfileTest extends AppTest {

    @Test
    public void profileShowsRatingBarsAndTabs() {
        User carlos = login(1, "tok-carlos");
        carlos.setNombre("Carlos");
        carlos.setApellido("Mendoza");
        // Stored before the activity starts so the profile reads this name; the title assertion
        // below depends on that order.
        Pref.ins(RuntimeEnvironment.getApplication()).setUser(carlos);
        ActivityProfile profile = start(ActivityProfile.class, new Intent());
        // The rating bars exist only after loading, so the assertions wait until bar_5 can be
        // found.
        await(() -> profile.findViewById(R.id.bar_5) != null);

        assertEquals("Carlos Mendoza", text(profile.findViewById(R.id.title)));
        assertEquals("Toyota Yaris", text(profile.findViewById(R.id.subtitle)));
        // The average of six ratings, (3×5 + 2×4 + 1×3) / 6 = 26 / 6 ≈ 4.33, shows with one
        // decimal.
        assertEquals("(4.3)", text(profile.findViewById(R.id.average)));
        TabLayout tabs = profile.findViewById(R.id.tabs);
        String[] counts = {"4.3", "6", "12", "15"};   // average, reviews, favourites, rides
        for (int i = 0; i < 4; i++)
            assertEquals(counts[i], text(tabs.getTabAt(i).getCustomView().findViewById(R.id.title)));
        // Six reviews: three of five stars, two of four, one of three.
        assertEquals(50, ((ProgressBar) profile.findViewById(R.id.bar_5)).getProgress());
        assertEquals("3", text(profile.findViewById(R.id.bar_5_txt)));
        // Bar progress is a rounded percentage of the six ratings: three give 50, one gives 100 /
        // 6 ≈ 16.7, shown as 17.
        assertEquals(17, ((ProgressBar) profile.findViewById(R.id.bar_3)).getProgress());
        // The two extras differ only by alpha: one is drawn fully opaque, the other dimmed to 0.3;
        // a delta of 0 demands exact values.
        assertEquals(1f, profile.findViewById(R.id.ext_wifi).getAlpha(), 0);
        assertEquals(0.3f, profile.findViewById(R.id.ext_playa).getAlpha(), 0);
    }

    @Test
    public void profileTabsShowReviewsFavouritesAndRides() {
        login(1, "tok-carlos");
        ActivityProfile profile = start(ActivityProfile.class, new Intent());
        TabLayout tabs = profile.findViewById(R.id.tabs);
        // Tabs are added after the data loads; all four must exist before count or list can read
        // them.
        await(() -> tabs.getTabCount() == 4);

        // Tab 1's number must equal the row count of its page's adapter, not just the visible
        // children.
        assertEquals(count(tabs, 1), list(profile, 1).getAdapter().getItemCount());
        RecyclerView favourites = list(profile, 2);
        int marks = 0;
        for (int i = 0; i < favourites.getChildCount(); i++) {
            // Each favourites row is one month: its title is a capitalised word, a space and a
            // four-digit year beginning with 20, and its content is that month's number of marks.
            assertTrue(text(favourites.getChildAt(i), R.id.title).matches("[A-Z][a-z]+ 20\\d\\d"));
            marks += Integer.parseInt(text(favourites.getChildAt(i), R.id.content));
        }
        // The month totals add up to the favourites tab's number, so no mark is lost or counted
        // twice.
        assertEquals(count(tabs, 2), marks);
        assertTrue(favourites.getChildCount() < marks);   // one row per month, not per mark
        // Finds the first hour entry across all days of the semana=-1 payments reply; once set,
        // first is never replaced. With no hours at all it stays null and the ride assertions
        // below fail.
        JsonObject first = null;
        for (JsonElement day : ask(CARLOS + "get_payments&semana=-1").getAsJsonArray("days"))
            for (JsonElement hour : day.getAsJsonObject().getAsJsonArray("hours"))
                if (first == null) first = hour.getAsJsonObject();
        RecyclerView rides = list(profile, 3);
        assertEquals(count(tabs, 3), rides.getAdapter().getItemCount());
        // The first ride row shows that entry's date as its title and its destination address as
        // its content.
        assertEquals(first.get("date").getAsString(), text(rides.getChildAt(0), R.id.title));
        assertEquals(first.getAsJsonObject("dst").get("address").getAsString(), text(rides.getChildAt(0), R.id.content));
        // Back on tab 0 the rating bars must show again, so the first page keeps its view after
        // switching.
        tabs.getTabAt(0).select();
        await(() -> profile.findViewById(R.id.bar_5).isShown());
    }

    @Test
    public void reviewsShowSummaryAndList() {
        login(1, "tok-carlos");
        call(CARLOS + "reject_race&id=501");
        ActivityReviews reviews = start(ActivityReviews.class, new Intent());
        RecyclerView list = reviews.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() > 0);

        // The list, the total and the average agree on six opinions.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("6", text(reviews.findViewById(R.id.total)));
        assertEquals("4.3", text(reviews.findViewById(R.id.average)));
        // Carlos took 18 of the 19 requests offered to him and 1 of those 18 was cancelled.
        assertEquals("95%", text(reviews.findViewById(R.id.accepted)));
        assertEquals("6%", text(reviews.findViewById(R.id.canceled)));
        assertFalse(reviews.findViewById(R.id.loading).isShown());
    }

    @Test
    public void reviewsWithoutAnyShowTheEmptyBox() {
        // Driver 4 has no opinions, so the empty box's message appears instead of rows and the
        // loading view is hidden.
        login(4, "tok-pedro");
        ActivityReviews reviews = start(ActivityReviews.class, new Intent());
        TextView message = reviews.findViewById(R.id.empty_text);
        await(() -> message.getText().toString().startsWith("Aún no tienes opiniones"));
        assertFalse(reviews.findViewById(R.id.loading).isShown());
    }

    @Test
    public void dotsListPointsNewestFirst() {
        login(1, "tok-carlos");
        ActivityDots dots = start(ActivityDots.class, new Intent());
        RecyclerView list = dots.findViewById(R.id.list);
        await(() -> list.getChildCount() > 0);

        // Four seeded movements, fifteen paid rides and one ride the driver cancelled.
        assertEquals(20, list.getAdapter().getItemCount());
        // Row 0 is the newest movement: a completed ride worth 10 points.
        View newest = list.getChildAt(0);
        assertEquals("Viaje completado", text(newest.findViewById(R.id.title)));
        assertEquals("10 •", text(newest.findViewById(R.id.dots)));
        assertFalse(dots.findViewById(R.id.loading).isShown());
    }

    /**
     * Parses the number in a tab's custom title. It is used only for tabs 1 to 3, since tab 0
     * holds a decimal average such as 4.3 that parseInt rejects.
     */
    private static int count(TabLayout tabs, int tab) {
        return Integer.parseInt(text(tabs.getTabAt(tab).getCustomView(), R.id.title));
    }

    /** Selects a tab and waits for its page's list to show rows. */
    private static RecyclerView list(ActivityProfile profile, int tab) {
        ((TabLayout) profile.findViewById(R.id.tabs)).getTabAt(tab).select();
        // The page is reached through the pager's AdapterPager by tab index, so tab and page
        // positions must match.
        ViewPager pager = profile.findViewById(R.id.pager);
        RecyclerView list = ((AdapterPager) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.list);
        // Waits for rows so callers can read getChildAt(0) at once.
        await(() -> list.getChildCount() > 0);
        return list;
    }
}
