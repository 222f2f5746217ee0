/*
 * Opens the travel points list for the logged-in member, checks its total of 30 and its two rows,
 * then taps an entry and follows the intent into the detail screen, which loads two rows of its
 * own.
 */
package com.lantalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import org.junit.Test;

/** J26: travel points total, the entries and one entry's detail. */
public class TripListTest extends AppTest {

    @Test
    public void travelPointsAndAnEntrysDetail() {
        logInMember();
        TripListActivity trips = start(TripListActivity.class);
        ListView lv = (ListView) trips.findViewById(R.id.lv);
        assertTrue(until(() -> rows(lv) == 2));
        assertEquals("30", text(trips, R.id.tripnbl));
        assertNotNull(viewWithText(lv, "城市一日游"));
        // Position 1 is the entry with pointId T01; its intent is reused to start the detail
        // screen, so the extra carries over.
        lv.performItemClick(null, 1, 1);
        Intent next = nextStarted(TripListDetailActivity.class);
        assertEquals("T01", next.getStringExtra("pointId"));
        TripListDetailActivity detail = start(TripListDetailActivity.class, next);
        ListView dlv = (ListView) detail.findViewById(R.id.lv);
        assertTrue(until(() -> rows(dlv) == 2));
        assertNotNull(viewWithText(dlv, "景点签到"));
        assertNotNull(viewWithText(dlv, "8"));
    }
}
