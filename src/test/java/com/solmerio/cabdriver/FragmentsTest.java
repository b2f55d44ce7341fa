package com.solmerio.cabdriver;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmerio.cabdriver.fragments.FragmentRaces;
import com.solmerio.cabdriver.fragments.FragmentReviews;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The race-history and reviews lists, hosted as no screen of the app hosts them yet. */
public class FragmentsTest extends AppTest {

    @Before
    public void carlos() {
        login(1, "tok-carlos");
    }

    @Test
    public void reviewsFragmentListsReviews() {
        View v = host(new FragmentReviews());
        await(() -> v.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(6, ((RecyclerView) v.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals(View.GONE, v.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.retrying).getVisibility());
    }

    @Test
    public void racesFragmentListsEveryRide() {
        JsonObject first = null;
        for (JsonElement day : ask(CARLOS + "get_payments&semana=-1").getAsJsonArray("days"))
            for (JsonElement hour : day.getAsJsonObject().getAsJsonArray("hours"))
                if (first == null) first = hour.getAsJsonObject();
        View v = host(new FragmentRaces());
        await(() -> v.findViewById(R.id.loading).getVisibility() == View.GONE);
        RecyclerView list = v.findViewById(R.id.list);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(first.get("date").getAsString(), text(list.getChildAt(0), R.id.title));
        assertEquals(first.getAsJsonObject("dst").get("address").getAsString(), text(list.getChildAt(0), R.id.content));
        assertEquals(View.GONE, v.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void racesFragmentWithoutRidesShowsEmpty() {
        login(4, "tok-pedro");
        View v = host(new FragmentRaces());
        await(() -> v.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, v.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.retrying).getVisibility());
    }

    @Test
    public void reviewsFragmentRetriesAfterError() {
        offline();
        View v = host(new FragmentReviews());
        await(() -> v.findViewById(R.id.retrying).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.loading).getVisibility());

        online();
        v.findViewById(R.id.retrying_btn).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.loading).getVisibility());
        await(() -> v.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(6, ((RecyclerView) v.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals(View.GONE, v.findViewById(R.id.retrying).getVisibility());
    }

    private static View host(Fragment fragment) {
        FragmentActivity activity = start(FragmentActivity.class, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }
}
