/*
 * Builds the now-playing model from a two-element JSON array. Element 1 holds movies_list with
 * full movie details, and element 0 holds cinemas, each listing its movies with show dates and
 * times, payment methods and seat preferences. The full list is parsed first into mMovies keyed by
 * movie_id, and the cinema pass then checks that map, so a cinema's movie entry survives only if
 * its id is in the map. Missing optional fields fall back to defaults through the get helpers,
 * while a missing required field throws and parse returns null.
 */
package com.solvoria.network.parsers;

import android.util.Log;

import com.solvoria.Utils.GenericConstants;
import com.solvoria.models.Cinema;
import com.solvoria.models.Movie;
import com.solvoria.models.PaymentMethod;
import com.solvoria.models.ShowDate;
import com.solvoria.models.ShowTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayingMoviesParser implements IParser {
    private final String TAG = "PlayingMoviesParser";
    /**
     * parseRootJson sets this before any cinema is parsed, and parseIntoMovie reads it; it keeps
     * the last call's map until the next call replaces it.
     */
    private Map<String, Movie> mMovies;

    public PlayingMoviesParser() {
        mMovies = null;
    }

    @Override
    public Object parse(String jsonString) {
        PlayingShowResponse response = null;
        try {
            // A root that is not a JSON array, a missing required key, or a NumberFormatException
            // from getDoubleNACheck all land in the catches below, so parse returns null rather
            // than a partial response.
            JSONArray jsonRootObject = new JSONArray(jsonString);
            if (jsonRootObject != null) {
                response = parseRootJson(jsonRootObject);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return response;
    }

    /**
     * Callers of this public method get exceptions instead of null. A root shorter than two
     * elements, a missing or empty movies_list, or a missing cinemas array each give a null
     * result.
     */
    public PlayingShowResponse parseRootJson(JSONArray rootJson) throws JSONException {
        PlayingShowResponse response = null;
        List<Cinema> cinemas = null;
        List<PaymentMethod> methods = null;

        if (rootJson.length() > 1) {
            JSONObject movieListRoot = rootJson.getJSONObject(1);
            JSONArray moviesListJson = getArray(movieListRoot, "movies_list");
            // Cleared first so a root without movies_list cannot reuse the map left by an earlier
            // call.
            mMovies = null;
            if (moviesListJson != null) {
                mMovies = parseIntoMovieList(moviesListJson);
            }

            // Cinemas are parsed only after the map is filled, because parseIntoMovie looks up
            // every cinema movie in mMovies. With an empty map, cinemas stays null and the method
            // returns null.
            if (mMovies != null && mMovies.size() > 0) {
                JSONObject cinemasJsonRoot = rootJson.getJSONObject(0);
                JSONArray cinemasJson = getArray(cinemasJsonRoot, "cinemas");
                if (cinemasJson != null) {
                    cinemas = parseIntoCinemas(cinemasJson);
                }
            }
            // An empty cinemas array still gives a response with an empty list; only an absent one
            // gives null.
            if (mMovies != null && cinemas != null) {
                response = new PlayingShowResponse(cinemas, mMovies, methods);
            }
        }


        return response;
    }

    private List<PaymentMethod> parseIntoPaymentMethods(JSONArray paymentMethodsJson) throws JSONException {
        List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();
        for (int i = 0; i < paymentMethodsJson.length(); ++i) {
            JSONObject paymentMethodJson = paymentMethodsJson.getJSONObject(i);
            PaymentMethod paymentMethod = parseIntoPaymentMethod(paymentMethodJson);
            if (paymentMethod != null) {
                paymentMethods.add(paymentMethod);
            }
        }
        return paymentMethods;
    }

    private PaymentMethod parseIntoPaymentMethod(JSONObject paymentMethodJson)
            throws JSONException {
        // Missing text fields become empty strings, missing numbers the shared default, and a
        // missing redirect false, so only a malformed value fails the parse.
        String bookingType = getString(paymentMethodJson, "booking_type");
        String description = getString(paymentMethodJson, "method_desc");
        double handling = getDouble(paymentMethodJson, "handling");
        double discount = getDouble(paymentMethodJson, "discount");
        String requestName = getString(paymentMethodJson, "request_name");
        Boolean redirect = getBoolean(paymentMethodJson, "redirect");
        return new PaymentMethod(bookingType, description,
                handling, discount, requestName, redirect);
    }

    private List<String> parseIntoSeatPreferences(JSONArray seatPreferencesJson) throws JSONException {
        List<String> seatPreferences = new ArrayList<String>();
        for (int i = 0; i < seatPreferencesJson.length(); ++i) {
            // Each element must be an object with a preference key; otherwise getString throws and
            // the whole parse fails.
            JSONObject seatPreferenceJson = seatPreferencesJson.getJSONObject(i);
            String seatPreference = seatPreferenceJson.getString("preference");
            if (seatPreference != null) {
                seatPreferences.add(seatPreference);
            }
        }

        return seatPreferences;
    }

    private List<Cinema> parseIntoCinemas(JSONArray cinemasJson) throws JSONException {
        List<Cinema> cinemas = new ArrayList<Cinema>();
        for (int i = 0; i < cinemasJson.length(); ++i) {
            JSONObject cinemaJson = cinemasJson.getJSONObject(i);
            // Cinemas with an empty or missing cinema_id are dropped, so a movie's cinema index is
            // the position its cinema takes in this list, not in the array.
            Cinema cinema = parseIntoCinema(cinemaJson, cinemas.size());
            // Example: for cinemas A, B and C where B has no cinema_id, A gets index 0, B is
            // parsed with 1 and then dropped, and C also gets 1, which matches its position in the
            // result.
            if (cinema != null && cinema.getIdentifier().length() > 0) {
                cinemas.add(cinema);
            }
        }
        return cinemas;
    }

    /**
     * UpcomingMoviesParser uses this method. Unlike parseIntoMovieList, it keeps array order and
     * duplicates and leaves mMovies untouched, and it skips entries with an empty or absent
     * movie_id.
     */
    public List<Movie> parseMoviesJson(JSONArray movieList) throws JSONException {
        List<Movie> movies = new ArrayList<Movie>();
        for (int i = 0; i < movieList.length(); ++i) {
            JSONObject movieJson = movieList.getJSONObject(i);
            Movie movie = parseIntoFullMovie(movieJson);
            if (movie.getIdentifier().length() > 0) {
                movies.add(movie);
            }
        }
        return movies;
    }

    /**
     * A later entry with a repeated movie_id replaces the earlier one. Entries whose movie_id is
     * absent or empty are skipped, so the map never holds the empty key and a cinema movie without
     * an id never matches.
     */
    private Map<String, Movie> parseIntoMovieList(JSONArray movieList) throws JSONException {
        Map<String, Movie> movies = new HashMap<String, Movie>();
        for (int i = 0; i < movieList.length(); ++i) {
            JSONObject movieJson = movieList.getJSONObject(i);
            Movie movie = parseIntoFullMovie(movieJson);
            if (movie.getIdentifier().length() > 0) {
                movies.put(movie.getIdentifier(), movie);
            }
        }

        return movies;
    }

    private Movie parseIntoFullMovie(JSONObject movieJson) throws JSONException {
        // Every field is optional: absent strings become empty, an absent source becomes the
        // shared default, and imdb or metascore become -1. Text comes through getString, so a
        // numeric value is turned into its string form. Show dates stay null because schedules
        // come from the cinema pass.
        String identifier = getString(movieJson, "movie_id");
        String imdbIdentifier = getString(movieJson, "imdb_id");
        String title = getString(movieJson, "title");
        String description = getString(movieJson, "description");
        String cast = getString(movieJson, "cast");
        String runtime = getString(movieJson, "runtime");
        String genres = getString(movieJson, "genres");
        String trailer = getString(movieJson, "trailer");
        String shareUrl = getString(movieJson, "shareURL");
        String imageUrl = getString(movieJson, "image");
        String director = getString(movieJson, "director");
        String releaseDate = getString(movieJson, "release_date");
        Double source = getDouble(movieJson, "source");
        Double imdb = getDoubleNACheck(movieJson, "imdb");
        Double metascore = getDoubleNACheck(movieJson, "metascore");

        return new Movie.Builder()
                .setIdentifier(identifier)
                .setImdbIdentifier(imdbIdentifier)
                .setTitle(title)
                .setDescription(description)
                .setCast(cast)
                .setRuntime(runtime)
                .setGenres(genres)
                .setTrailerUrl(trailer)
                .setShareUrl(shareUrl)
                .setImageUrl(imageUrl)
                .setDirector(director)
                .setSource(source)
                .setImdb(imdb)
                .setMetascore(metascore)
                .setShowDates(null)
                .setReleaseDate(releaseDate)
                .build();
    }

    /**
     * index is the cinema's position in the parsed cinema list, copied onto each of its movies.
     */
    private Cinema parseIntoCinema(JSONObject cinemaJson, int index) throws JSONException {
        String identifier = getString(cinemaJson, "cinema_id");
        String name = getString(cinemaJson, "cinema_name");
        String address = getString(cinemaJson, "address");
        String phone = getString(cinemaJson, "phone");
        Double latitude = getDouble(cinemaJson, "lat");
        Double longitude = getDouble(cinemaJson, "lng");
        Double source = getDouble(cinemaJson, "source");
        Boolean bookingAllowed = getBoolean(cinemaJson, "booking_allowed");

        List<Movie> movies = null;
        // A missing movies, payment_methods or seat_preference array leaves the matching list
        // null, whereas an empty array gives an empty list.
        JSONArray moviesJson = getArray(cinemaJson, "movies");
        if (moviesJson != null) {
            movies = parseIntoMovies(moviesJson, index);
        }

        List<PaymentMethod> paymentMethods = null;
        JSONArray paymentMethodsJson = getArray(cinemaJson, "payment_methods");
        if (paymentMethodsJson != null) {
            paymentMethods = parseIntoPaymentMethods(paymentMethodsJson);
        }

        List<String> seatPreferences = null;
        JSONArray seatPreferencesJson = getArray(cinemaJson, "seat_preference");
        if (seatPreferencesJson != null) {
            seatPreferences = parseIntoSeatPreferences(seatPreferencesJson);
        }

        return new Cinema.Builder()
                .setIdentifier(identifier)
                .setName(name)
                .setAddress(address)
                .setPhone(phone)
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setBookingAllowed(bookingAllowed)
                .setSource(source)
                .setMovies(movies)
                .setSeatPreferences(seatPreferences)
                .setPaymentMethods(paymentMethods)
                .build();
    }

    private List<Movie> parseIntoMovies(JSONArray moviesJson, int cinemaIndex) throws JSONException {
        List<Movie> movies = new ArrayList<Movie>();
        for (int i = 0; i < moviesJson.length(); ++i) {
            JSONObject movieJson = moviesJson.getJSONObject(i);
            Movie movie = parseIntoMovie(movieJson, cinemaIndex);
            // parseIntoMovie returns null for ids not found in mMovies, and those entries are
            // dropped here.
            if (movie != null && movie.getIdentifier().length() > 0) {
                movies.add(movie);
            }
        }
        return movies;
    }

    private Movie parseIntoMovie(JSONObject movieJson, int cinemaIndex) throws JSONException {
        String identifier = getString(movieJson, "movie_id");
        String title = getString(movieJson, "title");
        // Only movies present in the full movie list are kept
        Movie parsedMovie = mMovies.get(identifier);
        if (parsedMovie == null) {
            return null;
        }

        List<ShowDate> showDates = null;
        JSONArray showDatesJson = getArray(movieJson, "dates");
        if (showDatesJson != null) {
            showDates = parseIntoShowDates(showDatesJson);
        }

        // parsedMovie only proves that the id is in the map. The returned object is a new Movie
        // holding the id, title, show dates and cinema index, and the full details stay in mMovies
        // under the same id.
        return new Movie.Builder()
                .setIdentifier(identifier)
                .setCinemaIndex(cinemaIndex)
                .setTitle(title)
                .setShowDates(showDates)
                .build();
    }

    private List<ShowDate> parseIntoShowDates(JSONArray showDatesJson) throws JSONException {
        List<ShowDate> showDates = new ArrayList<ShowDate>();
        for (int i = 0; i < showDatesJson.length(); ++i) {
            JSONObject showDateJson = showDatesJson.getJSONObject(i);
            ShowDate showDate = parseIntoShowDate(showDateJson);
            if (showDate != null) {
                showDates.add(showDate);
            }
        }
        return showDates;
    }

    private ShowDate parseIntoShowDate(JSONObject showDateJson) throws JSONException {
        // date is required and throws when absent. A missing showtimes array makes the whole date
        // null, and parseIntoShowDates drops it, while an empty array keeps the date with no
        // times.
        String showDateString = showDateJson.getString("date");
        List<ShowTime> showTimes = null;
        JSONArray showtimesJson = getArray(showDateJson, "showtimes");
        if (showtimesJson != null) {
            showTimes = parseIntoShowtimes(showtimesJson);
        }
        ShowDate showDate = null;
        if (showTimes != null) {
            showDate = new ShowDate(showDateString, showTimes);
        }

        return showDate;
    }

    private List<ShowTime> parseIntoShowtimes(JSONArray showtimesJson)
            throws JSONException {
        List<ShowTime> showTimes = new ArrayList<ShowTime>();
        for (int i = 0; i < showtimesJson.length(); ++i) {
            JSONObject showTimeJson = showtimesJson.getJSONObject(i);
            ShowTime showtime = parseIntoShowtime(showTimeJson);
            if (showtime != null) {
                showTimes.add(showtime);
            }
        }

        return showTimes;
    }

    private ShowTime parseIntoShowtime(JSONObject showtime) throws JSONException {
        // All three keys are required. A missing one throws a JSONException, which travels up and
        // makes parse return null for the entire response.
        String identifier = showtime.getString("show_id");
        String showtimeString = showtime.getString("time");
        Double price = showtime.getDouble("ticket_price");
        return new ShowTime(identifier, price, showtimeString);
    }

    private String getString(JSONObject jsonObject, String key) throws JSONException {
        // Absent keys give an empty string, which the list builders treat as a missing identifier.
        return jsonObject.has(key) ? jsonObject.getString(key) : "";
    }

    private Double getDouble(JSONObject jsonObject, String key) throws JSONException {
        // Absent keys give GenericConstants.DEFAULT_DOUBLE_VALUE, and a present value that cannot
        // be read as a number throws.
        return jsonObject.has(key) ? jsonObject.getDouble(key) : GenericConstants.DEFAULT_DOUBLE_VALUE;
    }

    // Missing values and "N/A" are reported as -1
    private Double getDoubleNACheck(JSONObject jsonObject, String key) throws JSONException {
        String value = "-1";
        // Example: 7.5 or "7.5" gives 7.5, "n/a" in any case or an absent key gives -1, and any
        // other non-numeric text makes Double.valueOf throw NumberFormatException.
        if (jsonObject.has(key) && !jsonObject.getString(key).equalsIgnoreCase("N/A")) {
            value = jsonObject.getString(key);
        }
        return Double.valueOf(value);
    }

    // Booleans arrive as numbers; any non-zero value is true
    private Boolean getBoolean(JSONObject jsonObject, String key) throws JSONException {
        Boolean value = false;
        if (jsonObject.has(key)) {
            // Absent keys give false, and a value that getDouble cannot read as a number, such as
            // JSON true, throws instead of being accepted.
            Double booleanNumber = jsonObject.getDouble(key);
            value = booleanNumber != 0;
        }
        return value;
    }

    private JSONArray getArray(JSONObject jsonObject, String key) throws JSONException {
        // Absent keys give null so callers can tell a missing array from an empty one, and a
        // present value that is not an array throws.
        return jsonObject.has(key) ? jsonObject.getJSONArray(key) : null;
    }
}
