package com.solvoria.network;

import android.util.Log;

import com.solvoria.R;
import com.solvoria.app.ShowtimeApplication;
import com.solvoria.models.City;
import com.solvoria.models.Movie;
import com.solvoria.models.PaymentMethod;
import com.solvoria.models.User;
import com.solvoria.network.parsers.Order.OrderResponse;
import com.solvoria.network.parsers.ParserRepository;
import com.solvoria.network.parsers.PlayingShowResponse;
import com.solvoria.network.parsers.Profile.ProfileApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the listings API at the api_base_url setting over HttpURLConnection and parses each
 * reply through ParserRepository.
 */
public class ShowtimesRestClientImpl implements IShowtimesRestClient {
    private static final String TAG = "ShowtimesRestClient";

    private static class Holder {
        static final ShowtimesRestClientImpl INSTANCE = new ShowtimesRestClientImpl();
    }

    public static ShowtimesRestClientImpl getInstance() {
        return Holder.INSTANCE;
    }

    private ShowtimesRestClientImpl() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<City> getCities() {
        return (List<City>) parse(ParserRepository.CITY_LIST_PARSER, request("cities", null));
    }

    @Override
    public PlayingShowResponse getCinemasShows(String cityId) {
        return (PlayingShowResponse) parse(ParserRepository.PLAYING_MOVIES_PARSER,
                request("playing?city_id=" + encode(cityId), null));
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Movie> getUpcomingMovies() {
        return (List<Movie>) parse(ParserRepository.UPCOMING_MOVIES_PARSER, request("upcoming", null));
    }

    @Override
    public ProfileApiResponse createUser(User user) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("name", user.getName());
        form.put("email", user.getUsername());
        form.put("password", user.getPassword());
        return (ProfileApiResponse) parse(ParserRepository.SIGN_UP_PARSER, request("signup", form));
    }

    @Override
    public ProfileApiResponse changePassword(String userId, String password) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("user_id", userId);
        form.put("password", password);
        return (ProfileApiResponse) parse(ParserRepository.CHANGE_PASSWORD_PARSER, request("change_password", form));
    }

    @Override
    public ProfileApiResponse resetPassword(String email) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("email", email);
        return (ProfileApiResponse) parse(ParserRepository.FORGOT_PASSWORD_PARSER, request("reset_password", form));
    }

    @Override
    public OrderResponse placeOrder(PaymentMethod method, String showId, int tickets, String seat, User user) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("request", method.getRequestName());
        form.put("show_id", showId);
        form.put("tickets", String.valueOf(tickets));
        form.put("seat", seat);
        form.put("name", user.getName());
        form.put("email", user.getUsername());
        form.put("phone", user.getPhone());
        form.put("user_id", user.getIdentifier());
        String parser = Boolean.TRUE.equals(method.getShouldRedirect())
                ? ParserRepository.NONCOD_ORDER_PARSER : ParserRepository.COD_ORDER_PARSER;
        return (OrderResponse) parse(parser, request("order", form));
    }

    private Object parse(String parserName, String body) {
        return body == null ? null : ParserRepository.getInstance().parse(parserName, body);
    }

    /**
     * GETs the path, or POSTs the form when there is one; null unless the server answers 200.
     */
    private String request(String path, Map<String, String> form) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(ShowtimeApplication.getInstance().getString(R.string.api_base_url) + path);
            connection = (HttpURLConnection) url.openConnection();
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> field : form.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(encode(field.getKey())).append('=').append(encode(field.getValue()));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, read);
                }
                return reply.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.w(TAG, "Request " + path + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
