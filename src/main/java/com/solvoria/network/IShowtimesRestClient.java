package com.solvoria.network;

import com.solvoria.models.City;
import com.solvoria.models.Movie;
import com.solvoria.models.PaymentMethod;
import com.solvoria.models.User;
import com.solvoria.network.parsers.Order.OrderResponse;
import com.solvoria.network.parsers.PlayingShowResponse;
import com.solvoria.network.parsers.Profile.ProfileApiResponse;

import java.util.List;

/**
 * The calls of the listings API; each gives null when the request or its parse fails.
 */
public interface IShowtimesRestClient {
    List<City> getCities();
    PlayingShowResponse getCinemasShows(String cityId);
    List<Movie> getUpcomingMovies();
    ProfileApiResponse createUser(User user);
    ProfileApiResponse changePassword(String userId, String password);
    ProfileApiResponse resetPassword(String email);

    /**
     * Orders tickets for a show time; the user carries the name, email (username), phone and id.
     */
    OrderResponse placeOrder(PaymentMethod method, String showId, int tickets, String seat, User user);
}
