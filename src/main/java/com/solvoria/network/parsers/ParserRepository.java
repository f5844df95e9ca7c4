/*
 * Keeps one parser instance per response type under a string key and sends raw JSON to it by that
 * key. The registry is filled once, in the private constructor, when the nested holder class is
 * first loaded through getInstance. The same parser objects then serve every call for the life of
 * the process, so any state a parser keeps between calls, such as the movie map in
 * PlayingMoviesParser, is shared by all callers.
 */
package com.solvoria.network.parsers;

import com.solvoria.network.parsers.Order.CODOrderParser;
import com.solvoria.network.parsers.Order.NonCODOrderParser;
import com.solvoria.network.parsers.Profile.ChangePasswordParser;
import com.solvoria.network.parsers.Profile.ResetPasswordParser;
import com.solvoria.network.parsers.Profile.SignInParser;
import com.solvoria.network.parsers.Profile.SignUpParser;
import com.solvoria.network.parsers.Profile.UpdateProfileParser;

import java.util.HashMap;

public class ParserRepository {
    public static final String CITY_LIST_PARSER = "Cities";
    public static final String PLAYING_MOVIES_PARSER = "PlayingMoviesParser";
    public static final String UPCOMING_MOVIES_PARSER = "UpcomingMoviesParser";
    public static final String SIGN_IN_PARSER = "SignIn";
    public static final String SIGN_UP_PARSER = "SignUp";
    public static final String UPDATE_PROFILE_PARSER = "UpdateProfile";
    public static final String FORGOT_PASSWORD_PARSER = "ForgotPassword";
    public static final String CHANGE_PASSWORD_PARSER = "ChangePassword";
    public static final String COD_ORDER_PARSER = "CODOrder";
    public static final String NONCOD_ORDER_PARSER = "NonCODOrder";

    private HashMap<String, IParser> mParsersRegistry;

    /**
     * The holder class delays building the registry until the first call, and JVM class
     * initialization builds it exactly once even when threads race.
     */
    public static ParserRepository getInstance() {
        return LazyHolder.INSTANCE;
    }

    private ParserRepository() {
        mParsersRegistry = new HashMap<String, IParser>();
        mParsersRegistry.put(CITY_LIST_PARSER, new CityListParser());
        mParsersRegistry.put(PLAYING_MOVIES_PARSER, new PlayingMoviesParser());
        mParsersRegistry.put(UPCOMING_MOVIES_PARSER, new UpcomingMoviesParser());
        mParsersRegistry.put(SIGN_IN_PARSER, new SignInParser());
        mParsersRegistry.put(SIGN_UP_PARSER, new SignUpParser());
        mParsersRegistry.put(UPDATE_PROFILE_PARSER, new UpdateProfileParser());
        mParsersRegistry.put(FORGOT_PASSWORD_PARSER, new ResetPasswordParser());
        mParsersRegistry.put(CHANGE_PASSWORD_PARSER, new ChangePasswordParser());
        mParsersRegistry.put(COD_ORDER_PARSER, new CODOrderParser());
        mParsersRegistry.put(NONCOD_ORDER_PARSER, new NonCODOrderParser());
    }

    /**
     * parserName must be one of the keys registered in the constructor, because the lookup result
     * is dereferenced without a check. The result type depends on the parser, for example a List
     * of City for CITY_LIST_PARSER or a PlayingShowResponse for PLAYING_MOVIES_PARSER, and is null
     * when that parser fails.
     */
    public Object parse(String parserName, String dataToParse) {
        return mParsersRegistry.get(parserName).parse(dataToParse);
    }


    private static class LazyHolder {
        private static final ParserRepository INSTANCE = new ParserRepository();
    }
}
