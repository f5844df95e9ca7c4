/*
 * Drives the app's network-backed flows under Robolectric against the local listings server on
 * port 8765: the now-playing list, changing city, the upcoming tab and both kinds of ticket order.
 * Each test begins with startMain, which empties the repository's cached lists so MainActivity
 * fetches its list afresh. Navigation goes through follow, which launches the intent the previous
 * activity recorded, checked against the expected class. waitFor idles the main looper between
 * checks so background fetches can deliver. Assertions read visible texts, so they depend on the
 * exact data the server serves.
 */
package com.solvoria;

import static com.solvoria.AppTestSupport.clickRow;
import static com.solvoria.AppTestSupport.follow;
import static com.solvoria.AppTestSupport.rowTexts;
import static com.solvoria.AppTestSupport.startMain;
import static com.solvoria.AppTestSupport.texts;
import static com.solvoria.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.solvoria.Utils.AppPreferences;
import com.solvoria.activities.CityListActivity;
import com.solvoria.activities.MainActivity;
import com.solvoria.activities.OrderActivity;
import com.solvoria.activities.OrderStatusActivity;
import com.solvoria.activities.OrderWebviewActivity;
import com.solvoria.activities.PlayingShowDetailActivity;
import com.solvoria.adapters.UpcomingShowRecycleViewAdapter;
import com.solvoria.models.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/** The jobs that go over the network, with the listings API replacement answering. */
@RunWith(RobolectricTestRunner.class)
public class ListingsJobsTest {

    @Test
    public void nowPlayingListShowsCinemasAsSectionsOverTheirMovies() throws Exception {
        MainActivity main = startMain().get();
        // rowTexts takes the first text of each laid-out row, so cinema header rows and movie rows
        // interleave: two movies under the first cinema, then one under the second.
        assertEquals(Arrays.asList("Mall Road Cinema", "The Long Harbour", "Night Market",
                "Canal View Theatre", "Orbit of Glass"), rowTexts(main.findViewById(R.id.list)));
    }

    @Test
    public void pickingAnotherCityFetchesItsList() throws Exception {
        ActivityController<MainActivity> main = startMain();
        // The location menu item must start CityListActivity, or follow fails.
        shadowOf(main.get()).clickMenuItem(R.id.location_item);
        CityListActivity cities = follow(main.get(), CityListActivity.class).get();
        // Pausing and stopping main leaves it in the state the system gives an activity covered by
        // another, so the later restart replays a real return.
        main.pause().stop();
        ListView cityList = cities.findViewById(R.id.city_listview);
        // The city adapter is set only once the fetched list arrives, so both null and a partial
        // count are waited out; three is the number of cities the server lists.
        waitFor(() -> cityList.getAdapter() != null && cityList.getAdapter().getCount() == 3);
        // A null view is enough for performItemClick; position 0 must store city id "1".
        cityList.performItemClick(null, 0, 0);

        assertEquals("1", AppPreferences.getSelectedCityId(cities));
        // Up navigation reaches here through UpNavigationShadow, which turns navigateUpTo into
        // startActivity, so the parent intent is readable as the next started activity.
        Intent up = shadowOf(cities).getNextStartedActivity();
        assertTrue(up.getBooleanExtra("cityChange", false));
        // newIntent, then restart and resume, is the order in which the system hands the up intent
        // back to the existing MainActivity.
        main.newIntent(up).restart().resume();
        assertEquals("Karachi", main.get().getSupportActionBar().getTitle());
        RecyclerView list = main.get().findViewById(R.id.list);
        // The old city's rows stay until the new fetch lands, so the test waits for the new city's
        // cinema before comparing the whole list.
        waitFor(() -> rowTexts(list).contains("Clifton Screens"));
        assertEquals(Arrays.asList("Clifton Screens", "The Silent Valley", "The Long Harbour"), rowTexts(list));
    }

    @Test
    public void upcomingTabListsUpcomingMovies() throws Exception {
        MainActivity main = startMain().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // The cast holds because the fragment tagged "upcoming" has the RecyclerView as its root
        // view.
        RecyclerView upcoming = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("upcoming").getView();
        waitFor(() -> upcoming.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Monsoon Letters", "Iron Kite"), rowTexts(upcoming));
        assertTrue(texts(upcoming).contains("2027-01-15"));

        // The first row's poster is loaded first, so the row reused after updateData starts out
        // holding an image.
        ImageView poster = upcoming.getChildAt(0).findViewById(R.id.us_poster_imageview);
        waitFor(() -> poster.getDrawable() != null);
        Movie later = new Movie.Builder().setIdentifier("later").setTitle("Later")
                .setImageUrl("http://localhost:8765/poster.png").build();
        ((UpcomingShowRecycleViewAdapter) upcoming.getAdapter()).updateData(new ArrayList<>(Arrays.asList(later)), null);
        assertEquals(Arrays.asList("Later"), rowTexts(upcoming));
        // The drawable is null right after the update, so the earlier poster is not left on the
        // reused row while the new image is fetched.
        assertNull(((ImageView) upcoming.getChildAt(0).findViewById(R.id.us_poster_imageview)).getDrawable());
    }

    @Test
    public void playingListFetchedWhileUpcomingTabShowsIsShownOnReturn() throws Exception {
        ActivityController<MainActivity> main = startMain();
        TabLayout tabs = main.get().findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // City "1" with a refresh time of 0 makes shouldRefreshPlayingList true, so the resume
        // below fetches the playing list while the upcoming tab is the one shown.
        AppPreferences.setUserSelectedCityId(main.get(), "1");
        AppPreferences.setLastPlayingListRefreshTime(main.get(), 0);
        main.pause().resume();
        // The wait ends once a successful fetch has stored a fresh refresh time, meaning the list
        // arrived while its tab was hidden.
        waitFor(() -> !AppPreferences.shouldRefreshPlayingList(main.get()));
        tabs.getTabAt(0).select();
        RecyclerView list = main.get().findViewById(R.id.list);
        // Going back to the first tab must show the list fetched in the background, not the one
        // from startMain.
        waitFor(() -> rowTexts(list).contains("Clifton Screens"));
    }

    /** From the list to the filled order form of The Long Harbour's first date, with the chosen payment. */
    private OrderActivity orderForm(int paymentPosition) throws Exception {
        MainActivity main = startMain().get();
        // Position 1 is the first movie row under the first cinema; position 0 is that cinema's
        // header.
        clickRow(main.findViewById(R.id.list), 1);
        PlayingShowDetailActivity detail = follow(main, PlayingShowDetailActivity.class).get();
        detail.findViewById(R.id.buy_button).performClick();
        OrderActivity order = follow(detail, OrderActivity.class).get();
        ((EditText) order.findViewById(R.id.order_tickets_edittext)).setText("2");
        ((EditText) order.findViewById(R.id.order_name_edittext)).setText("Ali");
        ((EditText) order.findViewById(R.id.order_email_edittext)).setText("ali@example.com");
        ((EditText) order.findViewById(R.id.order_phone_edittext)).setText("0300-1234567");
        ((Spinner) order.findViewById(R.id.order_showtime_spinner)).setSelection(1);
        ((Spinner) order.findViewById(R.id.order_payment_spinner)).setSelection(paymentPosition);
        // Buying posts the order over the network; peekNextStartedActivity does not consume the
        // intent, so the caller's follow can still read it.
        order.findViewById(R.id.order_buy_button).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        return order;
    }

    @Test
    public void cashOnDeliveryOrderEndsInStatusWithServersMessage() throws Exception {
        // Payment position 0 gives the cash-on-delivery path, which goes straight to the status
        // screen.
        OrderActivity order = orderForm(0);
        OrderStatusActivity status = follow(order, OrderStatusActivity.class).get();
        // The expected list is the whole window's text, so the amount and line wording come from
        // the server's reply.
        assertEquals(Arrays.asList("Order", "Order confirmed",
                "The Long Harbour at Mall Road Cinema on 2026-12-14 19:30: 2 tickets, amount 1650"),
                texts(status.getWindow().getDecorView()));
    }

    @Test
    public void redirectOrderOpensPaymentPageWhoseFailureAddressOpensStatus() throws Exception {
        // Payment position 1 gives the redirect path, which opens a WebView instead of the status
        // screen.
        OrderActivity order = orderForm(1);
        OrderWebviewActivity web = follow(order, OrderWebviewActivity.class).get();
        WebView webView = web.findViewById(R.id.order_webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        String paymentPage = shadowWebView.getLastLoadedUrl();
        assertTrue(paymentPage, paymentPage.startsWith("http://localhost:8765/pay?order_id="));

        // ShadowWebView loads no pages, so the payment page is fetched here with redirects off to
        // read its 302 and Location header.
        HttpURLConnection connection = (HttpURLConnection) new URL(paymentPage).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        // Handing that Location to the activity's WebViewClient stands for the WebView finishing
        // on it, which must open the status screen with the failure text.
        shadowWebView.getWebViewClient().onPageFinished(webView, connection.getHeaderField("Location"));

        OrderStatusActivity status = follow(web, OrderStatusActivity.class).get();
        assertTrue(texts(status.getWindow().getDecorView()).contains("Payment failed"));
    }
}
