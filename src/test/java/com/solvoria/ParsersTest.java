/*
 * Feeds short JSON replies through ParserRepository's named parsers and checks the resulting
 * models, setting out the rules: which records are dropped, what missing or "N/A" values become,
 * how success is read from a status, and when a whole reply gives null. Every test goes through
 * parse, which takes the parser by its constant name and returns a plain Object, so each test
 * casts the result to the type that parser produces. A failed parse is expected to return null,
 * never to throw.
 */
package com.solvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvoria.models.Cinema;
import com.solvoria.models.City;
import com.solvoria.models.Movie;
import com.solvoria.network.parsers.Order.CODResponse;
import com.solvoria.network.parsers.Order.NonCODResponse;
import com.solvoria.network.parsers.ParserRepository;
import com.solvoria.network.parsers.PlayingShowResponse;
import com.solvoria.network.parsers.Profile.ProfileApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules by which the replies of the listings API become models. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private static Object parse(String parser, String json) {
        // Single quotes are turned into double quotes so JSON can be written inline in Java
        // strings; as a result no test value can contain an apostrophe.
        return ParserRepository.getInstance().parse(parser, json.replace('\'', '"'));
    }

    /**
     * Movie 1 has an "N/A" rating, movie 2 an "N/A" metascore, and the third has an empty id and
     * must be dropped.
     */
    private static final String MOVIES = "{'movies_list':["
            + "{'movie_id':'1','title':'One','imdb':'N/A','runtime':'90 min'},"
            + "{'movie_id':'2','title':'Two','imdb':'7.5','metascore':'N/A'},"
            + "{'movie_id':'','title':'No id'}]}";

    @Test
    public void playingDropsEmptyIdsAndKeepsMoviesPointingAtTheirCinema() {
        // The playing reply is a JSON array whose first element holds the cinemas and whose second
        // holds movies_list.
        PlayingShowResponse response = (PlayingShowResponse) parse(ParserRepository.PLAYING_MOVIES_PARSER, "[{'cinemas':["
                + "{'cinema_id':'','cinema_name':'Dropped','movies':[{'movie_id':'1'}]},"
                + "{'cinema_id':'c1','cinema_name':'First','booking_allowed':1,'movies':["
                + "{'movie_id':'2','dates':[{'date':'2026-12-14','showtimes':[{'show_id':'s','time':'10:00','ticket_price':5}]},"
                + "{'date':'2026-12-15'}]},{'movie_id':'9'},{'movie_id':''}]},"
                + "{'cinema_id':'c2','cinema_name':'Second','booking_allowed':'0','movies':[{'movie_id':'1'}]}]},"
                + MOVIES + "]");

        List<Cinema> cinemas = response.getCinemas();
        // The cinema with an empty id is dropped, leaving First and Second.
        assertEquals(2, cinemas.size());
        assertEquals("First", cinemas.get(0).getName());
        // booking_allowed is read both as the number 1 and as the string "0".
        assertTrue(cinemas.get(0).getBookingAllowed());
        assertFalse(cinemas.get(1).getBookingAllowed());
        // A missing address becomes an empty string and a missing latitude becomes -1.
        assertEquals("", cinemas.get(1).getAddress());
        assertEquals(-1.0, cinemas.get(1).getLatitude(), 0);

        Movie shown = cinemas.get(0).getMovies().get(0);
        // Of First's three movies, movie 9 and the empty id are dropped, leaving movie 2.
        assertEquals(1, cinemas.get(0).getMovies().size());
        // The date with no showtimes is dropped, so one of the two dates remains.
        assertEquals(1, shown.getShowDates().size());
        // The integer price 5 is read as a Double.
        assertEquals(Double.valueOf(5), shown.getShowDates().get(0).getShowTimes().get(0).getPrice());
        // cinemaIndex is the position in the kept list: Second is third in the JSON but index 1
        // once the empty-id cinema is gone.
        assertEquals(1, cinemas.get(1).getMovies().get(0).getCinemaIndex());
        assertEquals(0, shown.getCinemaIndex());

        // movies_list is keyed by movie id, and the empty-id entry is dropped, leaving two.
        assertEquals(2, response.getMoviesList().size());
        Movie one = response.getMoviesList().get("1");
        // "N/A" ratings and missing ones both become -1, and a missing trailer address becomes an
        // empty string.
        assertEquals(-1.0, one.getImdb(), 0);
        assertEquals(-1.0, one.getMetascore(), 0);
        assertEquals("", one.getTrailerUrl());
        assertEquals(7.5, response.getMoviesList().get("2").getImdb(), 0);
        assertEquals(-1.0, response.getMoviesList().get("2").getMetascore(), 0);
    }

    @Test
    public void playingNeedsMoviesAndCinemas() {
        // In each case the cinemas list is empty or missing, so the reply is null whether
        // movies_list is missing, empty or filled.
        assertNull(parse(ParserRepository.PLAYING_MOVIES_PARSER, "[{'cinemas':[]}]"));
        assertNull(parse(ParserRepository.PLAYING_MOVIES_PARSER, "[{'cinemas':[]},{'movies_list':[]}]"));
        assertNull(parse(ParserRepository.PLAYING_MOVIES_PARSER, "[{},{'movies_list':[{'movie_id':'1'}]}]"));
        assertNull(parse(ParserRepository.PLAYING_MOVIES_PARSER, "[{'cinemas':[]}," + MOVIES.replace("N/A", "none") + "]"));
    }

    @Test
    public void upcomingKeepsOrderAndDropsEmptyIds() {
        @SuppressWarnings("unchecked")
        List<Movie> movies = (List<Movie>) parse(ParserRepository.UPCOMING_MOVIES_PARSER,
                "[{'movie_id':'b','title':'B','description':'<b>Bold</b> plot'},{'movie_id':''},{'movie_id':'a'}]");
        // Upcoming movies keep their JSON order, and the empty-id entry is dropped, so b comes
        // before a.
        assertEquals(2, movies.size());
        assertEquals("b", movies.get(0).getIdentifier());
        // HTML tags are stripped from the description, leaving only its text.
        assertEquals("Bold plot", movies.get(0).getDescription());
        assertEquals("a", movies.get(1).getIdentifier());
    }

    @Test
    public void citiesNeedEveryKey() {
        @SuppressWarnings("unchecked")
        List<City> cities = (List<City>) parse(ParserRepository.CITY_LIST_PARSER,
                "[{'city_id':'2','city_name':'Lahore','message':'','lat':31.5,'lng':74.3}]");
        assertEquals("2", cities.get(0).getIdentifier());
        assertEquals(74.3, cities.get(0).getLongitude(), 0);
        // Leaving out message, even though its value may be empty, makes the whole city list null.
        assertNull(parse(ParserRepository.CITY_LIST_PARSER, "[{'city_id':'2','city_name':'Lahore','lat':31.5,'lng':74.3}]"));
    }

    @Test
    public void malformedJsonGivesNull() {
        for (String parser : new String[] {ParserRepository.CITY_LIST_PARSER, ParserRepository.PLAYING_MOVIES_PARSER,
                ParserRepository.UPCOMING_MOVIES_PARSER, ParserRepository.SIGN_IN_PARSER, ParserRepository.SIGN_UP_PARSER,
                ParserRepository.UPDATE_PROFILE_PARSER, ParserRepository.FORGOT_PASSWORD_PARSER,
                ParserRepository.CHANGE_PASSWORD_PARSER, ParserRepository.COD_ORDER_PARSER,
                ParserRepository.NONCOD_ORDER_PARSER}) {
            // Each of the ten parsers must return null on malformed JSON rather than throw; the
            // parser name is the assertion's message.
            assertNull(parser, parse(parser, "{not json"));
        }
    }

    @Test
    public void profileRepliesFailOnlyOnTheirFailureRule() {
        // Upper-case FAILURE fails, and the message comes from error rather than msg, with no
        // user.
        ProfileApiResponse failed = (ProfileApiResponse) parse(ParserRepository.SIGN_UP_PARSER,
                "{'status':'FAILURE','error':'Taken','msg':'other'}");
        assertFalse(failed.getStatus());
        assertEquals("Taken", failed.getMessage());
        assertNull(failed.getUser());

        ProfileApiResponse signedUp = (ProfileApiResponse) parse(ParserRepository.UPDATE_PROFILE_PARSER,
                "{'user_id':'7','email':'a@b','phone':'123','city':'Lahore'}");
        assertTrue(signedUp.getStatus());
        assertEquals("7", signedUp.getUser().getIdentifier());
        assertEquals("a@b", signedUp.getUser().getUsername());
        assertEquals("123", signedUp.getUser().getPhone());
        assertEquals("Lahore", signedUp.getUser().getCity());
        assertEquals("", signedUp.getUser().getName());

        assertFalse(((ProfileApiResponse) parse(ParserRepository.SIGN_IN_PARSER, "{'status':'failure'}")).getStatus());
        // A status other than success still fails when an error is present.
        assertFalse(((ProfileApiResponse) parse(ParserRepository.SIGN_IN_PARSER, "{'status':'x','error':'Bad'}")).getStatus());

        ProfileApiResponse changeFailed = (ProfileApiResponse) parse(ParserRepository.CHANGE_PASSWORD_PARSER,
                "{'status':'failure','error':'Unknown user','message':'m'}");
        assertEquals("Unknown user", changeFailed.getMessage());
        // For a password change, an empty object counts as success.
        assertTrue(((ProfileApiResponse) parse(ParserRepository.CHANGE_PASSWORD_PARSER, "{}")).getStatus());

        ProfileApiResponse reset = (ProfileApiResponse) parse(ParserRepository.FORGOT_PASSWORD_PARSER,
                "{'status':'Success','message':'Sent','error':'e'}");
        // "Success" in mixed case succeeds, and here the message comes from message rather than
        // error.
        assertTrue(reset.getStatus());
        assertEquals("Sent", reset.getMessage());
        // A status that is neither success nor failure makes the forgot-password reply null.
        assertNull(parse(ParserRepository.FORGOT_PASSWORD_PARSER, "{'status':'pending'}"));
    }

    @Test
    public void orderRepliesCarryTitleAndMessageOrTheRedirect() {
        CODResponse codFailed = (CODResponse) parse(ParserRepository.COD_ORDER_PARSER,
                "{'status':'failure','title':'Order failed','msg':'No seats'}");
        assertFalse(codFailed.getSuccess());
        assertEquals("No seats", codFailed.getMessage());
        // With no status, a cash order counts as success and keeps the title.
        CODResponse cod = (CODResponse) parse(ParserRepository.COD_ORDER_PARSER, "{'title':'Done','msg':'Booked'}");
        assertTrue(cod.getSuccess());
        assertEquals("Done", cod.getTitle());

        NonCODResponse redirect = (NonCODResponse) parse(ParserRepository.NONCOD_ORDER_PARSER,
                "{'status':'success','order_id':'4','amount':1180,'redirect_url':'http://localhost/pay','title':'t'}");
        assertTrue(redirect.getSuccess());
        assertEquals("4", redirect.getOrderId());
        // The numeric amount 1180 is read as the string "1180".
        assertEquals("1180", redirect.getAmount());
        assertEquals("http://localhost/pay", redirect.getRedirectUrl());
        // On success the redirect reply's title is empty even though the JSON gives one.
        assertEquals("", redirect.getTitle());

        NonCODResponse failed = (NonCODResponse) parse(ParserRepository.NONCOD_ORDER_PARSER,
                "{'status':'Failure','title':'Order failed','msg':'Unknown show','redirect_url':'x'}");
        assertFalse(failed.getSuccess());
        assertEquals("Order failed", failed.getTitle());
        // On failure the title is kept but the redirect address is null, even though the JSON
        // gives one.
        assertNull(failed.getRedirectUrl());
    }
}
