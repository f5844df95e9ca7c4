/*
 * Checks that a freshly set-up MainActivity has exactly two tabs in the order Now Playing,
 * Upcoming, and that its action bar shows Lahore before any city is picked; it calls neither
 * ensureServer nor startMain.
 */
package com.solvoria;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.solvoria.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithPlayingAndUpcomingTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Now Playing", tabs.getTabAt(0).getText());
        assertEquals("Upcoming", tabs.getTabAt(1).getText());
        assertEquals("Lahore", activity.getSupportActionBar().getTitle());
    }
}
