/*
 * Tests the screens a movie leads to: the playing and upcoming detail screens, the longer
 * description, sharing, trailers, the cinema map, search in the main list, and the offline
 * behaviour of these actions. The detail helpers call startMain each time, so a test that uses
 * them twice runs two separate MainActivity instances. Rows are picked by adapter position in
 * lists that include cinema header rows. setOnline changes the shadowed ConnectivityManager's
 * active network and broadcasts CONNECTIVITY_ACTION, which is how NetworkManager and the snackbars
 * see a change. The assertions depend on the exact data the local listings server returns.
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

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.solvoria.Utils.Reachability.NetworkManager;
import com.solvoria.activities.MainActivity;
import com.solvoria.activities.MapActivity;
import com.solvoria.activities.PlayingMoreDetail;
import com.solvoria.activities.PlayingShowDetailActivity;
import com.solvoria.activities.TrailerActivity;
import com.solvoria.activities.UpcomingMovieDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The screens a movie leads to, from the lists that the listings API replacement fills. */
@RunWith(RobolectricTestRunner.class)
public class MovieScreensTest {

    /**
     * row is an adapter position in the now-playing list that counts header rows; 1, 2 and 4 are
     * movies, while 0 and 3 are the two cinemas.
     */
    private PlayingShowDetailActivity detail(int row) throws Exception {
        MainActivity main = startMain().get();
        clickRow(main.findViewById(R.id.list), row);
        return follow(main, PlayingShowDetailActivity.class).get();
    }

    /**
     * Rows 0 and 1 are the two upcoming movies in the order the server gives them; the wait makes
     * sure both are bound before one is tapped.
     */
    private UpcomingMovieDetail upcomingDetail(int row) throws Exception {
        MainActivity main = startMain().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView upcoming = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("upcoming").getView();
        waitFor(() -> upcoming.getAdapter().getItemCount() == 2);
        clickRow(upcoming, row);
        return follow(main, UpcomingMovieDetail.class).get();
    }

    /**
     * Reads the whole decor view, so action bar titles and snackbar texts are included along with
     * the content.
     */
    private List<String> screenTexts(android.app.Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private int visibility(android.app.Activity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility();
    }

    @Test
    public void playingDetailShowsMovieCinemaDatesAndTimes() throws Exception {
        PlayingShowDetailActivity detail = detail(1);
        RecyclerView dates = detail.findViewById(R.id.date_recycleview);
        List<String> texts = screenTexts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("The Long Harbour", "128 min | Drama, Adventure",
                "IMDb Rating: 7.8", "Metascore: 71.0", "Mall Road Cinema", "12 Mall Road, Lahore", "13:00, 19:30")));
        // texts flattens each date item into a month text and then a day text, so indexes 0 and 2
        // are the two months and 1 and 3 the two days.
        assertEquals(Arrays.asList("Dec", "Dec"), Arrays.asList(texts(dates).get(0), texts(dates).get(2)));
        assertEquals(Arrays.asList("14", "15"), Arrays.asList(texts(dates).get(1), texts(dates).get(3)));

        // Tapping the second date must replace the times shown; the wait covers the rebinding of
        // the times view.
        clickRow(dates, 1);
        waitFor(() -> screenTexts(detail).contains("16:00"));
        // Buy is visible because this movie's cinema allows booking.
        assertEquals(View.VISIBLE, visibility(detail, R.id.buy_button));
    }

    @Test
    public void playingDetailShowsNaRatingsAndHidesBuyWithoutBooking() throws Exception {
        // Row 2 is the movie whose ratings the server gives as N/A, which the screen renders as
        // N/A and not as a number.
        List<String> texts = screenTexts(detail(2));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Comedy", "IMDb Rating: N/A", "Metascore: N/A")));

        // Row 4 is the movie under the second cinema, which does not allow booking.
        PlayingShowDetailActivity noBooking = detail(4);
        assertTrue(screenTexts(noBooking).contains("Canal View Theatre"));
        // Both views are INVISIBLE rather than GONE, so the layout keeps their space.
        assertEquals(View.INVISIBLE, visibility(noBooking, R.id.buy_button));
        assertEquals(View.INVISIBLE, visibility(noBooking, R.id.trailer_layout));
    }

    @Test
    public void descriptionOpensPlotDirectorAndCast() throws Exception {
        PlayingShowDetailActivity detail = detail(1);
        // Tapping the description text is what opens the longer description screen.
        detail.findViewById(R.id.playingshow_detail_description_textview).performClick();
        PlayingMoreDetail more = follow(detail, PlayingMoreDetail.class).get();
        // The whole screen text is compared, so any extra visible label or changed order fails
        // this test.
        assertEquals(Arrays.asList("The Long Harbour", "A harbour pilot guides one last ship through a storm.",
                "Director", "Sana Qureshi", "Cast", "Ayesha Malik, Omar Sheikh"), screenTexts(more));
    }

    @Test
    public void shareSendsMovieCinemaAndShareUrl() throws Exception {
        PlayingShowDetailActivity detail = detail(1);
        // Sharing goes through a chooser; the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        shadowOf(detail).clickMenuItem(R.id.share_item);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Want to watch The Long Harbour", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is trimmed before comparing, so only leading and trailing whitespace may
        // differ; the share address is built from the server's base and the movie id.
        assertEquals("Hey do you want to go watch The Long Harbour at Mall Road Cinema? Check out showtimes at "
                + "http://localhost:8765/movie/101 and get back to me.",
                send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
    }

    /**
     * Taps the given view, requires a TrailerActivity to start, and returns the address its
     * WebView was last told to load.
     */
    private String trailerUrl(android.app.Activity from, int buttonId) {
        from.findViewById(buttonId).performClick();
        TrailerActivity trailer = follow(from, TrailerActivity.class).get();
        return shadowOf((WebView) trailer.findViewById(R.id.trailer_videoview)).getLastLoadedUrl();
    }

    @Test
    public void trailerPlaysAddressMadeHttpAndBackLeaves() throws Exception {
        // The same kind of address is reached from the trailer button, the trailer row, and the
        // upcoming detail's trailer button, each made into an http address on the server.
        assertEquals("http://localhost:8765/trailer/101", trailerUrl(detail(1), R.id.playingshow_detail_trailer_button));
        assertEquals("http://localhost:8765/trailer/102", trailerUrl(detail(2), R.id.trailer_layout));
        assertEquals("http://localhost:8765/trailer/201", trailerUrl(upcomingDetail(0), R.id.ups_trailer_button));

        PlayingShowDetailActivity detail = detail(1);
        detail.findViewById(R.id.trailer_layout).performClick();
        TrailerActivity trailer = follow(detail, TrailerActivity.class).get();
        // Back must finish the trailer activity instead of navigating inside the WebView.
        trailer.onBackPressed();
        assertTrue(trailer.isFinishing());

        // With only a movie name and no address in the intent, nothing is loaded, so
        // getLastLoadedUrl stays null.
        TrailerActivity noAddress = Robolectric.buildActivity(TrailerActivity.class,
                new Intent().putExtra(TrailerActivity.MOVIE_NAME, "Iron Kite")).setup().get();
        assertNull(shadowOf((WebView) noAddress.findViewById(R.id.trailer_videoview)).getLastLoadedUrl());
    }

    @Test
    public void upcomingDetailShowsTitleReleaseDateDirectorAndCast() throws Exception {
        UpcomingMovieDetail detail = upcomingDetail(0);
        assertTrue(screenTexts(detail).containsAll(Arrays.asList("Monsoon Letters", "Romance",
                "Release Date: 2027-01-15", "Imran Baig", "Sara Noor, Hamza Ali")));
        // The second upcoming movie hides its trailer row, again with INVISIBLE.
        assertEquals(View.INVISIBLE, visibility(upcomingDetail(1), R.id.ups_trailer_layout));
    }

    @Test
    public void cinemaRowOpensMapWithMarkerAtTheCinema() throws Exception {
        PlayingShowDetailActivity detail = detail(1);
        detail.findViewById(R.id.cinema_layout).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The activity is only created here, not set up, so the map can be told not to use the
        // data connection before start, resume and visible.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).create();
        MapView map = controller.get().findViewById(R.id.map);
        map.setUseDataConnection(false);
        controller.start().resume().visible();

        assertEquals("Mall Road Cinema", controller.get().getSupportActionBar().getTitle());
        // The cinema marker is the first overlay; its title and action bar title both come from
        // the cinema.
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals("Mall Road Cinema", marker.getTitle());
        assertEquals(31.5546, marker.getPosition().getLatitude(), 1e-9);
        assertEquals(74.3266, marker.getPosition().getLongitude(), 1e-9);
        // The snippet joins the cinema's address and phone with a newline.
        assertEquals("12 Mall Road, Lahore\n042-1110001", marker.getSnippet());

        // Built without an intent, the detail screen has no movie, and tapping the cinema row must
        // then start nothing.
        PlayingShowDetailActivity noMovie = Robolectric.buildActivity(PlayingShowDetailActivity.class).setup().get();
        noMovie.findViewById(R.id.cinema_layout).performClick();
        assertNull(shadowOf(noMovie).getNextStartedActivity());
    }

    @Test
    public void searchKeepsMatchingMoviesUnderCinemasOpensTheTappedOneAndCollapseRestores() throws Exception {
        MainActivity main = startMain().get();
        RecyclerView list = main.findViewById(R.id.list);
        // Without an item animator, rows removed by the filter leave the layout at once, so
        // rowTexts sees only the filtered rows.
        list.setItemAnimator(null);
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("orbit", false);
        assertEquals(Arrays.asList("Canal View Theatre", "Orbit of Glass"), rowTexts(list));
        // Position 1 is the matching movie under its header in the filtered list.
        clickRow(list, 1);
        assertTrue(screenTexts(follow(main, PlayingShowDetailActivity.class).get()).contains("Orbit of Glass"));

        search.collapseActionView();
        // Collapsing the search restores all five rows, in their earlier order.
        waitFor(() -> rowTexts(list).size() == 5);
        assertEquals("Night Market", rowTexts(list).get(2));
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo counts as online; null means no active network, which is
        // how offline is set.
        shadowOf(connectivity).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A condition that is already true makes waitFor idle the main looper once, so the
        // broadcast is delivered before returning.
        waitFor(() -> true);
    }

    @Test
    public void lostConnectionShowsSnackbarOnceAndRepeatsNotifyNoOne() throws Exception {
        MainActivity main = startMain().get();
        // Going online first gives NetworkManager a known starting state, so the next change is a
        // real loss of connection.
        setOnline(true);
        AtomicInteger notices = new AtomicInteger();
        NetworkManager.getInstance().registerNetworkStateListener("count", info -> notices.incrementAndGet());
        setOnline(false);
        assertTrue(screenTexts(main).contains("No internet connection"));
        // A second offline broadcast with no change in between must not notify listeners again, so
        // the count stays at one.
        setOnline(false);
        assertEquals(1, notices.get());
        // NetworkManager is a single shared instance, so the listener is removed to keep it out of
        // later tests.
        NetworkManager.getInstance().unRegisterNetworkStateListener("count");
    }

    @Test
    public void offlineActionsShowSnackbarAndStartNothing() throws Exception {
        PlayingShowDetailActivity detail = detail(1);
        // Opening the upcoming detail starts a second MainActivity, while the detail screen above
        // stays alive for the checks below.
        UpcomingMovieDetail upcoming = upcomingDetail(0);
        setOnline(false);
        // Trailer, buy and cinema taps, and then share, must each do nothing but show the
        // snackbar.
        for (int viewId : new int[] {R.id.trailer_layout, R.id.buy_button, R.id.cinema_layout}) {
            detail.findViewById(viewId).performClick();
        }
        shadowOf(detail).clickMenuItem(R.id.share_item);
        waitFor(() -> screenTexts(detail).contains("No internet connection"));
        assertNull(shadowOf(detail).getNextStartedActivity());

        upcoming.findViewById(R.id.ups_trailer_layout).performClick();
        // The wait only idles the looper, so the snackbar from the tap has been posted before the
        // screen texts are read.
        waitFor(() -> true);
        assertNull(shadowOf(upcoming).getNextStartedActivity());
        assertTrue(screenTexts(upcoming).contains("No internet connection"));
    }
}
