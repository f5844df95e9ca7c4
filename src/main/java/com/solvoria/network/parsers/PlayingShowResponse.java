/*
 * Carries a now-playing parse result: cinemas with their schedules, full movie details keyed by
 * movie id for resolving each cinema's movie entries, and payment methods. The stored references
 * are returned as given, so the map is the same object the parser holds.
 */
package com.solvoria.network.parsers;

import com.solvoria.models.Cinema;
import com.solvoria.models.Movie;
import com.solvoria.models.PaymentMethod;

import java.util.List;
import java.util.Map;

public class PlayingShowResponse {
    private final List<Cinema> mCinemas;
    private final Map<String,Movie> mMoviesList;
    private final List<PaymentMethod> mPaymentMethods;

    public PlayingShowResponse(List<Cinema> cinemas, Map<String,Movie> movies,
                               List<PaymentMethod> paymentMethods) {
        mCinemas = cinemas;
        mMoviesList = movies;
        mPaymentMethods = paymentMethods;
    }

    public List<Cinema> getCinemas() {
        return mCinemas;
    }

    public Map<String, Movie> getMoviesList() {
        return mMoviesList;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return mPaymentMethods;
    }
}
