/*
 * Checks the weekly payments screen: a pager of week pages that grows by one week when its last
 * page is reached, and the drill-down from a week to its days, from a day to its rides and from a
 * ride to its addresses and fare. openPayments logs in driver 1, stores settings with the currency
 * and map choice, and waits for two loaded pages before each test. page finds a laid-out page by
 * its date label, and each drill-down screen is started from the intent the previous screen
 * issued.
 */
package com.solmerio.cabdriver;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solmerio.cabdriver.activities.ActivityDay;
import com.solmerio.cabdriver.activities.ActivityHour;
import com.solmerio.cabdriver.activities.ActivityPayments;
import com.solmerio.cabdriver.activities.ActivityWeek;
import com.solmerio.cabdriver.models.Settings;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class PaymentsTest extends AppTest {

    /**
     * Both fields are set in openPayments before each test and shared by the helpers.
     */
    private ActivityPayments payments;
    private ViewPager pager;

    @Before
    public void openPayments() {
        login(1, "tok-carlos");
        Pref.ins(RuntimeEnvironment.getApplication()).setSettings(new Gson().fromJson("{\"moneda\":\"S/\",\"osm\":true}", Settings.class));
        payments = start(ActivityPayments.class, new Intent(RuntimeEnvironment.getApplication(), ActivityPayments.class));
        pager = payments.findViewById(R.id.pager);
        // This week arrives while the pager sits on its last page, so the week before follows.
        await(() -> pager.getAdapter().getCount() == 2 && payments.findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    /** The page showing the given label, once the pager has laid it out. */
    private View page(String label) {
        // A one-element array lets the polling lambda record the match; the poll repeats because
        // the pager lays out only pages near the current one.
        View[] page = new View[1];
        await(() -> {
            for (int c = 0; c < pager.getChildCount(); c++)
                if (label.equals(text(pager.getChildAt(c), R.id.date))) page[0] = pager.getChildAt(c);
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void weekPageOpensItsDaysAndRides() {
        View last = page("Semana anterior");
        // Seven bar entries, one per day of the week.
        assertEquals(7, ((BarChart) last.findViewById(R.id.chart)).getData().getEntryCount());
        last.performClick();
        ActivityWeek week = start(ActivityWeek.class, next(payments));
        // The week screen repeats the page's total.
        assertEquals(text(last, R.id.gain), text(week, R.id.gain));

        // Last week's rides fell on Monday, Tuesday, Wednesday, Friday and Saturday.
        RecyclerView days = week.findViewById(R.id.list);
        // Five rows for five days with rides, so days without rides are not listed.
        assertEquals(5, days.getAdapter().getItemCount());
        View monday = days.getChildAt(0);
        assertEquals("Lunes", text(monday, R.id.date));
        // The click goes to the card inside the row, not to the row itself.
        monday.findViewById(R.id.card).performClick();
        ActivityDay day = start(ActivityDay.class, next(week));
        assertEquals(text(monday, R.id.gain), text(day, R.id.gain));

        View ride = ((RecyclerView) day.findViewById(R.id.list)).getChildAt(0);
        // A ride row shows its time in the date field.
        assertEquals("07:50", text(ride, R.id.date));
        ride.findViewById(R.id.card).performClick();
        ActivityHour hour = start(ActivityHour.class, next(day));
        assertEquals("Av. José Larco 345, Miraflores", text(hour, R.id.org));
        assertEquals("Av. Aviación 2800, San Borja", text(hour, R.id.dst));
        assertEquals(text(ride, R.id.gain), text(hour, R.id.gain));
    }

    @Test
    public void reachingTheLastPageLoadsTheFollowingWeek() {
        // Fixes on this week's page before moving, so the later moves start from a known page.
        page("Esta semana");
        // A week that fails to load is asked for again when the last page is reached again.
        offline();
        // Page 1 is the last, so moving there with the network off asks for the next week and
        // fails.
        pager.setCurrentItem(1);
        toast("Se produjo un error");
        online();
        pager.setCurrentItem(0);
        // Leaving the last page and coming back asks for the failed week again.
        pager.setCurrentItem(1);
        await(() -> pager.getAdapter().getCount() == 3 && payments.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The new page's label is taken from the server's reply for week 2, the third page.
        JsonObject reply = ask(CARLOS + "get_payments_weekly&week=2");
        page(reply.get("date").getAsString());
        // Away from the last page, no further week is asked for.
        assertEquals(3, pager.getAdapter().getCount());
    }
}
