/*
 * Checks three separate rules under Robolectric: the ten-minute threshold for refreshing the
 * playing and upcoming lists in AppPreferences, how OrderWebviewActivity turns a finished result
 * page into an OrderStatusActivity launch, and how RecycleViewAdapter writes the month and day of
 * a ShowDate. Each test builds its own context, activity or adapter.
 */
package com.solvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solvoria.Utils.AppPreferences;
import com.solvoria.activities.OrderStatusActivity;
import com.solvoria.activities.OrderWebviewActivity;
import com.solvoria.adapters.RecycleViewAdapter;
import com.solvoria.models.ShowDate;
import com.solvoria.models.ShowTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules that the screens rest on: refresh timing, the order page's addresses, show dates. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    @Test
    public void listsRefreshOnlyTenMinutesAfterTheLastFetch() {
        Context context = RuntimeEnvironment.getApplication();
        // With no refresh time stored yet, no refresh is asked for.
        assertFalse(AppPreferences.shouldRefreshPlayingList(context));
        long now = System.currentTimeMillis();
        // Nine minutes ago is under the threshold; exactly ten minutes ago is enough, so the
        // boundary counts as due.
        AppPreferences.setLastPlayingListRefreshTime(context, now - 9 * 60 * 1000);
        assertFalse(AppPreferences.shouldRefreshPlayingList(context));
        AppPreferences.setLastPlayingListRefreshTime(context, now - 10 * 60 * 1000);
        assertTrue(AppPreferences.shouldRefreshPlayingList(context));

        // The upcoming list keeps its own time, so setting the playing list's time leaves it not
        // due until set to eleven minutes ago.
        assertFalse(AppPreferences.shouldRefreshUpcomingList(context));
        AppPreferences.setLastUpcomingListRefreshTime(context, now - 11 * 60 * 1000);
        assertTrue(AppPreferences.shouldRefreshUpcomingList(context));
    }

    @Test
    public void orderPageHandsResultAddressQueryToStatusAndIgnoresOtherPages() {
        OrderWebviewActivity web = Robolectric.buildActivity(OrderWebviewActivity.class,
                new Intent().putExtra("orderUrlString", "http://localhost:8765/pay?order_id=1")).setup().get();
        WebView webView = web.findViewById(R.id.order_webview);
        // Finishing the page that the activity was opened with starts nothing.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8765/pay?order_id=1");
        assertNull(shadowOf(web).getNextStartedActivity());

        // The query is decoded before use: %20 becomes a space and %26 an ampersand, giving "Seats
        // booked & paid".
        shadowOf(webView).getWebViewClient().onPageFinished(webView,
                "http://www.ticketing.example/success.php?title=Paid&msg=Seats%20booked%20%26%20paid");
        Intent status = shadowOf(web).getNextStartedActivity();
        assertEquals(OrderStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("Paid", status.getStringExtra("title"));
        assertEquals("Seats booked & paid", status.getStringExtra("msg"));

        // A failure page with no query still starts the status screen, but with no title extra.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.ticketing.example/failure.php");
        assertNull(shadowOf(web).getNextStartedActivity().getStringExtra("title"));
        // The bare "declined" parameter, which has no value, does not stop msg from being read.
        shadowOf(webView).getWebViewClient().onPageFinished(webView,
                "http://www.ticketing.example/failure.php?declined&msg=No%20funds");
        assertEquals("No funds", shadowOf(web).getNextStartedActivity().getStringExtra("msg"));
    }

    @Test
    public void showDateShowsDayWithoutPaddingAndNothingForABadDate() {
        ArrayList<ShowDate> dates = new ArrayList<>(Arrays.asList(
                new ShowDate("2026-03-05", new ArrayList<ShowTime>()), new ShowDate("soon", new ArrayList<ShowTime>())));
        RecycleViewAdapter adapter = new RecycleViewAdapter(RuntimeEnvironment.getApplication(), dates, (date, position) -> { });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecycleViewAdapter.ItemViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        // "2026-03-05" binds as the short month "Mar" and the day "5", with its leading zero
        // dropped.
        assertEquals(Arrays.asList("Mar", "5"), AppTestSupport.texts(first.itemView));
        RecycleViewAdapter.ItemViewHolder bad = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(bad, 1);
        // An unparsable date leaves the row with no text at all.
        assertTrue(AppTestSupport.texts(bad.itemView).isEmpty());
    }
}
