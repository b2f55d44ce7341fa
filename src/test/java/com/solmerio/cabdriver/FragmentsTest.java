/*
 * Hosts each profile list fragment alone in a bare FragmentActivity and checks its loading, empty
 * and retrying views. Driver 4 has neither races nor favorites, so both of those pages end showing
 * empty. Started offline, the reviews page shows retry, and once online a retry loads Carlos's
 * reviews.
 */
package com.solmerio.cabdriver;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solmerio.cabdriver.fragments.FragmentFavorites;
import com.solmerio.cabdriver.fragments.FragmentRaces;
import com.solmerio.cabdriver.fragments.FragmentReviews;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The profile's list pages on their own: their empty and retry states. */
public class FragmentsTest extends AppTest {

    @Test
    public void pagesWithoutItemsShowEmpty() {
        login(4, "tok-pedro");
        for (Fragment page : new Fragment[]{new FragmentRaces(), new FragmentFavorites()}) {
            View v = host(page);
            // Loading hides once the page's request has ended.
            await(() -> v.findViewById(R.id.loading).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, v.findViewById(R.id.empty).getVisibility());
            assertEquals(View.GONE, v.findViewById(R.id.retrying).getVisibility());
        }
    }

    @Test
    public void reviewsFragmentRetriesAfterError() {
        login(1, "tok-carlos");
        // Offline before the fragment starts, so its first request is refused.
        offline();
        View v = host(new FragmentReviews());
        await(() -> v.findViewById(R.id.retrying).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.loading).getVisibility());

        online();
        v.findViewById(R.id.retrying_btn).performClick();
        // Loading shows at once on the tap, before any reply.
        assertEquals(View.VISIBLE, v.findViewById(R.id.loading).getVisibility());
        await(() -> v.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(6, ((RecyclerView) v.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals(View.GONE, v.findViewById(R.id.retrying).getVisibility());
    }

    private static View host(Fragment fragment) {
        FragmentActivity activity = start(FragmentActivity.class, null);
        // commitNow makes the fragment's view exist when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }
}
