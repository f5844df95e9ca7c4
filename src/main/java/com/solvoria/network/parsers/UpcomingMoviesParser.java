/*
 * Parses a JSON array of movie objects into a List of Movie in array order, reusing
 * PlayingMoviesParser's full-movie parsing and skipping entries without a movie_id. Any failure is
 * logged and gives null.
 */
package com.solvoria.network.parsers;

import android.util.Log;

import com.solvoria.models.Movie;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UpcomingMoviesParser implements IParser {
    private final String TAG = "Upcoming MoviesParser";

    @Override
    public Object parse(String object) {
        try {
            JSONArray jsonRootObject = new JSONArray(object);
            return parseIntoMovies(jsonRootObject);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e){
            Log.e(TAG, e.toString());
        }

        return null;
    }

    List<Movie> parseIntoMovies(JSONArray jsonArray) throws JSONException {
        // A fresh parser is created for each call, and parseMoviesJson neither reads nor sets its
        // movie map.
        PlayingMoviesParser playingMoviesParser = new PlayingMoviesParser();
        return playingMoviesParser.parseMoviesJson(jsonArray);
    }
}
